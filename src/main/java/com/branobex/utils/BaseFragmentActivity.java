/*
 * Base activity that subclasses extend to get a portrait, title-less window, Umeng page and push
 * statistics, and shared dialog helpers. onCreate registers the activity with the application
 * object and builds the single progress dialog held in pDialog, which showProgress,
 * setProgressContent and cancelProgress then drive. requestWindowFeature must run before any
 * content is set, so subclasses call super.onCreate before setContentView. onResume and onPause
 * pair page start and end events. showPrompt and showSelectPrompt each build a fresh AlertDialog
 * with a custom layout, and getResources is overridden so every lookup uses the default
 * configuration.
 */
package com.branobex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.branobex.doctor.R;
import com.branobex.view.BaseProgressDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class BaseFragmentActivity extends FragmentActivity {
	
	/** 声音控制器 */
	private AudioManager audioManager;
	/** progress 加载框 */
	protected BaseProgressDialog pDialog;
	/** 应用上下文对象 */
	private MyApplication application;
	/** SharePreferenceUtil对象 */
	private SharePreferenceUtil sharePreferenceUtil;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// The cast assumes the manifest's application class is MyApplication; any other type
		// throws ClassCastException here.
		application=(MyApplication) getApplication();
		application.addActivity(this);
		
		// 初始化声音控制器
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		sharePreferenceUtil = new SharePreferenceUtil(application, null);
		
		pDialog=new BaseProgressDialog(BaseFragmentActivity.this);
		// Taps outside the progress dialog do not close it, so it stays up until another dismiss
		// path, such as cancelProgress, closes it.
		pDialog.setCanceledOnTouchOutside(false);
		//友盟推送应用启动统计
		PushAgent.getInstance(this).onAppStart();
	}
	
	 /**
     *  配置（如横竖屏）变化时会执行此回调
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // Called only when the manifest declares configChanges for orientation; otherwise the
        // activity is recreated and onCreate runs instead.
        super.onConfigurationChanged(newConfig);
        Log.i("tag", " ---------------------orientation:" + newConfig.orientation);
        //切换横屏时
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	// Both orientations do the same thing: create pDialog only if it is null, leaving an
        	// existing dialog and its state untouched.
        	if (pDialog==null) {
				pDialog=new BaseProgressDialog(BaseFragmentActivity.this);
			}
        }
        //切换为竖屏时
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        	if (pDialog==null) {
				pDialog=new BaseProgressDialog(BaseFragmentActivity.this);
			}
        }
    }
	
	
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// A fresh Configuration reset with setToDefaults (font scale 1, among others) is applied
		// on every call. Text sized from resources therefore ignores the user's system font-size
		// setting, and every caller of getResources, including setViewBackground, sees this
		// configuration.
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config,res.getDisplayMetrics() );
		return res;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//友盟调统计分析
		MobclickAgent.onPageEnd(getClass().getSimpleName()); 
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//友盟调统计分析
		MobclickAgent.onResume(this);       
		MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
	}

	/**
	 * 显示进度框
	 */
	public void showProgress() {
		// Does nothing if the dialog is already up, so repeated calls do not stack.
		// BadTokenException arises when the window token is no longer valid, for example after the
		// activity has finished, and is only logged.
		if (pDialog != null && !pDialog.isShowing()) {
			try {
				pDialog.show();
			} catch (WindowManager.BadTokenException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 关闭进度框
	 */
	public  void cancelProgress() {
		if (pDialog != null && pDialog.isShowing()) {
			try {
				// IllegalArgumentException is thrown when the dialog's window is no longer
				// attached, for example after the activity was destroyed; it is logged and
				// ignored.
				pDialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 设置进度框提示内容
	 * @param content
	 */
	public  void setProgressContent(String content) {
		// Text is applied only while the dialog is showing; a call made before showProgress is
		// dropped, so set the content after showing.
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.setContent(content);
		}
	}
	
	/**
	 * 
	* @Title: showPrompt 
	* @Description: 设置提示dialog
	* @param @param content
	* @return void
	 */
	public void showPrompt(String content) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCanceledOnTouchOutside(false);// 用户点击框外不可取消
		// Showing comes before setContentView because AlertDialog builds its own layout on first
		// show; setting the custom layout afterwards keeps it from being overwritten, and
		// findViewById then finds the layout's views.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_model_prompt);
		window.setGravity(Gravity.CENTER);
		
		//内容
		TextView prompt_textView_content = (TextView) window
				.findViewById(R.id.prompt_textView_content);
		if (content==null) {
			prompt_textView_content.setText("");
		}
		prompt_textView_content.setText(content);
		//确定
		TextView prompt_textView_ok = (TextView) window
				.findViewById(R.id.prompt_textView_ok);
		// The OK button only dismisses and has no callback, so showSelectPrompt is the one to use
		// when the caller must react.
		prompt_textView_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * show PromptSelectDialog弹出选择框
	* @Title: showSelectPrompt 
	* @param @param title null:默认标题
	* @param @param content null:空内容
	* @param @param certianBtn null:默认提交按钮
	* @param @param disBtn null:默认返回按钮
	* @param @param onDialogCertianClickListener
	* @param @param onDialogDisClickListener
	* @return void
	 */
	public void showSelectPrompt(String title,String content,String certianBtn,String disBtn,final OnDialogCertianClickListener onDialogCertianClickListener,final OnDialogDisClickListener onDialogDisClickListener) {
		
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCanceledOnTouchOutside(false);// 用户点击框外不可取消
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_model_prompt_select);
		window.setGravity(Gravity.CENTER);
		//标题
		TextView promptS_textView_title = (TextView) window
				.findViewById(R.id.promptS_textView_title);
		// Each null argument falls back: the title to dialog_title_prompt, the content to an empty
		// string, and the buttons to dialog_button_dismiss and dialog_button_submit.
		promptS_textView_title.setText(title==null?getString(R.string.dialog_title_prompt):title);
		
		//内容
		TextView promptS_textView_content = (TextView) window
				.findViewById(R.id.promptS_textView_content);
		promptS_textView_content.setText(content==null?"":content);
		
		//取消
		TextView promptS_textView_dis = (TextView) window
				.findViewById(R.id.promptS_textView_dis);
		promptS_textView_dis.setText(disBtn==null?getString(R.string.dialog_button_dismiss):disBtn);
		promptS_textView_dis.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, so the listener receives an
				// already dismissed dialog; with a null listener the click just closes it.
				dialog.dismiss();
				if (onDialogDisClickListener!=null) {
					onDialogDisClickListener.OnDialogDisClick(dialog, v);
				}
			}
		});
		
		//确定
		TextView promptS_textView_ok = (TextView) window
				.findViewById(R.id.promptS_textView_ok);
		promptS_textView_ok.setText(certianBtn==null?getString(R.string.dialog_button_submit):certianBtn);
		promptS_textView_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (onDialogCertianClickListener!=null) {
					onDialogCertianClickListener.OnDialogCertianClick(dialog, v);
				}
			}
		});
	}
	/**
	 * 提交接口
	* @ClassName: OnDialogCertianClickListener 
	 */
	public interface OnDialogCertianClickListener{
		/**
		 * Receives the confirm-button click from showSelectPrompt, together with the dialog and
		 * the clicked view.
		 */
		void OnDialogCertianClick(AlertDialog dialog,View view);
	}
	/**
	 * 取消接口
	* @ClassName: OnDialogDisClickListener 
	 */
	public interface OnDialogDisClickListener{
		/**
		 * Receives the cancel-button click from showSelectPrompt, together with the dialog and the
		 * clicked view.
		 */
		void OnDialogDisClick(AlertDialog dialog,View view);
	}
	/**
	 * 设置背景
	* @Title: setViewBackground 
	* @param @param view
	* @param @param drawableId
	* @return void
	 */
	public void setViewBackground(View view,int drawableId){
		// The drawable is loaded through the overridden getResources, so it resolves under the
		// default configuration set there.
		@SuppressWarnings("deprecation")
		Drawable drawable=getResources().getDrawable(drawableId);
		view.setBackgroundDrawable(drawable);
	}
}
