/*
 * Countdown timer that locks a verification button while it runs and unlocks it when it ends,
 * taking the button backgrounds from the given Base2Activity.
 */
package com.branobex.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

import com.branobex.doctor.R;

/**
 * @Description 倒计时
 */
public class MyCount extends CountDownTimer {
	private Button button;
	private Base2Activity baseActivity;

	public MyCount(long millisInFuture, long countDownInterval, Button button,
			Base2Activity baseActivity) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		this.baseActivity = baseActivity;
	}

	@Override
	public void onFinish() {
		// 计时结束的时候回调
		button.setText("重新获取");
		button.setClickable(true);
		button.setTextColor(Color.BLACK);
		baseActivity.setViewBackground(button, R.drawable.bg_button_verify);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Each tick reapplies the grey, disabled look, so the button stays locked even if
		// something else changed it.
		button.setTextColor(Color.GRAY);
		baseActivity.setViewBackground(button,
				R.drawable.bg_button_verify_p);
		button.setClickable(false);
		// Integer division drops the remainder, so 59,500 ms left shows 59.
		button.setText("请等待(" + millisUntilFinished / 1000 + ")秒");
	}
}
