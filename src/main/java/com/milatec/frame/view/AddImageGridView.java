package com.milatec.frame.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.milatec.frame.ui.PopupSelectImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//图片网格：已选图片的缩略图加一个“添加”格；点“添加”以 2083 打开 PopupSelectImage，结果由宿主 Activity 交回 display
public class AddImageGridView extends GridView {
	public static final int REQUEST_CODE = 2083;

	public AddImageGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(new ImageAdapter());
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == getAdapter().files.size()) {
					Intent intent = new Intent(getContext(), PopupSelectImage.class);
					((Activity) getContext()).startActivityForResult(intent, REQUEST_CODE);
				}
			}
		});
	}

	@Override
	public ImageAdapter getAdapter() {
		return (ImageAdapter) super.getAdapter();
	}

	public class ImageAdapter extends BaseAdapter {
		private List<File> files = new ArrayList<File>();

		public void display(List<File> files) {
			this.files = files;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return files.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position < files.size() ? files.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int size = (int) (80 * getResources().getDisplayMetrics().density);
			ImageView image = new ImageView(getContext());
			image.setLayoutParams(new AbsListView.LayoutParams(size, size));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (position < files.size()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				String path = files.get(position).getPath();
				BitmapFactory.decodeFile(path, options);
				options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / size);
				options.inJustDecodeBounds = false;
				image.setImageBitmap(BitmapFactory.decodeFile(path, options));
			} else {
				image.setScaleType(ImageView.ScaleType.CENTER);
				image.setImageResource(android.R.drawable.ic_input_add);
			}
			return image;
		}
	}
}
