/*
 * Lets a doctor edit two texts, a short resume and a specialty, prefilled from the launching
 * intent's "resume" and "good" extras, and posts both with the "docId" extra. init wires the views
 * and keeps each EditText's original RelativeLayout params, so onCheckedChanged can detach and
 * re-add the two fields in a new order to bring the chosen tab's field to the top. The save button
 * runs addDoctorResume, which closes without a request when nothing changed and checks that
 * neither field is blank. On a successful reply it returns RESULT_OK before finishing.
 */
package com.branobex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.doctor.R;
import com.branobex.entity.BaseVo;
import com.branobex.utils.BaseActivity;
import com.branobex.utils.ToastUtil;
import com.branobex.volle.VolleyHttpClient;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class EditDocResumeActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = EditDocResumeActivity.class.getSimpleName();
    /**
     * Values from the launching intent; oldResume and oldGood can be null when the extras are
     * absent.
     */
    private String docId,oldResume,oldGood;
    private RelativeLayout resume_relative_root;
    /**
     * Captured once in init so each field keeps the same position and size every time it is
     * re-added.
     */
    private RelativeLayout.LayoutParams lp_resume,lp_good;
    private EditText resume_et_resume,resume_et_good;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_edit);

        init();
    }

    private void init(){
        Intent intent = getIntent();
        docId = intent.getStringExtra("docId");
        oldResume = intent.getStringExtra("resume");
        oldGood = intent.getStringExtra("good");

        resume_relative_root = (RelativeLayout)findViewById(R.id.resume_relative_root);
        RadioGroup resume_rg_table = (RadioGroup) findViewById(R.id.resume_rg_table);
        resume_rg_table.setOnCheckedChangeListener(this);
        resume_et_resume = (EditText) findViewById(R.id.resume_et_resume);
        lp_resume = (RelativeLayout.LayoutParams) resume_et_resume.getLayoutParams();
        if(!StringUtils.isEmpty(oldResume)){
            resume_et_resume.setText(oldResume);
            // Puts the cursor after the prefilled text rather than at its start.
            resume_et_resume.setSelection(oldResume.length());
        }
        resume_et_good = (EditText) findViewById(R.id.resume_et_good);
        lp_good = (RelativeLayout.LayoutParams) resume_et_good.getLayoutParams();
        if(!StringUtils.isEmpty(oldGood)){
            resume_et_good.setText(oldGood);
            resume_et_good.setSelection(oldGood.length());
        }

        findViewById(R.id.title_linear_back).setOnClickListener(this);
        findViewById(R.id.resume_bt_save).setOnClickListener(this);
    }

    private void addDoctorResume(){
        final String resume = resume_et_resume.getText().toString().trim();
        final String good = resume_et_good.getText().toString().trim();
        // Both texts are trimmed before comparing, so adding only surrounding spaces counts as no
        // change and closes the screen without a request. String.equals returns false against a
        // null old value, so missing extras always lead on to the blank checks.
        if(resume.equals(oldResume)&&good.equals(oldGood)){
            finish();
            return;
        }
        // A blank field stops the save with a toast; the resume is checked first, so with both
        // blank only its message shows.
        if(StringUtils.isEmpty(resume)){
            ToastUtil.showSortToast(getApplicationContext(), "请输入您的微简历");
            return;
        }
        if(StringUtils.isEmpty(good)){
            ToastUtil.showSortToast(getApplicationContext(), "请输入您的擅长");
            return;
        }
        // The progress indicator started here is cancelled in both the success and the error
        // listener.
        showProgress();
        Map<String, String> params = new HashMap<String, String>();
        params.put("docId",docId);
        params.put("content",resume);
        params.put("specialty",good);
        VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8080/warmdoctor/mobile/doctorInfo/addDoctorResume", params, null, new Response.Listener<String>() {

            @Override
            public void onResponse(String arg0) {
                cancelProgress();
                BaseVo result = JSONObject.parseObject(arg0, BaseVo.class);
                // A null parse result or a false status counts as failure and keeps the screen
                // open for another try.
                if(result!=null&&result.isStatus()){
                    ToastUtil.showSortToast(getApplicationContext(), "修改成功");
                    // Returns the same intent the caller sent, so the caller gets RESULT_OK but no
                    // extras beyond those it passed in.
                    setResult(Activity.RESULT_OK, getIntent());
                    finish();
                }else{
                    ToastUtil.showSortToast(getApplicationContext(), "修改失败");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                cancelProgress();
                ToastUtil.showSortToast(getApplicationContext(), "请稍后重试");
                Log.e(TAG, "-->" + arg0.getMessage());
            }
        });
    }
    protected void onPause() {
        super.onPause();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resume_bt_save:
                addDoctorResume();
                break;
            case R.id.title_linear_back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // RelativeLayout draws later children above earlier ones, so both fields are detached and
        // re-added with the selected tab's field last, which puts it on top; the saved params keep
        // both positions unchanged.
        resume_relative_root.removeView(resume_et_resume);
        resume_relative_root.removeView(resume_et_good);
        switch (checkedId){
            case R.id.resume_rb_info:
                ((RadioButton)findViewById(R.id.resume_rb_info)).setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                ((RadioButton)findViewById(R.id.resume_rb_good)).setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                resume_relative_root.addView(resume_et_good,lp_good);
                resume_relative_root.addView(resume_et_resume, lp_resume);
                break;
            case R.id.resume_rb_good:
                ((RadioButton)findViewById(R.id.resume_rb_info)).setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                ((RadioButton)findViewById(R.id.resume_rb_good)).setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                resume_relative_root.addView(resume_et_resume, lp_resume);
                resume_relative_root.addView(resume_et_good,lp_good);
                break;
        }

    }
}
