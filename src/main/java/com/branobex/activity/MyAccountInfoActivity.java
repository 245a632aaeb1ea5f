/*
 * Shows one billing period in detail, using the doctor id, start and end dates, and pre-tax and
 * tax amounts passed as intent extras. initView writes the totals straight from those extras. Each
 * onResume posts the dates and doctor id to fetch DoctorBillDetailVo items. These refill the list
 * shared with MyAccountInfoAdapter and may replace the bill count text, and headers in the sticky
 * list toggle between collapsed and expanded.
 */
package com.branobex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.adapter.MyAccountInfoAdapter;
import com.branobex.doctor.R;
import com.branobex.helper.AnimationExecutor;
import com.branobex.utils.Arith;
import com.branobex.utils.Base2Activity;
import com.branobex.utils.ToastUtil;
import com.branobex.view.AutoAjustSizeTextView;
import com.branobex.view.sticky.ExpandableStickyListHeadersListView;
import com.branobex.view.sticky.StickyListHeadersListView;
import com.branobex.vo.DoctorBillDetailVo;
import com.branobex.vo.DoctorBillVo;
import com.branobex.volle.VolleyHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MyAccountInfoActivity extends Base2Activity implements View.OnClickListener {

    private static final String TAG = MyAccountInfoActivity.class.getSimpleName();

    private TextView title;
    private LinearLayout title_linear_back;
    private AutoAjustSizeTextView info_tv_income, info_tv_revenue;
    private TextView info_tv_number, info_tv_farm;
    private ExpandableStickyListHeadersListView info_lv_list;

    /**
     * Period bounds as strings from the intent; if either is null or empty, getAccountInfo sends
     * no request.
     */
    private String startTime, endTime;
    private String doctorId;
    /**
     * Both amounts default to 0 when their extras are missing, so the header then shows "¥0.0"
     * figures rather than failing.
     */
    private double amount;
    private double taxAmount;

    private List<DoctorBillDetailVo> detailUserVos = new ArrayList<>();

    private MyAccountInfoAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        Intent intent = getIntent();
        doctorId = intent.getStringExtra("doctorId");
        startTime = intent.getStringExtra("startDate");
        endTime = intent.getStringExtra("endDate");
        amount = intent.getDoubleExtra("amount", 0);
        taxAmount = intent.getDoubleExtra("taxAmount", 0);
        initView();


    }

    private void initView() {
        title_linear_back = (LinearLayout) findViewById(R.id.title_linear_back);
        title_linear_back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("账单详情");
        
        info_tv_income = (AutoAjustSizeTextView) findViewById(R.id.info_tv_income);
        // Net income is Arith.sub of amount and tax, and the tax is shown as the service fee, so
        // tax 5.0 reads "¥5.0". Unlike the summary screen, these values have no space after the
        // currency sign.
        info_tv_income.setText("¥" + Arith.sub(amount, taxAmount));
        info_tv_revenue = (AutoAjustSizeTextView) findViewById(R.id.info_tv_revenue);
        info_tv_revenue.setText("¥" + taxAmount);
        info_tv_number = (TextView) findViewById(R.id.info_tv_number);
        // Placeholder until a response supplies billCount and clearing; it stays "0/0" if the
        // response has no items or the first item has no bills.
        info_tv_number.setText("0/0");
        info_tv_farm = (TextView) findViewById(R.id.info_tv_farm);
        info_tv_farm.setText("税前: ¥ " + amount);
        info_lv_list = (ExpandableStickyListHeadersListView) findViewById(R.id.info_lv_list);
        info_lv_list.setAnimExecutor(new AnimationExecutor());
        // Same toggle as the history list: a collapsed headerId expands and any other headerId
        // collapses.
        info_lv_list.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
                if (info_lv_list.isHeaderCollapsed(headerId)) {
                    info_lv_list.expand(headerId);
                } else {
                    info_lv_list.collapse(headerId);
                }
            }
        });
        mAdapter = new MyAccountInfoAdapter(this, detailUserVos);
        info_lv_list.setAdapter(mAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_linear_back:
                finish();
                break;
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen fetches the period again, and the
        // retry toast shows again if the dates are missing.
        getAccountInfo();
    }

    private void getAccountInfo() {
        // StringUtils.isEmpty is true for null as well as an empty string, which covers missing
        // extras. The guard returns before showProgress, so no indicator is left open.
        if (StringUtils.isEmpty(startTime) || StringUtils.isEmpty(endTime)) {
            ToastUtil.showSortToast(this, "请稍后重试");
            return;
        }
        showProgress();
        String url = "http://203.0.113.10:8080/warmdoctor/mobile/doctorbill/doctorBillList.ap";
        Map<String, String> params = new HashMap<>();
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("doctorId", doctorId);
        params.put("auditStatus", "");
        VolleyHttpClient.getInstance(getApplicationContext()).post(url, params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                cancelProgress();
                List<DoctorBillDetailVo> detailVos = JSONArray.parseArray(res, DoctorBillDetailVo.class);
                // reloaded on every resume, so drop the previous result first
                detailUserVos.clear();
                if (detailVos != null && detailVos.size() > 0) {
                    detailUserVos.addAll(detailVos);

                    // The count text comes only from the first bill of the first detail item, and
                    // later items do not affect it; for example, billCount 12 and clearing 8 show
                    // "12/8".
                    List<DoctorBillVo> billVoList = detailVos.get(0).getBillVoList();
                    if (billVoList != null && billVoList.size() > 0) {
                        DoctorBillVo doctorBillVo = billVoList.get(0);
                        Integer billCount = doctorBillVo.getBillCount();
                        Integer clearing = doctorBillVo.getClearing();
                        info_tv_number.setText(billCount + "/" + clearing);
                    }
                }
                mAdapter.update();
                // The placeholder is attached only after a reply, so it cannot flash during
                // loading; with an empty or null result the list stays empty and the placeholder
                // shows.
                info_lv_list.setEmptyView(findViewById(R.id.info_relative_null));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the previous list contents and count text stay in place; only the
                // progress indicator is closed and the error is logged.
                cancelProgress();
                info_lv_list.setEmptyView(findViewById(R.id.info_relative_null));
                Log.e(TAG, "-->" + error.getMessage());
            }
        });
    }
}
