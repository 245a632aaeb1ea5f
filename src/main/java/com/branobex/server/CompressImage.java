/*
 * Reads an image file's bounds, picks a power-of-two sample size that brings the longer side to
 * MAX_SIDE or less, decodes and JPEG-compresses the image, and hands the bytes to the listener on
 * the main thread. Each compress call runs on a new thread of its own.
 */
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

	/**
	 * An empty base type; compress always delivers a TaskByteResult, so listeners cast to it to
	 * reach the bytes.
	 */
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
					final TaskByteResult byteResult = new TaskByteResult();
					byteResult.result = toJpeg(path, quality);
					ui.post(new Runnable() {
						public void run() {
							listener.onResponse(path, byteResult);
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
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A file that is missing or cannot be decoded leaves the bounds non-positive, so it fails
		// here with an IOException before a full decode is tried.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("not an image: " + path);
		}
		options.inSampleSize = 1;
		// Example: for a 4000x3000 photo, 4000/1 = 4000 and 4000/2 = 2000 are both above 1280,
		// while 4000/4 = 1000 is not, so the sample size stops at 4 and the photo decodes at
		// 1000x750.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new IOException("not an image: " + path);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// The bitmap is recycled once its bytes are out, which frees its pixels before the array
		// is returned.
		bitmap.recycle();
		return out.toByteArray();
	}
}
