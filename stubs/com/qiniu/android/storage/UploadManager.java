// Stand-in for Qiniu's Android SDK (cloud storage, not to be had here): "uploads" store the bytes
// under their key in a local folder (java.io.tmpdir/qiniu), on a worker thread; the handler is
// called on the main thread, as the real SDK does. An empty token is refused (401).
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public final class UploadManager {
	/** Where the stored objects live: ROOT/key. */
	public static final File ROOT = new File(System.getProperty("java.io.tmpdir"), "qiniu");

	/**
	 * The options argument is ignored by both put methods, so no progress handler, mime type or
	 * cancellation signal takes effect, unlike Qiniu's SDK, which uses the UploadOptions it is
	 * given.
	 */
	public void put(final File file, String key, String token, UpCompletionHandler handler, Object options) {
		upload(null, file, key, token, handler);
	}

	public void put(byte[] data, String key, String token, UpCompletionHandler handler, Object options) {
		upload(data, null, key, token, handler);
	}

	private void upload(final byte[] data, final File file, final String key, final String token,
			final UpCompletionHandler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ResponseInfo info;
				JSONObject response = null;
				if (token == null || token.isEmpty()) {
					info = new ResponseInfo(401, "invalid token");
				} else {
					try {
						byte[] bytes = data != null ? data : Files.readAllBytes(file.toPath());
						File out = new File(ROOT, key);
						out.getParentFile().mkdirs();
						OutputStream os = new FileOutputStream(out);
						os.write(bytes);
						os.close();
						response = new JSONObject().put("key", key);
						info = new ResponseInfo(200, null);
					} catch (Exception e) {
						info = new ResponseInfo(-1, e.toString());
					}
				}
				final ResponseInfo result = info;
				final JSONObject body = response;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						handler.complete(key, result, body);
					}
				});
			}
		}).start();
	}
}
