/*
 * ProgressDialog that replaces its standard body with the layout_progress layout, centered and
 * sized to its content, and lets callers change the message text inside it. Touches outside the
 * dialog do not cancel it.
 */
package com.branobex.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.branobex.doctor.R;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description 自定义ProgressDialog
 */
public class BaseProgressDialog extends ProgressDialog {
	private View contentView;

	public BaseProgressDialog(Context context) {
		super(context);
		setCanceledOnTouchOutside(false);
	}

	public BaseProgressDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(false);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so setContent can find pro_message; it exists only once the dialog has been
		// created, normally by its first show.
		contentView = getWindow().getLayoutInflater().inflate(
				R.layout.layout_progress, null);
		getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		getWindow().setContentView(contentView);
		getWindow().setGravity(Gravity.CENTER);
	}

	public void setContent(String content) {
		// Calls made before onCreate, and null or empty text, are ignored and leave the current
		// message unchanged.
		if (contentView != null && !StringUtils.isEmpty(content)) {
			TextView pro_message = (TextView) contentView
					.findViewById(R.id.pro_message);
			pro_message.setText(content);
		}
	}

}
