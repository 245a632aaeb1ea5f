/*
 * Splash screen that chooses a welcome advertisement image, animates the logo away and then opens
 * the login screen. onCreate runs an app-data initialization task and posts a message that calls
 * init 100 ms later. init first looks for a cached image whose key holds a start and end date
 * covering now, deleting expired entries, and otherwise requests the image named in the basic
 * parameters over the network. It then schedules the animation at 800 ms and the move to login at
 * 4000 ms, both handled in handleMessage. The isShowAD flag is set when the animation starts and
 * stops a late network image from replacing the background.
 */
package com.branobex.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.branobex.activity.login.LoginActivity;
import com.branobex.db.BaseJSONDataDao;
import com.branobex.doctor.R;
import com.branobex.entity.BasicParam;
import com.branobex.entity.TableData;
import com.branobex.helper.WeakRefHandler;
import com.branobex.server.InitAppDataTask;
import com.branobex.utils.AppUtil;
import com.branobex.utils.BaseActivity;
import com.branobex.utils.DateUtil;
import com.branobex.utils.VolleyHepler;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends BaseActivity implements Callback {

	/**
	 * Name of the preferences file read in startGuide.
	 */
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	private static final int HANDLER_MESSAGE_START_INIT = 100;
	private static final int HANDLER_MESSAGE_NEXT_ACTIVITY = 101;
	private static final int HANDLER_MESSAGE_ANIMATION = 102;

	private ImageView wel_img_logo,wel_image_bg;
	private View wel_view_storey;


	private TranslateAnimation iconTranslate;
	private AlphaAnimation entrance;
	/**
	 * Created in init; handleMessage below handles the animation and navigation codes passed to
	 * it.
	 */
	private WeakRefHandler mWeakRefHandler;
	
	/**
	 * Only HANDLER_MESSAGE_START_INIT is handled here; the other codes go through mWeakRefHandler.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case HANDLER_MESSAGE_START_INIT:
					init();
					break;
			}
		}
		
	};
	/**
	 * Becomes true once the exit animation starts; from then on, network images that arrive late
	 * are ignored.
	 */
	private boolean isShowAD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		try {
			// call() runs on this thread; any exception is printed and the splash continues.
			InitAppDataTask.getInstance(getApplicationContext()).call();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// init runs 100 ms later from the message loop rather than inside onCreate.
		mHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_START_INIT, 100);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void init() {
		wel_view_storey = findViewById(R.id.wel_view_storey);

		wel_image_bg = (ImageView) findViewById(R.id.wel_image_bg);
		wel_img_logo = (ImageView) findViewById(R.id.wel_img_logo);
		mWeakRefHandler = new WeakRefHandler(this);
		//设置广告
		BaseJSONDataDao baseJSONDataDao = new BaseJSONDataDao(this);
		// Each row's key is read as two yyyy-MM-dd dates joined by an underscore, and its content
		// as a Base64 image.
		List<TableData> tableDatas = baseJSONDataDao.queryBaseJSONData(null);
		List<TableData> tableDataList = new ArrayList<>();
		if(tableDatas != null && tableDatas.size() > 0){
			for(int i=0;i<tableDatas.size();i++){
				TableData tableData = tableDatas.get(i);
				String okey = tableData.getKey();
				String[] dates = okey.split("_");
				// Keys that do not split into exactly two parts, such as one with two underscores
				// giving three, are skipped and stay in the database.
				if( null != dates && dates.length == 2 ){
					long starttime = DateUtil.setMSDate("yyyy-MM-dd",dates[0]);
					long endtime = DateUtil.setMSDate("yyyy-MM-dd",dates[1]);
					// Rows where either date converts to 0 are left untouched.
					if( starttime != 0 && endtime != 0 ){
						try {
							// A row whose end time has passed is deleted; a row that has not
							// started yet is kept but not shown.
							if( endtime < System.currentTimeMillis() ){
								//如果失效删除显示的数据
								baseJSONDataDao.deleteBaseJSONData(okey);
							}else{
								if( starttime <= System.currentTimeMillis() ){
									tableDataList.add(tableData);
								}

							}
						}catch (Exception ex){
							ex.printStackTrace();
						}
					}
				}
			}
			if( tableDataList.size() > 0 ){
				//显示已缓存的图片
				TableData adTableData = tableDataList.get(tableDataList.size() - 1);
				byte[] img = Base64.decode(adTableData.getContent(), Base64.DEFAULT);
				ByteArrayInputStream inImg = new ByteArrayInputStream(img);
				// decodeStream returns null for bytes it cannot decode, which leaves the image
				// view empty.
				Bitmap bitmap = BitmapFactory.decodeStream(inImg);
				wel_image_bg.setImageBitmap(bitmap);
			}else{
				//图片加载:app_welcomeAD_url
				loadImg();
			}
		}else{
			//图片加载:app_welcomeAD_url
			loadImg();
		}

		//延时播放动画
		mWeakRefHandler.start(HANDLER_MESSAGE_ANIMATION,800);
		// Moves the logo upward by 1.5 times its own height; fillAfter keeps it there when the
		// animation ends.
		iconTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,
				Animation.RELATIVE_TO_SELF,0,
				Animation.RELATIVE_TO_SELF,0,
				Animation.RELATIVE_TO_SELF,-1.5f);
		iconTranslate.setDuration(1300);
		iconTranslate.setFillAfter(true);

		// Fades the overlay view from opaque to transparent over the same 1300 ms.
		entrance = new AlphaAnimation(1.0f, 0.0f);
		entrance.setDuration(1300);
		entrance.setFillAfter(true);

		// Navigation comes 4000 ms after init, after the 800 ms delay plus the 1300 ms animations
		// have passed.
		mWeakRefHandler.start(HANDLER_MESSAGE_NEXT_ACTIVITY ,4000);
	}

	private void loadImg(){
		//加载欢迎页广告图片
		if (AppUtil.basicParams != null) {
			for (int i = 0; i < AppUtil.basicParams.size(); i++) {
				BasicParam basicParam = AppUtil.basicParams.get(i);
				if (null != basicParam && "app_welcomeAD_url".equals(basicParam.getOkey())) {
					//文件名包含广告的起止日期
					String ad_url = basicParam.getOvalue();
					VolleyHepler.getInstance(getApplicationContext()).getImageLoader().get(ad_url, new ImageLoader.ImageListener() {
						@Override
						public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
							String requestUrl = response.getRequestUrl();
							int start = requestUrl.lastIndexOf("/");
							int end = requestUrl.lastIndexOf(".");
							// Takes the name between the last slash and the last dot, or up to the
							// end if no dot follows the slash; for a/b_c.png this gives b_c, so b
							// is the start and c the end date.
							String fileName = requestUrl.substring(start+1,end > start ? end : requestUrl.length());
							String[] arrayName = fileName.split("_");
							String starttime = null;
							if(arrayName.length > 0){
								starttime  = arrayName[0];
							}
							String endtime = null;
							if(arrayName.length > 1){
								endtime  = arrayName[1];
							}
							boolean isExist = false;
							// A missing part leaves its string null, and the value setMSDate
							// returns for it decides whether the image counts as current.
							if( DateUtil.setMSDate("yyyy-MM-dd",starttime )<= (new Date()).getTime() ){
								if( DateUtil.setMSDate("yyyy-MM-dd",endtime) >= (new Date()).getTime() ) {
									isExist = true;
								}
							}
							if( !isShowAD && isExist ) {
								wel_image_bg.setImageBitmap(response.getBitmap());
							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {

						}
					});
				}
			}
		}
	}

	private void playAnimator(){

		// Set before the animations start, so any network response after this point no longer
		// swaps the background.
		isShowAD = true;
		wel_view_storey.startAnimation(entrance);
		wel_img_logo.startAnimation(iconTranslate);
	}

	private void startGuide(){
		SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME,
				MODE_PRIVATE);
		boolean isFirstIn = preferences.getBoolean("isFirstIn",true);
		// Navigation goes to LoginActivity with the scroll transition, and finishing this activity
		// keeps back from returning to the splash.
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.scroll_in,R.anim.scroll_out);
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key presses are not passed to the superclass, so the default back handling does not
		// start here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what ){
			case HANDLER_MESSAGE_ANIMATION:
				playAnimator();
				return true;
			case HANDLER_MESSAGE_NEXT_ACTIVITY:
				startGuide();
				return true;
		}
		// Unknown codes are also reported as handled.
		return true;
	}



}
