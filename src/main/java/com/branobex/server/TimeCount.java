/*
 * Counts down and writes the remaining time as HH:mm:ss into the given text view on each tick,
 * then shows a fixed label when the countdown ends.
 */
package com.branobex.server;

import android.os.CountDownTimer;

import com.branobex.view.TextViewDS;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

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
		// With UTC, 3,725,000 ms shows as 01:02:05; from 24 hours up, the hour field wraps.
		formatterCount.setTimeZone(TimeZone.getTimeZone("UTC"));// 剩余时长按UTC格式化，不随设备时区偏移
	}

	@Override
	public void onFinish() {// 计时完毕时触发
		textViewDS.setText("立即视频");
	}

	@Override
	public void onTick(long millisUntilFinished) {// 计时过程显示
		textViewDS.setText(formatterCount.format(millisUntilFinished));
	}

}
