/*
 * Loads network images into ImageViews. A hit in the static memory cache is shown at once;
 * otherwise one of three background threads downloads and caches the bitmap, then posts it to the
 * main thread. The view's tag holds the URL it last asked for, and a finished download is shown
 * only while the tag still matches, so a recycled list view never gets an older image.
 */
package com.milatec.frame.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

//网络图片加载：后台下载，主线程显示，内存缓存
public class ImageLoader {
	/**
	 * LruCache counts each entry as 1 by default, so this holds up to 40 bitmaps, shared by every
	 * loader.
	 */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(40);
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageLoader");
			t.setDaemon(true);
			return t;
		}
	});
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void disPlay(final ImageView view, final String url) {
		if (url == null || url.trim().length() == 0) {
			// Clearing the tag stops any pending download from drawing into this view, while the
			// current image stays.
			view.setTag(null);
			return;
		}
		Bitmap cached = CACHE.get(url);
		// Set even on a cache hit so an earlier request for this view cannot overwrite the image.
		view.setTag(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				// A failed or undecodable download caches nothing, so the next request for the URL
				// tries again.
				if (bitmap == null) {
					return;
				}
				CACHE.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			try {
				InputStream in = conn.getInputStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
