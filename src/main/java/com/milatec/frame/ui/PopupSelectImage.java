package com.milatec.frame.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

//选择图片：从相册选一张，复制到缓存目录的临时文件，以 "file"（File）返回
public class PopupSelectImage extends Activity {
	private static final int PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		try {
			startActivityForResult(intent, PICK);
		} catch (ActivityNotFoundException e) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				File file = File.createTempFile("img", ".jpg", getCacheDir());
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
					out.close();
				}
				setResult(RESULT_OK, new Intent().putExtra("file", file));
			} catch (IOException e) {
				setResult(RESULT_CANCELED);
			}
		}
		finish();
	}
}
