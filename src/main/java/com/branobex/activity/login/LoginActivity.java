/*
 * Signs a user in by phone and password, then sends them to the reserve screen or to an
 * account-status screen depending on the server's reply. onCreate opens the "users" preferences
 * and registers the IWXAPI handle. initView then jumps straight to ReserveActivity when a user id
 * is already stored, and wires the buttons either way. onClick handles every click, including
 * those from the bottom contact dialog. A login click runs validate first and only then
 * postMemberLogin, whose callback saves the id and CheckStatus that initView reads on a later
 * launch.
 */
package com.branobex.activity.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.activity.ReserveActivity;
import com.branobex.doctor.R;
import com.branobex.entity.UserVo;
import com.branobex.utils.BaseActionBarActivity;
import com.branobex.utils.ErrorCode;
import com.branobex.utils.SharePreferenceUtil;
import com.branobex.utils.ToastUtil;
import com.branobex.volle.VolleyHttpClient;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class LoginActivity extends BaseActionBarActivity implements
		View.OnClickListener {
	private Button registRation;
	private EditText number;
	private EditText password;
	private Button forgotPassword;
	private Button login;
	private Button contactCustomerService;
	/**
	 * Holds the contact dialog so the cancel, textView_wx and info_phone clicks can close it; it
	 * is null until the contact button is first pressed, and those three views exist only inside
	 * it.
	 */
	private AlertDialog dlg;
	private TextView info_qq, info_phone;
	private TextView cancel;
	private TextView callNumber;
	private TextView textView_wx;
	private UserVo uservo;
	private static final String TAG = "LoginActivity";
	private String id;
	/**
	 * Last saved check status, read together with id and forwarded to ReserveActivity.
	 */
	private int CheckStatus;
	private IWXAPI api;
	private SharePreferenceUtil sharePreferenceUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity_login);
		// The "users" file is read by initView and written by the login callback, so both must use
		// the same keys, "userid" and "CheckStatus".
		sharePreferenceUtil = new SharePreferenceUtil(this, "users");
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		initView();
	}

	private void initView() {

		id = sharePreferenceUtil.getString("userid");
		CheckStatus = sharePreferenceUtil.getInt("CheckStatus");
		// A null id means no successful login has been saved; when one exists ReserveActivity is
		// started, but this activity still goes on to bind its own views below.
		if (id != null) {
			Intent intent = new Intent(this, ReserveActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("CheckStatus", CheckStatus);
			startActivity(intent);
		}
		registRation = (Button) findViewById(R.id.Registration);
		registRation.setOnClickListener(this);

		forgotPassword = (Button) findViewById(R.id.forgotPassword);
		forgotPassword.setOnClickListener(this);

		contactCustomerService = (Button) findViewById(R.id.contactCustomerService);
		contactCustomerService.setOnClickListener(this);

		login = (Button) findViewById(R.id.login);
		login.setOnClickListener(this);

		number = (EditText) findViewById(R.id.number);
		password = (EditText) findViewById(R.id.password);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.Registration:
				Intent intent = new Intent(this, RegisterActivity.class);
				startActivity(intent);
				break;
			case R.id.forgotPassword:
				Intent forgotpassword = new Intent(this,
						SeekPWDActivity.class);
				startActivity(forgotpassword);
				break;
			case R.id.contactCustomerService:
				// A fresh dialog is built on every press and replaces dlg, so the later cancel
				// calls always close the most recent one.
				dlg = new AlertDialog.Builder(LoginActivity.this).create();
				dlg.show();
				// The child views are looked up through the dialog's window because they belong to
				// dialog_info, not to the activity layout.
				Window window = dlg.getWindow();
				// 设置窗口的内容页面,dialog_info.xml文件中定义view内容,显示在底部
				window.setContentView(R.layout.dialog_info);
				window.setGravity(Gravity.BOTTOM);
				cancel = (TextView) window.findViewById(R.id.cancel);
				cancel.setOnClickListener(this);
				textView_wx = (TextView) window.findViewById(R.id.textView_wx);
				textView_wx.setOnClickListener(this);
				info_phone = (TextView) window.findViewById(R.id.info_phone);
				info_phone.setOnClickListener(this);
				break;
			case R.id.login:
				// Nothing is sent unless every local check passes; a failed check has already
				// shown its own toast.
				if (validate()) {
					postMemberLogin();
				}

				break;
			case R.id.cancel:
				dlg.cancel();
				break;
			case R.id.textView_wx:
				dlg.cancel();
				// openWXApp reports false when the client cannot be opened, which triggers the
				// not-installed toast.
				boolean installed = api.openWXApp();

				if (!installed) {
					ToastUtil.showSortToast(this, "您还没有安装微信客户端");
				}
				break;
			case R.id.info_phone:
				dlg.cancel();
				Uri uri = Uri.parse("tel:400-000-0000");
				Intent dialIntent = new Intent(Intent.ACTION_DIAL, uri);
				// Checks that at least one activity handles ACTION_DIAL, since starting an intent
				// with no handler throws ActivityNotFoundException; if none exists the click does
				// nothing.
				boolean callable = this
						.getPackageManager()
						.queryIntentActivities(dialIntent,
								PackageManager.GET_ACTIVITIES).size() > 0;
				if (callable) {
					startActivity(dialIntent);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure with a toast; the phone is checked only
	 * for length, not for digits. Example: a 10-character phone fails the second check, and an
	 * 11-character phone with password "abc" fails the 6 to 16 length check.
	 */
	private boolean validate() {
		String phone = number.getText().toString();
		String Password = password.getText().toString();
		if (StringUtils.isEmpty(phone)) {
			ToastUtil.showSortToast(getApplicationContext(), "请输入手机号");
			return false;
		} else if (phone.length() < 11) {
			ToastUtil.showSortToast(getApplicationContext(), "手机号不能少于11位");
			return false;
		} else if (StringUtils.isEmpty(Password)) {
			ToastUtil.showSortToast(getApplicationContext(), "请输入密码");
			return false;
		} else if (Password.length() < 6 || Password.length() > 16) {
			ToastUtil.showSortToast(getApplicationContext(), "密码不能少于6位或者大于16位");
			return false;
		}
		return true;
	}

	/**
	 * Re-reads both fields rather than receiving them from validate, and always sends userType
	 * "1"; pDialog is shown here and dismissed in both the success and error callbacks.
	 */
	private void postMemberLogin() {
		pDialog.show();
		String phone = number.getText().toString();
		String Password = password.getText().toString();
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("password", Password);
		params.put("userType", "1");
		VolleyHttpClient
				.getInstance(getApplicationContext())
				.post("http://203.0.113.10:8080/warmdoctor/mobile/user/userlogin4App", params,
						null, new Response.Listener<String>() {
							@Override
							public void onResponse(String res) {

								pDialog.dismiss();
								// The reply is mapped onto UserVo; isStatus() true is the only
								// full-success path, and otherwise getCode() selects the outcome.
								uservo = JSONObject.parseObject(res, UserVo.class);
								Log.i(TAG, "--------uservo.getCode():"
										+ uservo.getCode());
								// uservo是根据json结构来创建的JavaBean
								if (uservo.isStatus()) {
									// Starts ReserveActivity with the server's id and check
									// status, then saves both so the next launch skips this screen
									// through initView.
									Intent intent = new Intent(
											LoginActivity.this,
											ReserveActivity.class);
									intent.putExtra("id", uservo.getUser().getId());
									intent.putExtra("CheckStatus", uservo.getUser()
											.getCheckStatus());
									startActivity(intent);
									sharePreferenceUtil
											.getEditor()
											.putString("userid",
													uservo.getUser().getId())
											.commit();
									sharePreferenceUtil
											.getEditor()
											.putInt("CheckStatus",
													uservo.getUser().getCheckStatus())
											.commit();
								} else {

									// An account under audit still opens ReserveActivity, with
									// CheckStatus forced to 0, but nothing is saved, so the next
									// launch shows the login screen again.
									if (ErrorCode.USERAUDIT == uservo.getCode()) {
										Intent intent = new Intent(
												LoginActivity.this,
												ReserveActivity.class);
										intent.putExtra("id", uservo.getUser().getId());
										intent.putExtra("CheckStatus", 0);
										startActivity(intent);
									} else if (ErrorCode.NOTDOCTORPERSONAGE == uservo.getCode()) {
										// SucceedActivity receives both the id and the code so it
										// can tell which state led there.
										Intent intentregister = new Intent(
												LoginActivity.this,
												SucceedActivity.class);
										intentregister.putExtra("id", uservo.getUser()
												.getId());
										intentregister
												.putExtra("code", uservo.getCode());
										startActivity(intentregister);
									} else if (ErrorCode.USERREJECT == uservo.getCode()) {
										// Builds a centred message inside a padded LinearLayout
										// and shows it as the body of an alert whose only button
										// just closes it.
										TextView tv_message = new TextView(
												LoginActivity.this);
										tv_message.setText("您的注册申请已被驳回，有问题请联系客服");
										tv_message.setTextSize(22);
										tv_message.setGravity(Gravity.CENTER);
										LinearLayout layout_msg = new LinearLayout(
												LoginActivity.this);
										LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.WRAP_CONTENT,
												LinearLayout.LayoutParams.WRAP_CONTENT);
										layout_msg.addView(tv_message, layoutParams);
										layout_msg.setPadding(0, 20, 0, 0);
										layout_msg.setGravity(Gravity.CENTER);
										// 弹出对话框
										AlertDialog.Builder dialog = new AlertDialog.Builder(
												LoginActivity.this);
										dialog.setTitle("提示");
										dialog.setView(layout_msg);
										dialog.setNegativeButton("确定", null);
										dialog.create();
										dialog.show();
									} else {
										// Any other unsuccessful code falls back to the generic
										// wrong phone or password message.
										ToastUtil.showSortToast(LoginActivity.this,
												"手机号或密码错误");
									}
								}

							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// Dismisses the progress dialog so it does not stay on screen
								// after a network failure, then reports the failure and logs the
								// Volley message.
								pDialog.dismiss();
								ToastUtil.showSortToast(LoginActivity.this, "网络异常，请稍后重试");
								Log.e(TAG, "-->" + error.getMessage());
							}
						});
	}
}
