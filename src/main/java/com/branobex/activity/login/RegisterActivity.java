/*
 * Drives phone-number sign-up. When the phone field reaches 11 characters, it asks the server
 * whether the number is already registered and enables or disables the code and submit buttons to
 * match. Requesting a code starts a 60-second MyCount on the button and stores the code the server
 * returns in msmcode. Submitting runs validate(), compares the typed code with msmcode locally,
 * posts the registration and opens SucceedActivity with the new user id. A support dialog at the
 * bottom of the screen opens WeChat or the dialer, and the terms screen is started for a result
 * that sets the agreement check box.
 */
package com.branobex.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.activity.ClauseActivity;
import com.branobex.doctor.R;
import com.branobex.entity.UserVo;
import com.branobex.utils.Base2Activity;
import com.branobex.utils.ErrorCode;
import com.branobex.utils.MyCount;
import com.branobex.utils.ToastUtil;
import com.branobex.volle.VolleyHttpClient;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 注册页面
 * */
public class RegisterActivity extends Base2Activity implements View.OnClickListener {
    private static final String TAG = "RegisterActivity";
    /**
     * Filled only by validate; mRegisterLogin reads the password again into a local of the same
     * name.
     */
    private String Password;
    /**
     * Phone number used by the availability check and the code request; the text watcher sets it
     * when the field holds exactly 11 characters, and validate sets it again.
     */
    private String namePhone;
    /**
     * Snapshot of the typed code taken in validate and sent as verifyCode with the registration
     * request.
     */
    private String verificationCode;
    private IWXAPI api;

    private Button get_verification_code, register_button_register;

    private EditText regiest_phone, password, verification_code;
    /**
     * Code returned by the server for the last code request; it stays null until a reply carrying
     * a code arrives, and validate compares the typed code against it.
     */
    private String msmcode;
    /**
     * A new MyCount is built on every code request, and that request's error listener cancels it.
     */
    private MyCount myCount;
    /**
     * Overwritten by every server reply parsed in this class.
     */
    private UserVo uservo;
    private CheckBox check_box;// 同意协议
    /**
     * Holds the same text as verificationCode; validate compares it with msmcode using equals, so
     * a null msmcode simply fails the check.
     */
    private Object code;
    private Button  agree;
    private TextView cancel;
    /**
     * Support dialog built in onClick; the WeChat, phone and cancel cases dismiss it, and they can
     * only fire after it exists because their views live inside it.
     */
    private AlertDialog dlg;
    private TextView textView_wx;
    private TextView info_phone;
    private Button haveAnAccount,contactCustomerService;
    private TextView callNumber;
    private TextView info_qq;
    private LinearLayout title_linear_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_register);
        // The WeChat API object is created and registered here so the support dialog's WeChat
        // entry can call openWXApp later.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");

        initView();
    }

    private void initView() {

        title_linear_back = (LinearLayout) findViewById(R.id.title_linear_back);
        title_linear_back.setOnClickListener(this);
        // 已有账号按钮
        haveAnAccount = (Button) findViewById(R.id.haveAnAccount);
        haveAnAccount.setOnClickListener(this);
        // 联系客服按钮
        contactCustomerService = (Button) findViewById(R.id.contactCustomerService);
        contactCustomerService.setOnClickListener(this);
        // 服务条款按钮
        agree = (Button) findViewById(R.id.agree);
        agree.setOnClickListener(this);
        // 提交注册按钮
        register_button_register = (Button) findViewById(R.id.register_button_register);
        register_button_register.setOnClickListener(this);
        // 验证码
        verification_code = (EditText) findViewById(R.id.verification_code);
        // 获取验证码按钮
        get_verification_code = (Button) findViewById(R.id.get_verification_code);
        get_verification_code.setOnClickListener(this);
        // 密码
        password = (EditText) findViewById(R.id.password);
        check_box = (CheckBox) findViewById(R.id.check_box);
        // 注册电话
        regiest_phone = (EditText) findViewById(R.id.regiest_phone);
        // The field's length drives the buttons: exactly 11 characters stores the number and asks
        // the server whether it is taken, while any other length disables the code button, so
        // trimming to 10 characters disables it until the next check answers.
        regiest_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 11) {
                    namePhone = regiest_phone.getText().toString();
                    mIsRegistration();
                } else {
                    get_verification_code.setEnabled(false);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {

        // Shared by the haveAnAccount and agree cases, each of which sets its own target class.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.contactCustomerService:
                // The dialog is shown before its window content is replaced with dialog_info, and
                // the clickable views are found through the window because they belong to that
                // layout, not to the activity.
                dlg = new AlertDialog.Builder(this).create();
                dlg.show();
                Window window = dlg.getWindow();
                // 使用自定义的客服对话框布局，显示在底部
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
                // A false return from openWXApp is treated as WeChat not being installed.
                boolean installed = api.openWXApp();
                if (installed == false) {
                    ToastUtil.showSortToast(RegisterActivity.this, "您还没有安装微信客户端");
                }

                break;
            case R.id.info_phone:
                dlg.cancel();
                // The dial intent is started only when queryIntentActivities finds at least one
                // handler, so a device with no dialer gets no launch instead of an
                // ActivityNotFoundException.
                Uri uri = Uri.parse("tel:400-000-0000");
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, uri);
                PackageManager pm = getPackageManager();
                List<ResolveInfo> resolves = pm.queryIntentActivities(dialIntent, PackageManager.GET_ACTIVITIES);
                boolean isIntentSafe = resolves.size() > 0 ? true : false;
                if (isIntentSafe) {
                    startActivity(dialIntent);
                }
                break;
            case R.id.cancel:
                dlg.cancel();
                break;
            case R.id.title_linear_back:
                finish();
                break;
            // 有账号，去登录
            case R.id.haveAnAccount:
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                break;
            // 获取验证码
            case R.id.get_verification_code:
                // Checks namePhone, which the watcher filled when the field last reached 11
                // characters, not the field's current text.
                if (StringUtils.isEmpty(namePhone)) {
                    ToastUtil.showSortToast(RegisterActivity.this, "手机号不能为空");

                } else if (namePhone.length() < 11) {
                    ToastUtil.showSortToast(RegisterActivity.this, "手机号不能少于11位");
                } else {
                    // Counts down 60000 ms in 1000 ms ticks, 60 ticks in all, with the code button
                    // handed to MyCount; the request is sent right after the countdown starts.
                    myCount = new MyCount(60000L, 1000L, get_verification_code, this);
                    myCount.start();
                    get_verification_code.setEnabled(true);
                    mGetverifyCode();
                }
                break;
            // 注册
            case R.id.register_button_register:
                if (validate()) {
                    String enteredCode = verification_code.getText().toString();
                    // msmcode cannot be null here, because validate returns true only after
                    // code.equals(msmcode) has succeeded.
                    if (msmcode.equals(enteredCode))
                        mRegisterLogin();
                    else {
                        ToastUtil.showLongToast(RegisterActivity.this, "验证码错误");
                    }
                }
                break;
            // 我同意
            case R.id.agree:
                intent.setClass(this, ClauseActivity.class);
                // The current check state goes to the terms screen, whose answer comes back under
                // request code 9342 in onActivityResult.
                intent.putExtra("isChecked", check_box.isChecked());

                startActivityForResult(intent, 9342);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request code changes the box; backing out of the terms screen
        // leaves it as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == 9342) {
            boolean isChecked = data.getBooleanExtra("isChecked", false);
            if (isChecked) {
                check_box.setChecked(true);
            } else {
                check_box.setChecked(false);
            }

        }
    }

    /** 验证 */
    private boolean validate() {

        boolean valid = false;
        // Every field is read again from the views, and the first failing check shows its toast
        // and leaves valid false. For example, a 5-character password passes the phone and code
        // checks but stops at the 6-to-16 length rule.
        namePhone = regiest_phone.getText().toString();
        Password = password.getText().toString();
        verificationCode = verification_code.getText().toString();
        code = verification_code.getText().toString();

        if (StringUtils.isEmpty(namePhone)) {
            ToastUtil.showSortToast(getApplicationContext(), "请输入手机号");
        } else if (namePhone.length() < 11) {
            ToastUtil.showSortToast(getApplicationContext(), "手机号不能少于11位");
        } else if (StringUtils.isEmpty(verificationCode)) {
            ToastUtil.showSortToast(getApplicationContext(), "请输入验证码");
        } else if (StringUtils.isEmpty(Password)) {
            ToastUtil.showSortToast(getApplicationContext(), "请输入密码");
        } else if (Password.length() < 6 || Password.length() > 16) {
            ToastUtil.showSortToast(getApplicationContext(), "密码不能少于6位或者大于16位");
        } else if (!check_box.isChecked()) {
            ToastUtil.showSortToast(getApplicationContext(), "请同意服务条款");
        } else if (!code.equals(msmcode)) {
            ToastUtil.showSortToast(getApplicationContext(), "验证码输入错误");
        } else {
            valid = true;
        }

        return valid;
    }

    /** 注册 */
    private void mRegisterLogin() {

        // pDialog comes from Base2Activity and is dismissed in both the success and error
        // listeners.
        pDialog.show();
        String phone = regiest_phone.getText().toString();
        // Read again from the view; this local hides the Password field.
        String Password = password.getText().toString();
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);

        params.put("password", Password);
        // verificationCode is the value captured by the validate call that came just before this
        // request.
        params.put("verifyCode", verificationCode);
        params.put("userType", "1");
        VolleyHttpClient volleyHttpClient = VolleyHttpClient
                .getInstance(RegisterActivity.this.getApplicationContext());
        String url = "http://203.0.113.10:8080/service/mobile/user/userRegister4App";
        volleyHttpClient.post(url, params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {

                        pDialog.dismiss();
                        // Success is read from the status flag of the parsed UserVo. On success,
                        // the new user id and a code of 0 go to SucceedActivity, and this activity
                        // finishes so Back does not return to the form.
                        uservo = JSONObject.parseObject(res, UserVo.class);
                        if (uservo.isStatus() == true) {
                            Intent intentregister = new Intent(
                                    RegisterActivity.this,
                                    SucceedActivity.class);
                            intentregister.putExtra("id", uservo.getUser()
                                    .getId());
                            intentregister.putExtra("code", 0);
                            startActivity(intentregister);
                            finish();
                        } else {
                            ToastUtil.showSortToast(RegisterActivity.this,
                                    "注册失败，请重新注册");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        ToastUtil.showSortToast(RegisterActivity.this, "网络异常，请稍后重试");
                        Log.e(TAG, "-->" + error.getMessage());
                    }
                });
    }

    /** 获取验证码 */
    private void mGetverifyCode() {

        Map<String, String> params = new HashMap<String, String>();
        // Sent under the key phoneNum, while the other two requests use phone.
        params.put("phoneNum", namePhone);
        VolleyHttpClient volleyHttpClient = VolleyHttpClient
                .getInstance(RegisterActivity.this.getApplicationContext());
        String url = "http://203.0.113.10:8080/service/mobile/user/getVerifyCode4App";
        volleyHttpClient.post(url, params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {

                        uservo = JSONObject.parseObject(res, UserVo.class);

                        // Whether the send worked is judged only by a non-empty msmCode in the
                        // reply, not by a status flag.
                        msmcode = uservo.getMsmCode();
                        if (msmcode == null || msmcode.equals("")) {
                            ToastUtil.showLongToast(RegisterActivity.this,
                                    "获取失败,请检查手机号码是否正确");
                        } else {
                            ToastUtil.showLongToast(RegisterActivity.this,
                                    "验证码已发送，请注意查收");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The countdown is stopped and onFinish is called directly, so MyCount's
                        // end-of-countdown handling runs at once instead of after the full 60
                        // seconds.
                        myCount.cancel();
                        myCount.onFinish();
                        ToastUtil.showLongToast(RegisterActivity.this, "获取失败,请稍后重试");
                        Log.e(TAG, "-->" + error.getMessage());
                    }
                });
    }

    /** 注册之前先检查是已经注册 */
    private void mIsRegistration() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", namePhone);
        // Same userType value as the registration request sends.
        params.put("userType", "1");
        VolleyHttpClient volleyHttpClient = VolleyHttpClient
                .getInstance(RegisterActivity.this.getApplicationContext());
        String url = "http://203.0.113.10:8080/service/mobile/user/checkPhoneIsIn4App";
        volleyHttpClient.post(url, params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {

                        uservo = JSONObject.parseObject(res, UserVo.class);
                        // A PHONE_IS_INREGISTER reply disables both the code and submit buttons;
                        // any other code enables both.
                        if (uservo.getCode() == ErrorCode.PHONE_IS_INREGISTER) {
                            ToastUtil.showLongToast(RegisterActivity.this,
                                    "该手机号已注册");
                            register_button_register.setEnabled(false);
                            get_verification_code.setEnabled(false);
                        } else {
                            get_verification_code.setEnabled(true);
                            register_button_register.setEnabled(true);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error only writes a log entry, so the buttons keep their last
                        // state; the code button stays disabled if the watcher had just disabled
                        // it.
                        Log.e(TAG, "-->" + error.getMessage());
                    }
                });
    }

}
