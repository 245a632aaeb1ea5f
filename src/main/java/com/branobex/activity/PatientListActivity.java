/*
 * Shows a doctor's patients in a paged list that can be narrowed by a search box, and opens a
 * patient's detail page when a row is tapped. mPatient fetches the unfiltered list and
 * mSosoPatient fetches search results, both from the same endpoint, the first with an empty param.
 * Pull-to-refresh, load-more and the search button decide which of the two to call from the
 * current search text. Both fill the single reservations list that the adapter displays, clearing
 * it on a refresh and appending to it on a load-more.
 */
package com.branobex.activity;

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
import com.branobex.adapter.PatientListAdapter;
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

/**
 * 搜索联系人页面
 * 
 */
public class PatientListActivity extends Base2Activity implements
		View.OnClickListener {
	private static final String TAG = "PatientListActivity"; // Log输出标志
	private Button button_soso;
	private RefreshLayout mRefreshLayout;
	private EditText editText_soso; // 搜索内容框
	/**
	 * content holds the search text as last read from editText_soso; id is the user id taken from
	 * the launching intent and sent as userId on every request.
	 */
	private String content, id; // 搜索内容 // 登录用户信息
	private DoctorReservationVo infoVo;
	private LinearLayout title_linear_back;
	/**
	 * aPage pages the unfiltered list and sPage pages search results; each is reset to 1 on
	 * refresh and decremented when a load-more request fails, so the next pull asks for the same
	 * page again.
	 */
	private int sPage = 1, aPage = 1;
	/**
	 * Same list object that the adapter renders; it is only changed through clear/addAll followed
	 * by notifyDataSetChanged, which keeps rows and positions in step.
	 */
	private List<DoctorReservation> reservations;
	private ListView list_patient; // 数据显示列表
	private PatientListAdapter adapter; // 要使用的适配器
	private TextView no_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_soso);
		initView();
		id = getIntent().getStringExtra("id");
		showProgress();
		// The progress shown just before is dismissed only in mPatient's callbacks, on success and
		// on error alike.
		mPatient(aPage, false); // 刷新获取所有联系人页面
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 初始化控件
	private void initView() {
		no_content = (TextView) findViewById(R.id.no_content);
		title_linear_back = (LinearLayout) findViewById(R.id.title_linear_back);
		title_linear_back.setOnClickListener(this);
		list_patient = (ListView) findViewById(R.id.list_patient);
		list_patient.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View v,
					int position, long id) {
				// position indexes reservations directly, which works because the adapter is built
				// on this very list.
				DoctorReservation doctorReservation = reservations.get(position);
				Intent intent = new Intent();
				intent.setClass(PatientListActivity.this, PatientActivity.class);
				intent.putExtra("PatientId", doctorReservation.getPatientId());
				startActivity(intent);
			}

		});
		reservations = new ArrayList<DoctorReservation>();
		adapter = new PatientListAdapter(this, reservations);
		list_patient.setAdapter(adapter);
		editText_soso = (EditText) findViewById(R.id.editText_soso);
		button_soso = (Button) findViewById(R.id.button_soso);
		button_soso.setOnClickListener(this);
		mRefreshLayout = (RefreshLayout) findViewById(R.id.luntan_matchtalk_refreshLayout_left);
		// 设置刷新进度条颜色
		mRefreshLayout.setColorScheme(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Both refresh and load wait one second, then re-read the search box, so the mode
				// follows the current text: empty text reloads the full list from page 1,
				// otherwise the search restarts at sPage 1.
				mRefreshLayout.postDelayed(new Runnable() {

					@Override
					public void run() {
						content = editText_soso.getText().toString();
						if (StringUtils.isEmpty(content)) {
							aPage = 1;
							mPatient(aPage, false);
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
				mRefreshLayout.postDelayed(new Runnable() {

					@Override
					public void run() {
						content = editText_soso.getText().toString();
						if (StringUtils.isEmpty(content)) {
							// The counter is incremented before the request: with aPage at 2, page
							// 3 is requested, and on a network error the handler sets it back to
							// 2.
							aPage++;
							mPatient(aPage, true);
						} else {
							sPage++;
							mSosoPatient(sPage, true);
						}
					}
				}, 1000);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_soso:
			content = editText_soso.getText().toString();
			// Hides the soft keyboard before searching so the results are not covered.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText_soso.getWindowToken(), 0);
			// An empty query only shows a toast; no request is sent and sPage is untouched.
			if (StringUtils.isEmpty(content)) {
				ToastUtil.showLongToast(this, "搜索内容不能为空");
			} else {
				sPage = 1;
				mSosoPatient(sPage, false);
			}
			break;
		case R.id.title_linear_back:// 返回
			finish();
			break;
		}
	}

	/**
	 * Posts the search text as param with the page number, rp fixed at 15 and isOver "0"; isLoad
	 * decides whether results replace or extend the list.
	 */
	private void mSosoPatient(int page, final boolean isLoad) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", id);
		params.put("param", content);
		params.put("page", String.valueOf(page));
		params.put("rp", "15");
		params.put("isOver", "0");
		VolleyHttpClient
				.getInstance(getApplicationContext())
				.post("http://203.0.113.10:8080/warmdoctor/mobile/doctor/searchPatientByStr5App", params,
						null, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								// Indicators are stopped before parsing, so they stop whatever
								// status the server returns.
								if (isLoad) {
									mRefreshLayout.setLoading(false);
								} else {
									mRefreshLayout.setRefreshing(false);
								}
								infoVo = JSONObject.parseObject(response,
										DoctorReservationVo.class);
								// 不是加载更多,则清空所有主题内容
								if (!isLoad) {
									reservations.clear();
								}
								// Only a successful status appends rows; after a refresh with a
								// failed status the list stays cleared and no toast is shown.
								if (infoVo.isStatus()) {
									if (infoVo.getDoctorReservationList().size() > 0) {
										reservations.addAll(infoVo
												.getDoctorReservationList());
										list_patient.setVisibility(View.VISIBLE);
										no_content.setVisibility(View.GONE);
									}
									// Fires only when the list has no rows at all after appending,
									// which in practice means a refresh with no matches, since a
									// load-more keeps earlier rows.
									if (reservations.size() == 0) {
										ToastUtil.showLongToast(
												PatientListActivity.this,
												"亲，没有查到，换个词再试试！");
									}
								}
								adapter.notifyDataSetChanged();
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								if (isLoad) {
									// Undo the increment done before the load-more so the same
									// page is retried next time.
									sPage--;
									mRefreshLayout.setLoading(false);
								} else {
									mRefreshLayout.setRefreshing(false);
								}
								ToastUtil.showLongToast(PatientListActivity.this, "网络异常，请稍后重试");
								Log.e(TAG, "-->" + error.getMessage());
							}
						});
	}

	/**
	 * Fetches one page of all patients for the user, using the same parameters as mSosoPatient but
	 * with an empty param.
	 */
	private void mPatient(int page, final boolean isLoad) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", id);
		params.put("param", "");
		params.put("page", String.valueOf(page));
		params.put("rp", "15");
		params.put("isOver", "0");
		VolleyHttpClient
				.getInstance(getApplicationContext())
				.post("http://203.0.113.10:8080/warmdoctor/mobile/doctor/searchPatientByStr5App", params,
						null, new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								// Called on every response, including refresh and load-more, where
								// no progress was shown.
								cancelProgress();
								infoVo = JSONObject.parseObject(response,
										DoctorReservationVo.class);
								if (infoVo.isStatus()) {
									if (isLoad) {
										mRefreshLayout.setLoading(false); // 停止加载更多数据
									} else {
										reservations.clear();
										mRefreshLayout.setRefreshing(false); // 停止刷新数据
									}
									if (infoVo.getDoctorReservationList().size() > 0) {
										reservations.addAll(infoVo
												.getDoctorReservationList());
										list_patient.setVisibility(View.VISIBLE);
										no_content.setVisibility(View.GONE);
									}
								} else {
									if (isLoad) {// 停止加载更多数据
										mRefreshLayout.setLoading(false);
									} else {
										// A failed status on refresh hides the list and shows the
										// no_content message; reservations is not cleared here, so
										// the hidden list keeps its old rows.
										list_patient.setVisibility(View.GONE);
										no_content.setVisibility(View.VISIBLE);
										no_content.setText("亲，没有您的病人信息！");
										mRefreshLayout.setRefreshing(false); // 停止刷新数据
									}
								}
								adapter.notifyDataSetChanged();
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								cancelProgress();
								if (isLoad) {
									// Undo the increment done before the load-more so the same
									// page is retried next time.
									aPage--;
									mRefreshLayout.setLoading(false);
								} else {
									mRefreshLayout.setRefreshing(false);
								}
								ToastUtil.showLongToast(PatientListActivity.this, "网络异常，请稍后重试");
								Log.e(TAG, "-->" + error.getMessage());
							}
						});
	}

}
