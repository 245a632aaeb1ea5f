/*
 * Shows service terms read from an XML resource, an agreement box, and a contact dialog that opens
 * WeChat or the phone dialer. Clicking the box at once returns RESULT_OK with its new state in an
 * isChecked extra and closes the screen; its starting state comes from the same extra. The contact
 * button builds dlg, which must exist before any dialog button is clicked.
 */
package com.branobex.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branobex.doctor.R;
import com.branobex.utils.Base2Activity;
import com.branobex.utils.ToastUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ClauseActivity extends Base2Activity implements View.OnClickListener {
	private TextView clause_textView_content;
	private IWXAPI api;
	private CheckBox check;
	private TextView callNumber, textView_wx;
	private Button contactCustomerService;
	private AlertDialog dlg;
	private TextView cancel, info_phone, info_qq;
	private LinearLayout title_linear_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clause);
		clause_textView_content = (TextView) findViewById(R.id.clause_textView_content);
		String data = getClause();
		clause_textView_content.setText(data);

		// The WeChat API object is created and registered here so the dialog's WeChat option can
		// open the app later.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");

		init();
		boolean isChecked = getIntent().getBooleanExtra("isChecked", false);

		if (isChecked) {
			check.setChecked(true);
		} else {
			check.setChecked(false);
		}

	}

	private void init() {
		title_linear_back = (LinearLayout) findViewById(R.id.title_linear_back);
		title_linear_back.setOnClickListener(this);
		contactCustomerService = (Button) findViewById(R.id.contactCustomerService);
		contactCustomerService.setOnClickListener(this);
		check = (CheckBox) findViewById(R.id.check);
		check.setOnClickListener(this);
	}

	/********************** taken from the en_clause.xml **********************/
	private String getClause() {
		String text = null;
		XmlPullParser parser = getResources().getXml(R.xml.en_clause);

		try {
			// Walks every parse event to the end. Each data start tag overwrites text with its
			// body, so the last data element wins. Parse or read errors are printed and return
			// whatever was read so far, possibly null.
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
					.next()) {
				String nodeName = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (nodeName.equals("data")) {
						text = parser.nextText();
					}

					break;
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return text;
	}

	/************************* 点击事件的响应 ***************************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check:
			Intent intent = new Intent();
			// The result carries the box's state after the click, so unticking also closes the
			// screen and reports false.
			intent.putExtra("isChecked", check.isChecked());
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.contactCustomerService:
			dlg = new AlertDialog.Builder(this).create();
			dlg.show();
			Window window = dlg.getWindow();
			// The custom layout replaces the alert's default content after show() and is pinned to
			// the bottom of the screen.
			window.setContentView(R.layout.dialog_info);
			window.setGravity(Gravity.BOTTOM);
			cancel = (TextView) window.findViewById(R.id.cancel);
			cancel.setOnClickListener(this);
			textView_wx = (TextView) window.findViewById(R.id.textView_wx);
			textView_wx.setOnClickListener(this);
			info_phone = (TextView) window.findViewById(R.id.info_phone);
			info_phone.setOnClickListener(this);
			break;
		case R.id.textView_wx:
			dlg.cancel();
			// openWXApp returns false when the app cannot be launched, which is reported as a
			// not-installed toast.
			boolean openWXApp = api.openWXApp();
			if (!openWXApp) {
				ToastUtil.showSortToast(ClauseActivity.this, "您还没有安装微信客户端");
			}
			break;
		case R.id.info_phone:
			dlg.cancel();
			Uri uri = Uri.parse("tel:400-000-0000");
			Intent intent1 = new Intent(Intent.ACTION_DIAL, uri);
			// The dial intent is started only if some activity resolves it, so a device without a
			// dialer does nothing instead of throwing ActivityNotFoundException.
			boolean canResolveIntent = getPackageManager().queryIntentActivities(
					intent1, PackageManager.GET_ACTIVITIES).size() > 0;
			if (canResolveIntent) {
				startActivity(intent1);
			}
			break;
		case R.id.cancel:
			dlg.cancel();
			break;
		case R.id.title_linear_back:
			finish();
			break;

		}
	}

}
