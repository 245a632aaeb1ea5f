/*
 * Lists a doctor's historical bills in an expandable sticky-header list. The doctor id arrives as
 * the "doctorId" intent extra. onCreate builds the views and sends a single request, and its JSON
 * array response is parsed into DoctorBillDetailVo items. Those items go into the list
 * MyAccountBillAdapter was constructed with, and then mAdapter.update() is called. Tapping a
 * header collapses or expands the rows beneath it, and the data is fetched once per creation, not
 * on resume.
 */
package com.branobex.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.adapter.MyAccountBillAdapter;
import com.branobex.doctor.R;
import com.branobex.helper.AnimationExecutor;
import com.branobex.utils.Base2Activity;
import com.branobex.view.sticky.ExpandableStickyListHeadersListView;
import com.branobex.view.sticky.StickyListHeadersListView;
import com.branobex.vo.DoctorBillDetailVo;
import com.branobex.volle.VolleyHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAccountBillActivity extends Base2Activity implements View.OnClickListener {
    private static final String TAG = MyAccountBillActivity.class.getSimpleName();
    private LinearLayout title_linear_back;
    private TextView title_price;
    private ExpandableStickyListHeadersListView bill_lv_list;

    private String doctorId;
    /**
     * Created with the field so the adapter can receive it in initView before any data exists;
     * responses refill this same list in place.
     */
    private List<DoctorBillDetailVo> detailUserVos = new ArrayList<>();

    private MyAccountBillAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_bill);
        doctorId = getIntent().getStringExtra("doctorId");
        initView();
        getAccountInfo();
    }

    private void initView() {
        title_linear_back = (LinearLayout) findViewById(R.id.title_linear_back);
        title_linear_back.setOnClickListener(this);
        title_price = (TextView) findViewById(R.id.title_price);
        title_price.setText("历史账单");
        bill_lv_list = (ExpandableStickyListHeadersListView) findViewById(R.id.bill_lv_list);
        bill_lv_list.setAnimExecutor(new AnimationExecutor());
        // A header tap expands a collapsed headerId and collapses any other; the AnimationExecutor
        // set above is given to the list for these changes.
        bill_lv_list.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
                if (bill_lv_list.isHeaderCollapsed(headerId)) {
                    bill_lv_list.expand(headerId);
                } else {
                    bill_lv_list.collapse(headerId);
                }
            }
        });
        mAdapter = new MyAccountBillAdapter(this, detailUserVos);
        bill_lv_list.setAdapter(mAdapter);
    }

    /**
     * Exposes the intent's doctor id to code holding this activity; it is null if the extra was
     * absent.
     */
    public String getDoctorId() {
        return doctorId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_linear_back:
                finish();
                break;
        }
    }

    /**
     * Nothing reloads here, unlike the detail screen, because the list is fetched only once from
     * onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getAccountInfo() {
        // showProgress is paired with cancelProgress in both callbacks, so the indicator closes on
        // success and failure alike.
        showProgress();
        String url = "http://203.0.113.10:8080/warmdoctor/mobile/doctorbill/doctorHistoryBill.ap";
        Map<String, String> params = new HashMap<>();
        params.put("doctorId", doctorId);
        VolleyHttpClient.getInstance(getApplicationContext()).post(url, params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                cancelProgress();
                List<DoctorBillDetailVo> detailVos = JSONArray.parseArray(res, DoctorBillDetailVo.class);
                // Cleared before adding so a repeated response does not append duplicates; a null
                // parse result leaves the list empty.
                detailUserVos.clear();
                if (detailVos != null)
                    detailUserVos.addAll(detailVos);
                mAdapter.update();
                // The empty view is attached only after a response or error arrives, so the
                // placeholder cannot appear while the request is still running. After an error the
                // list stays empty and the placeholder shows.
                bill_lv_list.setEmptyView(findViewById(R.id.bill_relative_null));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //获取数据失败
                cancelProgress();
                bill_lv_list.setEmptyView(findViewById(R.id.bill_relative_null));
                Log.e(TAG, "-->" + error.getMessage());
            }
        });
    }
}
