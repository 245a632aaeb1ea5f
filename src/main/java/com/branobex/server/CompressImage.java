package com.branobex.server;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Turns an image file into JPEG bytes for upload: decoded at most MAX_SIDE pixels on its longer
 * side, then compressed at the given JPEG quality. Works off the UI thread; the listener is called
 * on it.
 */
public class CompressImage {
	private static final int MAX_SIDE = 1280;
	private static CompressImage instance;
	private final Handler ui = new Handler(Looper.getMainLooper());

	public interface OnImageCompressListener {
		void onResponse(String url, TaskResult result);

		void onError(Exception e);
	}

	public static class TaskResult {
	}

	public static class TaskByteResult extends TaskResult {
		public byte[] result;
	}

	public static CompressImage getInstance(Context context) {
		if (instance == null) {
			instance = new CompressImage();
		}
		return instance;
	}

	public void compress(final String path, final int quality, final OnImageCompressListener listener) {
		new Thread(new Runnable() {
			public void run() {
				try {
					final TaskByteResult r = new TaskByteResult();
					r.result = toJpeg(path, quality);
					ui.post(new Runnable() {
						public void run() {
							listener.onResponse(path, r);
						}
					});
				} catch (final Exception e) {
					ui.post(new Runnable() {
						public void run() {
							listener.onError(e);
						}
					});
				}
			}
		}).start();
	}

	private static byte[] toJpeg(String path, int quality) throws IOException {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		if (o.outWidth <= 0 || o.outHeight <= 0) {
			throw new IOException("not an image: " + path);
		}
		o.inSampleSize = 1;
		while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > MAX_SIDE) {
			o.inSampleSize *= 2;
		}
		o.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, o);
		if (bitmap == null) {
			throw new IOException("not an image: " + path);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		bitmap.recycle();
		return out.toByteArray();
	}
}
