/*
 * Lazily creates one ImageLoader for the process, backed by VolleyHttpClient's request queue and
 * an LRU bitmap cache, and hands it to views such as BaseImageView.
 */
package com.branobex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.branobex.volle.VolleyHttpClient;

/**
 * The app's image loader: Volley's ImageLoader on VolleyHttpClient's queue, with a small memory cache.
 */
public class VolleyHepler {

	private static VolleyHepler instance;
	private final ImageLoader imageLoader;

	private VolleyHepler(Context context) {
		// The budget is 4 MiB of pixel bytes because sizeOf returns getByteCount: a 500x500
		// ARGB_8888 bitmap costs 1,000,000 bytes, so about four fit before the least recently used
		// one is evicted.
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		imageLoader = new ImageLoader(VolleyHttpClient.getInstance(context).getRequestQueue(),
				new ImageLoader.ImageCache() {
					@Override
					public Bitmap getBitmap(String url) {
						return cache.get(url);
					}

					@Override
					public void putBitmap(String url, Bitmap bitmap) {
						cache.put(url, bitmap);
					}
				});
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance; the context passed in
	 * later calls is ignored.
	 */
	public static synchronized VolleyHepler getInstance(Context context) {
		if (instance == null) {
			instance = new VolleyHepler(context);
		}
		return instance;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
}
