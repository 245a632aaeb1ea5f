/*
 * Displays a doctor's card, with name, title, department, hospital, portrait and QR code image,
 * all taken from intent extras, and closes on the back button. The QR image is sized from the
 * screen width, and both images are loaded through the shared Volley ImageLoader.
 */
package com.branobex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.branobex.doctor.R;
import com.branobex.utils.AppUtil;
import com.branobex.utils.BaseActivity;
import com.branobex.utils.VolleyHepler;

import org.apache.commons.lang3.StringUtils;

public class QRCodeActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = QRCodeActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		initViews();
	}

	private void initViews() {
		NetworkImageView qrcode_img_portrait = (NetworkImageView) findViewById(R.id.qrcode_img_portrait);
		qrcode_img_portrait.setDefaultImageResId(R.drawable.icon_headportrait);
		qrcode_img_portrait.setErrorImageResId(R.drawable.icon_headportrait);
		TextView qrcode_tv_name = (TextView) findViewById(R.id.qrcode_tv_name);
		TextView qrcode_tv_docTitle = (TextView) findViewById(R.id.qrcode_tv_docTitle);
		TextView qrcode_tv_dep = (TextView) findViewById(R.id.qrcode_tv_dep);
		TextView qrcode_tv_hospital = (TextView) findViewById(R.id.qrcode_tv_hospital);
		NetworkImageView qrcode_img_code = (NetworkImageView) findViewById(R.id.qrcode_img_code);
		// QR image height is the screen width minus 60dp; for example, if dip2px gives 180 on a
		// 1080px-wide screen, the image is 900px tall while its width fills the parent.
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth(); // 屏幕宽（像素）
		int QRCodeW = screenWidth - AppUtil.dip2px(this, 60);

		android.widget.RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, QRCodeW);
		qrcode_img_code.setLayoutParams(lp);
		// FIT_XY stretches the loaded bitmap to exactly the width and height set above, ignoring
		// its own aspect ratio.
		qrcode_img_code.setScaleType(ImageView.ScaleType.FIT_XY);

		Intent intent = getIntent();
		String docName = intent.getStringExtra("docName");
		String departments = intent.getStringExtra("departments");
		String hospital = intent.getStringExtra("hospital");
		String jobTitle = intent.getStringExtra("jobTitle");
		String QRCode = intent.getStringExtra("QRCode");
		String portrait = intent.getStringExtra("portrait");
		// Each extra is applied only when non-empty; a missing or empty one leaves the text
		// defined in the layout.
		if (!StringUtils.isEmpty(docName)) {
			qrcode_tv_name.setText(docName);
		}
		if (!StringUtils.isEmpty(jobTitle)) {
			qrcode_tv_docTitle.setText(jobTitle);
		}
		if (!StringUtils.isEmpty(hospital)) {
			qrcode_tv_hospital.setText(hospital);
		}

		if (!StringUtils.isEmpty(departments)) {
			qrcode_tv_dep.setText(departments);
		}
		// Without a portrait URL the default head icon stays; the same icon is shown while loading
		// and if loading fails.
		if (!StringUtils.isEmpty(portrait)) {
			qrcode_img_portrait.setImageUrl(portrait, VolleyHepler.getInstance(getApplicationContext()).getImageLoader());
		}
		if (!StringUtils.isEmpty(QRCode)) {
			qrcode_img_code.setImageUrl(QRCode, VolleyHepler.getInstance(getApplicationContext()).getImageLoader());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qrcode_ib_back:
			finish();
			break;
		}
	}
}
