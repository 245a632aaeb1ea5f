/*
 * Screen shown after a successful login-flow step. onCreate registers a WeChat API handle, wires
 * the buttons and stores the "id" and "code" extras from the launching intent. One onClick switch
 * handles every tap, both on the screen's own views and on the bottom contact dialog that the
 * contact button builds on demand. The dialog's rows send their clicks back into the same switch.
 * The dialog reference is shared state: the WeChat, phone and cancel cases all cancel it, so those
 * rows work only after the contact case has created it.
 */
package com.branobex.activity.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branobex.doctor.R;
import com.branobex.utils.Base2Activity;
import com.branobex.utils.ToastUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class SucceedActivity extends Base2Activity implements android.view.View.OnClickListener{
	private LinearLayout title_linear_back;
	private Button contactCustomerService;
	private int code;
	private String id;
	private TextView succeed_textView_pormpt;
	private Button succeed_button_personage;
	private AlertDialog dlg;
	private TextView cancel;
	private TextView callNumber;
	private TextView info_phone;
	private IWXAPI api;
	private TextView textView_wx;
	private TextView info_qq;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity_succeed);
		// The handle is created and registered here, before any click can reach openWXApp in
		// onClick.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);  
		api.registerApp("YOUR_WECHAT_APP_ID"); 
		
		initView();
		
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		// A missing "code" extra reads as 0, and a missing "id" gives null, which is passed on
		// unchanged to PersonageActivity.
		code = intent.getIntExtra("code", 0);

	}
	
	private void initView() {
		contactCustomerService = (Button) findViewById(R.id.contactCustomerService);
		contactCustomerService.setOnClickListener(this);
		
		title_linear_back = (LinearLayout) findViewById(R.id.title_linear_back);
		title_linear_back.setOnClickListener(this);
		
		succeed_textView_pormpt = (TextView) findViewById(R.id.succeed_textView_pormpt);
		
		succeed_button_personage = (Button) findViewById(R.id.succeed_button_personage);
		succeed_button_personage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Window window;
		switch (v.getId()) {
		case R.id.contactCustomerService:					//联系客服
			dlg = new AlertDialog.Builder(SucceedActivity.this).create();
			// The dialog is shown before its window content is replaced, so the custom layout set
			// next is not overwritten by the default AlertDialog content when it shows.
			dlg.show();
			window = dlg.getWindow();
			window.setContentView(R.layout.dialog_info);
			window.setGravity(Gravity.BOTTOM);
			// The rows are looked up in the dialog's window, not the activity layout, and use this
			// activity as listener, so their taps arrive as the cases below.
			cancel = (TextView) window.findViewById(R.id.cancel);
			cancel.setOnClickListener(this);
			textView_wx = (TextView) window.findViewById(R.id.textView_wx);
			textView_wx.setOnClickListener(this);
			info_phone = (TextView) window.findViewById(R.id.info_phone);
			info_phone.setOnClickListener(this);
			break;
		case R.id.textView_wx:
			dlg.cancel();
			// openWXApp returns false when the WeChat client cannot be opened, and a toast is
			// shown instead.
			boolean installed = api.openWXApp();
			if (!installed) {
				ToastUtil.showSortToast(SucceedActivity.this, "您还没有安装微信客户端");
			}
			break;

		case R.id.info_phone:				//拨打电话
			dlg.cancel();
			Uri uri = Uri.parse("tel:" + "400-000-0000");
			Intent dialIntent = new Intent(Intent.ACTION_DIAL, uri);
			// ACTION_DIAL only opens the dialer with the number filled in. The activity query
			// covers devices with no dialer, where startActivity would throw
			// ActivityNotFoundException, so the tap then does nothing.
			boolean isIntentSafe = getPackageManager().queryIntentActivities(dialIntent,
					PackageManager.GET_ACTIVITIES).size() > 0;
			if (isIntentSafe) 
				startActivity(dialIntent);
			break;
		
		case R.id.cancel:
			dlg.cancel();
			break;
		
		case R.id.title_linear_back:
			finish();
			break;
		
		case R.id.succeed_button_personage:
			Intent intent = new Intent(this,PersonageActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
