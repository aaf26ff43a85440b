/*
 * Lists the member's saved delivery addresses and acts on taps in a mode chosen by the launching
 * intent. onResume reads the member id from the "test" preferences and asks Membergetaddress for
 * the list, and onComplete parses the reply into list and a new adapter. With panduan 1, a tap
 * stores the address_id and opens Address2Activity. With panduan 2, a tap returns the address
 * fields to the caller. The add button opens Address3Activity for a result.
 */
package com.example.gartevex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.paginglistview.PagingListView;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.FButton;

import com.example.liul.BaseAty.BaseAty;
import com.example.liul.http.Membergetaddress;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.List;
import java.util.Map;

public class AddressActivity extends BaseAty implements View.OnClickListener,AdapterView.OnItemClickListener,PagingListView.Pagingable {
	
	@ViewInject(R.id.address_fbtn_add)
	public FButton address_fbtn_add;
	
	@ViewInject(R.id.address_back)
	public ImageView address_back;
	
	@ViewInject(R.id.address_lv)
	private ListView address_lv;

	/**
	 * Address rows with consignee, mobile, address, address_id and defaultaddress keys, replaced
	 * on each reply.
	 */
	private List<Map<String, String>> list;
	private MyAdapter adapter;
	private final int REQUSE_ADDRESS = 564;

    private int pos;
    /**
     * Tap mode from the intent extra; values other than 1 and 2, including the default 0, make
     * taps do nothing.
     */
    private int panduan;

    @Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        address_lv.setOnItemClickListener(this);
        address_fbtn_add.setOnClickListener(this);
        address_back.setOnClickListener(this);

	}

	  @Override
	    public void onClick(View v) {
	        switch (v.getId()) {
	        case R.id.address_back:
        		finish();
				break;
	        	//添加收货地址
			case R.id.address_fbtn_add:
                // Because the list is fetched in onResume, coming back from the add screen reloads
                // it.
                startActivityForResult(Address3Activity.class, null, REQUSE_ADDRESS);
                break;
	        }
	    }

	//item的点击事件
	@OnItemClick(R.id.address_lv)
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(panduan == 1 ){
            // Edit mode: the tapped address_id goes into the "test" preferences rather than the
            // intent.
            pos = position;
            String id2 = list.get(position).get("address_id");
            
            SharedPreferences mySharedPreferences= getSharedPreferences("test", 
                    Activity.MODE_PRIVATE); 
            SharedPreferences.Editor editor = mySharedPreferences.edit(); 

            editor.putString("address_id",id2);
            editor.commit();
            startActivityForResult(Address2Activity.class, null,REQUSE_ADDRESS);
        }else if(panduan == 2){
            pos = position;
            // Select mode: the row's fields are copied out to return to the caller.
            final Map<String, String> map = list.get(position);
            String consignee= map.get("consignee");
            String mobile= map.get("mobile");
            String address= map.get("address");
            String address_id= map.get("address_id");
            
            Intent intent=getIntent();
            // The launching intent must carry extras, since the bundle is written to without a
            // null check.
            Bundle bundle=intent.getExtras();
            bundle.putString("consignee",consignee);
            bundle.putString("mobile",mobile);
            bundle.putString("address",address);
            bundle.putString("address_id",address_id);
            intent.putExtras(bundle);

            // The chosen address fields are merged into the original intent and returned with
            // RESULT_OK.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
        // Fetching here rather than once at creation refreshes the list every time the screen
        // comes back into view.
        showProgressContent();
        Membergetaddress membergetaddress =new Membergetaddress (); 
        SharedPreferences mySharedPreferences= getSharedPreferences("test", 
                Activity.MODE_PRIVATE); 
        // The member id comes from the "test" preferences, with an empty string when none is
        // saved.
        String id= mySharedPreferences.getString("id", "");
        membergetaddress.memberAddressList(id, this);
	}
	  @Override
      public void onComplete(String requestUrl, String jsonStr) {
          // A new adapter is built over each parsed reply.
          list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
          adapter = new MyAdapter();
          address_lv.setAdapter(adapter);
          super.onComplete(requestUrl,jsonStr);
      }

	private class MyAdapter extends BaseAdapter{
		private ViewHolder viewHolder;

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated only when none is recycled, with the holder kept in the view's
			// tag.
			final Map<String, String> map = getItem(position);
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(AddressActivity.this, R.layout.item_lv_address,null);
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The default marker shows only when defaultaddress is exactly "1"; INVISIBLE keeps
			// its space so row layouts stay aligned.
			if(TextUtils.equals(map.get("defaultaddress"),"1") ){
				viewHolder.imageView.setVisibility(View.VISIBLE);
			}else{
				viewHolder.imageView.setVisibility(View.INVISIBLE);
			}
			viewHolder.tvName.setText(map.get("consignee"));
			viewHolder.tvPhone.setText(map.get("mobile"));
			viewHolder.tvAddress.setText(map.get("address"));
			
	        
			return convertView;
		}
		// 根据你的item的View的写控件
		private class ViewHolder {
	        @ViewInject(R.id.address_item_tv_name1)
	        public TextView tvName;
	        @ViewInject(R.id.address_item_tv_phone1)
	        public TextView tvPhone;
	        @ViewInject(R.id.address_item_tv_address)
	        public TextView tvAddress;
	        @ViewInject(R.id.item_img_right)
	        public ImageView imageView;
		}
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_address;
	}
	
	@Override
	protected void initialized() {
	    // Read before taps can arrive, so onItemClick sees the right mode.
	    panduan=getIntent().getIntExtra("panduan", 0);
	}

	@Override
	protected void requestData() {
		
	}
	@Override
	public void onLoadMoreItems() {
	}

	
}
