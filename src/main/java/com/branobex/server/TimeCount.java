package com.branobex.server;

import android.os.CountDownTimer;

import com.branobex.view.TextViewDS;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeCount extends CountDownTimer{

	private SimpleDateFormat formatterCount = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
	private TextViewDS textViewDS;

	/**
	 * 
	 * @param millisInFuture 倒计时时长
	 *            
	 * @param countDownInterval 倒计时时刻变化间隔
	 */
	public TimeCount(long millisInFuture, long countDownInterval, TextViewDS textView) {
		super(millisInFuture, countDownInterval);
		textViewDS = textView;
	}

	@Override
	public void onFinish() {// 计时完毕时触发
		textViewDS.setText("立即视频");
	}

	@Override
	public void onTick(long millisUntilFinished) {// 计时过程显示
		String timeCount = formatterCount.format(millisUntilFinished-28800000);
		textViewDS.setText(timeCount);
	}

}
