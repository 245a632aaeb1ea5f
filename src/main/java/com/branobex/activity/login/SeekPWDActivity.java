/*
 * Resets the password of a phone number that is already registered. When the phone field reaches
 * 11 characters, the server is asked whether the number exists, and only a registered number
 * enables the code button. Getting a code starts a 60-second MyCount and stores the server's code
 * in msmcode. Submitting validates the form, compares the typed code with msmcode in onClick,
 * posts the new password and opens LoginActivity on success. The bottom support dialog offers
 * WeChat or the dialer, and all steps share state through fields, so a code must arrive before a
 * submit can pass.
 */
package com.branobex.activity.login;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
 * 找回密码
 * */
public class SeekPWDActivity extends Base2Activity implements
        View.OnClickListener {
    private static final String TAG = "SeekPWDActivity";
    private EditText call_phone;
    /**
     * Phone number shared by the existence check, the code request and the password update; the
     * watcher sets it at 11 characters, and the code button click and validate set it again.
     */
    private String callPhone;
    private EditText verification_code, reset_password;
    private Button seekpwd_button_getrandom, longButton;
    /**
     * Code returned by the server for the last code request; null until a reply carrying one
     * arrives.
     */
    private String msmcode;
    private MyCount myCount;
    private String verificationCode;// 验证码
    private String resetPassword;// 重置密码
    private UserVo uservo;

    private IWXAPI api;

    private Button contactCustomerService;
    private TextView cancel;
    private AlertDialog dlg;
    private TextView textView_wx;
    private TextView info_phone;
    private TextView callNumber;
    private TextView info_qq;
    /**
     * Same text as verificationCode, compared with msmcode in onClick after validate passes;
     * equals against a null msmcode is false, so submitting before a code arrives shows the
     * wrong-code toast.
     */
    private String code;
    private LinearLayout title_linear_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_seekpwd);

        // The WeChat API is registered up front so the support dialog's openWXApp call can use it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        initView();
    }

    private void initView() {
        title_linear_back = (LinearLayout) findViewById(R.id.title_linear_back);
        title_linear_back.setOnClickListener(this);
        // 联系客服按钮
        contactCustomerService = (Button) findViewById(R.id.contactCustomerService);
        contactCustomerService.setOnClickListener(this);
        // 提交修改密码按钮
        longButton = (Button) findViewById(R.id.longButton);
        longButton.setOnClickListener(this);
        // 获取验证码按钮
        seekpwd_button_getrandom = (Button) findViewById(R.id.seekpwd_button_getrandom);
        seekpwd_button_getrandom.setOnClickListener(this);
        // 验证码
        verification_code = (EditText) findViewById(R.id.verification_code);
        // 重置密码
        reset_password = (EditText) findViewById(R.id.reset_password);
        // 手机号码
        call_phone = (EditText) findViewById(R.id.call_phone);
        call_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly 11 characters stores the number and checks whether it is registered; any
                // other length disables the code button until a check answers again.
                if (s.length() == 11) {
                    callPhone = call_phone.getText().toString();
                    mIsRegistration();
                } else {
                    seekpwd_button_getrandom.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.contactCustomerService:
                // Shown before its window content is replaced with dialog_info; the clickable
                // views are found through the window because they belong to that layout.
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
                // A false return from openWXApp is taken to mean WeChat is not installed.
                boolean installed = api.openWXApp();
                if (installed == false) {
                    ToastUtil.showSortToast(SeekPWDActivity.this, "您还没有安装微信客户端");
                }

                break;
            case R.id.info_phone:
                dlg.cancel();
                // The dialer is launched only when at least one activity resolves the dial intent.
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
            // 获取验证码
            case R.id.seekpwd_button_getrandom:
                // This click reads the field again, so the number sent is whatever the field holds
                // now; only emptiness and fewer than 11 characters are rejected.
                callPhone = call_phone.getText().toString();
                if (StringUtils.isEmpty(callPhone)) {
                    ToastUtil.showSortToast(SeekPWDActivity.this, "手机号不能为空");

                } else if (callPhone.length() < 11) {
                    ToastUtil.showSortToast(SeekPWDActivity.this, "手机号不能少于11位");
                } else {
                    // Counts down 60000 ms in 1000 ms ticks, 60 ticks in all, driving the code
                    // button; the request is sent right after the countdown starts.
                    myCount = new MyCount(60000L, 1000L,
                            seekpwd_button_getrandom, this);
                    myCount.start();
                    seekpwd_button_getrandom.setEnabled(true);
                    mGetverifyCode();
                }
                break;
            // 提交修改密码
            case R.id.longButton:
                if (validate()) {
                    // The typed code is matched against the server's code here, not in validate; a
                    // null msmcode makes equals false and leads to the wrong-code toast.
                    if (code.equals(msmcode)) {
                        mSubmitPassword();

                    } else {
                        ToastUtil.showLongToast(SeekPWDActivity.this, "验证码错误");

                    }

                }
                break;
        }

    }

    // 验证
    private boolean validate() {
        boolean valid = false;
        // Every field is read again, and the first failing check shows its toast. The code match
        // is left to onClick, and no agreement box is checked here. For example, a 17-character
        // password fails the 6-to-16 length rule.
        callPhone = call_phone.getText().toString();
        verificationCode = verification_code.getText().toString();
        resetPassword = reset_password.getText().toString();
        code = verification_code.getText().toString();

        if (StringUtils.isEmpty(callPhone)) {
            ToastUtil.showSortToast(getApplicationContext(), "请输入手机号");
        } else if (callPhone.length() < 11) {
            ToastUtil.showSortToast(getApplicationContext(), "手机号不能少于11位");
        } else if (StringUtils.isEmpty(verificationCode)) {
            ToastUtil.showSortToast(getApplicationContext(), "请输入验证码");
        } else if (StringUtils.isEmpty(resetPassword)) {
            ToastUtil.showSortToast(getApplicationContext(), "请输入密码");
        } else if (resetPassword.length() < 6 || resetPassword.length() > 16) {
            ToastUtil.showSortToast(getApplicationContext(), "密码不能少于6位或者大于16位");
        } else {
            valid = true;
        }

        return valid;
    }

    /** 获取验证码 */
    private void mGetverifyCode() {

        Map<String, String> params = new HashMap<String, String>();
        // Sent under the key phoneNum, while the other requests use phone.
        params.put("phoneNum", callPhone);
        VolleyHttpClient volleyHttpClient = VolleyHttpClient
                .getInstance(SeekPWDActivity.this.getApplicationContext());
        String url = "http://203.0.113.10:8080/service/mobile/user/getVerifyCode4App";
        volleyHttpClient.post(url, params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {

                        uservo = JSONObject.parseObject(res, UserVo.class);

                        // Whether the send worked is judged only by a non-empty msmCode in the
                        // reply.
                        msmcode = uservo.getMsmCode();
                        if (msmcode == null || msmcode.equals("")) {
                            ToastUtil.showLongToast(SeekPWDActivity.this,
                                    "获取失败,请检查手机号码是否正确");
                        } else {
                            ToastUtil.showLongToast(SeekPWDActivity.this,
                                    "验证码已发送，请注意查收");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The countdown is stopped and onFinish is called directly, so MyCount's
                        // end-of-countdown handling runs at once.
                        myCount.cancel();
                        myCount.onFinish();
                        ToastUtil.showLongToast(SeekPWDActivity.this, "获取失败,请稍后重试");
                        Log.e(TAG, "-->" + error.getMessage());
                    }
                });
    }

    /** 确定修改密码 */
    private void mSubmitPassword() {
        // pDialog comes from Base2Activity and is dismissed in both the success and error
        // listeners.
        pDialog.show();

        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", callPhone);
        params.put("userType", "1");
        // newPassword and verifyCode come from the snapshot validate took just before this call.
        params.put("newPassword", resetPassword);
        params.put("verifyCode", verificationCode);
        VolleyHttpClient volleyHttpClient = VolleyHttpClient
                .getInstance(SeekPWDActivity.this.getApplicationContext());
        String url = "http://203.0.113.10:8080/service/mobile/user/updateUserPassword";
        volleyHttpClient.post(url, params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {

                        pDialog.dismiss();
                        uservo = JSONObject.parseObject(res, UserVo.class);
                        // A true status shows the success toast and starts LoginActivity, while
                        // this activity stays open; any other status shows the failure toast.
                        if (uservo.isStatus() == true) {
                            ToastUtil.showSortToast(SeekPWDActivity.this,
                                    "密码修改成功");
                            // 跳转到登录
                            Intent intent = new Intent();
                            intent.setClass(SeekPWDActivity.this,
                                    LoginActivity.class);
                            startActivity(intent);
                        } else {
                            ToastUtil.showSortToast(SeekPWDActivity.this,
                                    "手机号或密码错误");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        ToastUtil.showSortToast(SeekPWDActivity.this, "网络异常，请稍后重试");
                        Log.e(TAG, "-->" + error.getMessage());
                    }
                });
    }

    /** 检查手机号是否已经注册 */
    private void mIsRegistration() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", callPhone);
        params.put("userType", "1");
        VolleyHttpClient volleyHttpClient = VolleyHttpClient
                .getInstance(SeekPWDActivity.this.getApplicationContext());
        String url = "http://203.0.113.10:8080/service/mobile/user/checkPhoneIsIn4App";
        volleyHttpClient.post(url, params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {

                        uservo = JSONObject.parseObject(res, UserVo.class);
                        // Unlike the sign-up check, a registered number enables the code button,
                        // and any other reply shows a toast and disables it.
                        if (uservo.getCode() == ErrorCode.PHONE_IS_INREGISTER) {
                            seekpwd_button_getrandom.setEnabled(true);
                        } else {
                            ToastUtil.showLongToast(SeekPWDActivity.this,
                                    "该手机号没有注册，不能修改密码");
                            seekpwd_button_getrandom.setEnabled(false);

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error only writes a log entry, so the code button keeps the
                        // state the watcher left it in.
                        Log.e(TAG, "-->" + error.getMessage());
                    }
                });
    }

}
