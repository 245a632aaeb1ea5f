/*
 * Fetches the app's parameter list once and caches the welcome image. call() only queues a request
 * while AppUtil.basicParams is null, so the work finishes asynchronously after call returns. The
 * reply is parsed into AppUtil.basicParams, and the entry keyed "app_welcomeAD_url" starts an
 * image download unless the local table already holds a row for that image's key. The downloaded
 * file is compressed, Base64-encoded and stored under a key taken from its URL.
 */
package com.branobex.server;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.db.BaseJSONDataDao;
import com.branobex.entity.BasicParam;
import com.branobex.entity.TableData;
import com.branobex.utils.AppUtil;
import com.branobex.utils.Constants;
import com.branobex.utils.FileUtils;
import com.branobex.utils.MediaUtil;
import com.branobex.vo.MoreParamVo;
import com.branobex.volle.VolleyHttpClient;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 初始化APP数据任务
 */
public class InitAppDataTask implements Callable<Void> {
	private static final String TAG = InitAppDataTask.class.getSimpleName();
	/**
	 * Process-wide instance; the context of the first getInstance call is kept and later contexts
	 * are ignored.
	 */
	private static InitAppDataTask mInstance;
	private Context mContext;

	private InitAppDataTask(Context context) {
		mContext = context;
	}

	public static InitAppDataTask getInstance(Context context) {
		if (mInstance == null) {
			synchronized (InitAppDataTask.class) {
				if (mInstance == null) {
					mInstance = new InitAppDataTask(context);
				}
			}
		}
		return mInstance;
	}

	@Override
	public Void call() throws Exception {
		getParamterData();
		return null;
	}

	private void getParamterData() {
		if (AppUtil.basicParams == null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("v", "0.1");// 版本号
			params.put("okey", "");
			params.put("type", "2");// 参数
			VolleyHttpClient
					.getInstance(mContext.getApplicationContext())
					.getJson("http://203.0.113.10:8280/warmdoc/app/opera/get.ap", params, null, new Response.Listener<String>() {
								@Override
								public void onResponse(String res) {
									initAppData(res);
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									Log.i(TAG, "-->" + error.getMessage());
								}
							});
			// Logged as soon as the request is queued, before any reply arrives.
			Log.i(TAG, "------init doctor success.");
		}
	}

	private void initAppData(String res) {
		MoreParamVo moreParam = JSONObject.parseObject(res, MoreParamVo.class);
		if (moreParam.getCode() == Constants.CODE_BASE2VO_OK) {
			// A reply whose message is null leaves basicParams null, so a later call() sends the
			// request again.
			AppUtil.basicParams = moreParam.getMessage();
			if (AppUtil.basicParams != null && AppUtil.basicParams.size() != 0) {
				for (int i = 0; i < AppUtil.basicParams.size(); i++) {
					BasicParam basicParam = AppUtil.basicParams.get(i);
					if (basicParam != null) {
						if ("app_welcomeAD_url".equals(basicParam.getOkey())) {
							loadImg(basicParam.getOvalue());
						}
					}
				}
			}
		}
	}

	private void loadImg(String imgUrl) {
		BaseJSONDataDao dataDao = new BaseJSONDataDao(mContext);
		// The key is the last path segment without its final extension: ".../ad_01.png" gives
		// "ad_01" and "a.b.jpg" gives "a.b".
		String key = imgUrl.substring(imgUrl.lastIndexOf("/") + 1).replaceFirst("\\.[^.]*$", "");
		List<TableData> tableDatas = dataDao.queryBaseJSONData(key);
		// The image is downloaded only when no row exists for the key, so a cached image is never
		// fetched again.
		if (tableDatas == null || tableDatas.size() <= 0) {
			GetImage.getInstance(mContext).load(imgUrl, FileUtils.getCachePath(),new GetImage.OnImageLoaderListener() {
						@Override
						public void onResponse(String url, String filePath) {
							byte[] byteArray = MediaUtil.compressImageToByteArray(filePath);
							TableData imgData = setOfImgByteArray(byteArray, url);
							BaseJSONDataDao dataDao = new BaseJSONDataDao(mContext);
							dataDao.addBaseJSONData(imgData);
						}

						@Override
						public void onProgress(String url, int progress) {
						}

						@Override
						public void onError(Exception e) {
							e.printStackTrace();
						}
					});
		}
	}

	/** 图片转换成 byte[] */
	private TableData imgToByteArray(Bitmap bitmap, String desc) {
		TableData imgData = new TableData();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		String content = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		imgData.setContent(content);
		imgData.setDescribe(desc);
		return imgData;
	}

	/** 设置byte[] */
	private TableData setOfImgByteArray(byte[] byteArray, String desc) {
		String content = Base64.encodeToString(byteArray, Base64.DEFAULT);
		// Derived the same way as in loadImg, so the stored row matches the key looked up there.
		String key = desc.substring(desc.lastIndexOf("/") + 1).replaceFirst("\\.[^.]*$", "");
		TableData imgData = new TableData();
		imgData.setKey(key);
		imgData.setContent(content);
		imgData.setDescribe(desc);
		return imgData;
	}
}
