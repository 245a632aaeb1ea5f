/*
 * Shows a doctor's past reservations in a paged list, either all of them or those matching a
 * search term, and opens a patient's page when a row is tapped. Two separate page counters, aPage
 * for the full list and sPage for search, feed mGetAllInfo and mSosoPatient. Both request 15 rows
 * per page and fill the shared reservations list behind the adapter. A non-load call fetches page
 * one and replaces the list, while a load call appends the next page. The content field decides
 * which request refresh, load-more and resume use. onCreate reads the "id" extra before the first
 * request because every request sends it as userId.
 */
package com.branobex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.adapter.HistoryReservationAdapter;
import com.branobex.doctor.R;
import com.branobex.utils.Base2Activity;
import com.branobex.utils.ToastUtil;
import com.branobex.view.RefreshLayout;
import com.branobex.vo.DoctorReservation;
import com.branobex.vo.DoctorReservationVo;
import com.branobex.volle.VolleyHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class HistoryReservationActivity extends Base2Activity implements
		View.OnClickListener {

	private ListView list_patient;
	private Button button_soso;
	/**
	 * Page numbers start at 1. Each is reset to 1 for a fresh fetch, pre-incremented on load-more,
	 * and decremented again if that request hits a network error.
	 */
	private int aPage = 1;
	private int sPage = 1;
	/**
	 * content holds the search text and is reread from the search box before each refresh, load or
	 * search click; an empty value means the full list.
	 */
	private String content, id;
	private static final String TAG = "HistoryReservationActivity";
	private HistoryReservationAdapter adapter;
	private EditText editText_soso;
	private DoctorReservationVo infoVo;
	private List<DoctorReservation> reservations;
	private TextView no_content;
	private RefreshLayout mRefreshLayout;
	private LinearLayout title_linear_back;
	private EditText mEditText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.histor_reservation);

		initView();
		id = getIntent().getStringExtra("id");

		mGetAllInfo(aPage, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skips reloading while a swipe refresh is running. This also runs right after onCreate,
		// so every appearance of the screen, the first included, requests page one.
		if (mRefreshLayout != null && !mRefreshLayout.isRefreshing()) {
			showProgress();
			// 回到本页时从第一页重新加载当前列表（全部或搜索结果）
			if (StringUtils.isEmpty(content)) {
				aPage = 1;
				mGetAllInfo(aPage, false);
			} else {
				sPage = 1;
				mSosoPatient(sPage, false);
			}
		}
	}

	private void initView() {
		title_linear_back = (LinearLayout) findViewById(R.id.title_linear_back);
		title_linear_back.setOnClickListener(this);
		list_patient = (ListView) findViewById(R.id.list_patient);
		editText_soso = (EditText) findViewById(R.id.editText_soso);
		button_soso = (Button) findViewById(R.id.button_soso);
		button_soso.setOnClickListener(this);
		no_content = (TextView) findViewById(R.id.no_content);

		mRefreshLayout = (RefreshLayout) findViewById(R.id.luntan_matchtalk_refreshLayout_left);

		// 设置颜色方案
		mRefreshLayout.setColorScheme(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);

		mRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The reload starts one second after the swipe, and the search box is read
						// when the delay ends, not when the swipe begins.
						mRefreshLayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								content = editText_soso.getText().toString();
								if (StringUtils.isEmpty(content)) {
									aPage = 1;
									mGetAllInfo(aPage, false);
								} else {
									sPage = 1;
									mSosoPatient(sPage, false);
								}

							}
						}, 1000);
					}
				});

		mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				content = editText_soso.getText().toString();
				if (StringUtils.isEmpty(content)) {
					// Pre-increment moves to the next page before the request; the error listener
					// steps it back so the next load asks for the same page again.
					mGetAllInfo(++aPage, true);
				} else {
					mSosoPatient(++sPage, true);
				}
			}
		});
		reservations = new ArrayList<DoctorReservation>();
		adapter = new HistoryReservationAdapter(this, reservations);
		list_patient.setAdapter(adapter);

		list_patient.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes straight into reservations, the same list the adapter
				// shows, which is why every change to it is followed by notifyDataSetChanged.
				DoctorReservation doctorReservation = reservations.get(position);
				Intent intent = new Intent();
				intent.setClass(HistoryReservationActivity.this, PatientActivity.class);
				intent.putExtra("PatientId", doctorReservation.getPatientId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_soso:
			content = editText_soso.getText().toString();

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText_soso.getWindowToken(), 0);
			// An empty search shows a toast and leaves the list as shown, though content is now
			// empty, so later refreshes and loads use the full list.
			if (StringUtils.isEmpty(content)) {
				ToastUtil.showLongToast(HistoryReservationActivity.this, "搜索内容不能为空");
			} else {
				sPage = 1;
				mSosoPatient(sPage, false);
			}

			break;
		case R.id.title_linear_back:
			finish();
			break;
		}
	}

	/**
	 * 获取历史预约
	 */
	private void mGetAllInfo(int page, final boolean isLoad) {
		// isLoad true appends the next page and stops the load-more footer; false replaces the
		// list and stops the swipe spinner.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", id);
		params.put("page", String.valueOf(page));
		params.put("rp", "15");

		VolleyHttpClient
				.getInstance(getApplicationContext())
				.post("http://203.0.113.10:8080/warmdoctor/mobile/doctor/showShowHistoryReserv4App", params, null,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String arg0) {
								cancelProgress();

								infoVo = JSONObject.parseObject(arg0,
										DoctorReservationVo.class);
								// On success a page-one fetch clears the old rows before adding,
								// so a reload returning no rows leaves an empty list. The
								// empty-state text appears only when a non-load call gets a false
								// status.
								if (infoVo.isStatus()) {
									if (isLoad) {
										mRefreshLayout.setLoading(false);
									} else {
										reservations.clear();
										mRefreshLayout.setRefreshing(false);
									}

									if (infoVo.getDoctorReservationList()
											.size() > 0) {
										reservations.addAll(infoVo
												.getDoctorReservationList());
										list_patient.setVisibility(View.VISIBLE);
										no_content.setVisibility(View.GONE);
									}
									adapter.notifyDataSetChanged();
								}else{
					                // A false status while loading more only stops the footer;
					                // aPage keeps its incremented value, unlike on the
					                // network-error path.
					                if(isLoad){
					                    mRefreshLayout.setLoading(false);
					                }else{
					                    list_patient.setVisibility(View.GONE);
					                    no_content.setVisibility(View.VISIBLE);
					                    no_content.setText("亲，没有您的病人信息！");
					                    mRefreshLayout.setRefreshing(false);
					                }
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {
								cancelProgress();
								if (isLoad) {
									mRefreshLayout.setLoading(false);
									aPage--;
								} else {
									mRefreshLayout.setRefreshing(false);
								}
								ToastUtil.showLongToast(HistoryReservationActivity.this, "网络异常，请稍后重试");
								Log.e(TAG, "-->" + arg0.getMessage());
							}
						});
	}

	/**
	 * 病人搜索
	 */
	private void mSosoPatient(int page, final boolean isLoad) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", id);
		params.put("param", content);
		params.put("page", String.valueOf(page));
		params.put("rp", "15");
		// Search uses the same 15-row pages, sends the text as param and adds isOver set to "1".
		params.put("isOver", "1");

		VolleyHttpClient
				.getInstance(getApplicationContext())
				.post("http://203.0.113.10:8080/warmdoctor/mobile/doctor/searchPatientByStr4App", params, null,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String arg0) {
								cancelProgress();
								// The spinner or footer is stopped before parsing, so it stops
								// even when the status is false.
								if (isLoad) {
									mRefreshLayout.setLoading(false);
								} else {
									mRefreshLayout.setRefreshing(false);
								}
								infoVo = JSONObject.parseObject(arg0,
										DoctorReservationVo.class);
								// A false status leaves the list as it was. The no-match toast
								// fires whenever the list is empty after a successful reply,
								// including a load-more that adds nothing to an empty list.
								if (infoVo.isStatus()) {
									if (!isLoad) {
										reservations.clear();
									}

									if (infoVo.getDoctorReservationList()
											.size() > 0) {

										reservations.addAll(infoVo
												.getDoctorReservationList());
									}
									adapter.notifyDataSetChanged();
									if (reservations.size() == 0) {
										ToastUtil
												.showLongToast(
														HistoryReservationActivity.this,
														"亲，没有查到，换个词再试试！");
									}
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {
								cancelProgress();
								if (isLoad) {
									mRefreshLayout.setLoading(false);
									sPage--;
								} else {
									mRefreshLayout.setRefreshing(false);
								}
								ToastUtil.showLongToast(HistoryReservationActivity.this, "网络异常，请稍后重试");
								Log.e(TAG, "-->" + arg0.getMessage());
							}
						});
	}
}
