/*
 * Looks up the update entry among the loaded config params, compares its version number with the
 * installed versionCode, and shows a dialog if the entry is newer. Accepting the dialog downloads
 * the apk on a new thread into the external cache directory; back on the main thread, the file is
 * opened through an ACTION_VIEW intent with the package-archive type.
 */
package com.branobex.server;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.branobex.entity.BasicParam;
import com.branobex.utils.AppUtil;
import com.branobex.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新: the config value app_update_doctor reads "versionCode,apkUrl". When its versionCode is
 * above the installed one, a dialog offers the apk; its download goes to the system installer.
 */
public class UpdateManger {
	private static final String TAG = UpdateManger.class.getSimpleName();
	private Context mContext;

	public UpdateManger(Context context) {
		mContext = context;
	}

	public void checkUpdateInfo() {
		// Nothing happens until the config params have been loaded into AppUtil.basicParams.
		if (AppUtil.basicParams == null) {
			return;
		}
		for (BasicParam basicParam : AppUtil.basicParams) {
			if (Constants.OKEY_APP_UPDATE_DOCTOR.equals(basicParam.getOkey()) && basicParam.getOvalue() != null) {
				// Splitting at most once keeps any further commas in the URL; for example,
				// "42,x/y.apk" gives version 42 and x/y.apk as the link, which is offered only
				// when 42 exceeds the installed code.
				String[] value = basicParam.getOvalue().split(",", 2);
				try {
					int installed = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
					// A value without a comma is skipped, and a non-numeric version is skipped
					// with a log line from the catch.
					if (value.length == 2 && Integer.parseInt(value[0].trim()) > installed) {
						showNoticeDialog(value[1].trim());
					}
				} catch (NumberFormatException | PackageManager.NameNotFoundException e) {
					Log.e(TAG, "-->" + e.getMessage());
				}
			}
		}
	}

	private void showNoticeDialog(final String apkUrl) {
		new AlertDialog.Builder(mContext).setTitle("软件版本更新")
				.setMessage("有新版本，是否下载更新？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadApk(apkUrl);
					}
				}).setNegativeButton("以后再说", null).show();
	}

	// 下载到外部缓存目录，完成后在主线程交给系统安装器
	private void downloadApk(final String apkUrl) {
		// The same file name is used every time, so a new download overwrites the previous one.
		final File apkFile = new File(mContext.getExternalCacheDir(), "doctor_update.apk");
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(apkFile);
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					conn.disconnect();
					handler.post(new Runnable() {
						@Override
						public void run() {
							installApk(apkFile);
						}
					});
				} catch (Exception e) {
					Log.e(TAG, "-->" + e.getMessage());
				}
			}
		}.start();
	}

	private void installApk(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK is needed because mContext may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
