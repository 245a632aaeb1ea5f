/*
 * Queues downloads on one background thread, so several calls run strictly one after another, and
 * streams each URL into a file in the given folder named after the URL's last path segment.
 * Progress, the final path and any error are all posted to the main thread.
 */
package com.branobex.server;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片下载：在后台线程把url下载到目录中（文件名取url的最后一段），回调在主线程
 */
public class GetImage {
	private static GetImage mInstance;
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public interface OnImageLoaderListener {
		void onResponse(String url, String filePath);

		void onProgress(String url, int progress);

		void onError(Exception e);
	}

	private GetImage() {
	}

	public static synchronized GetImage getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new GetImage();
		}
		return mInstance;
	}

	public void load(final String url, final String dir, final OnImageLoaderListener listener) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final File file = download(url, dir, listener);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onResponse(url, file.getPath());
						}
					});
				} catch (final Exception e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onError(e);
						}
					});
				}
			}
		});
	}

	private File download(final String url, String dir, final OnImageLoaderListener listener) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Any status other than 200, redirects included, becomes an error instead of being
			// saved.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			File folder = new File(dir);
			// If the folder cannot be made, opening the file below throws, and the caller gets
			// onError.
			folder.mkdirs();
			// Example: a URL ending in /img/b.jpg is saved as b.jpg in dir, and a file already
			// there is overwritten.
			File file = new File(folder, url.substring(url.lastIndexOf("/") + 1));
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n, done = 0;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				// Progress is reported only when the server sends a length; for example, 8192 of
				// 40960 bytes gives 819200 / 40960 = 20.
				if (total > 0) {
					final int progress = done * 100 / total;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onProgress(url, progress);
						}
					});
				}
			}
			out.close();
			in.close();
			return file;
		} finally {
			// The connection is released on every path, including the error thrown above.
			conn.disconnect();
		}
	}
}
