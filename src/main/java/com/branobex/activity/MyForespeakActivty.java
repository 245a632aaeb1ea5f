/*
 * Shows the doctor's bookings, loaded page by page from the server, in a list that is split into
 * date groups. onCreate reads the user id and requests page 1. Pull-to-refresh resets the page to
 * 1 and replaces the list. Load-more increments the shared page field and appends to the list.
 * mGetMyBookings is the single request path for all of these, and its isLoad flag decides whether
 * the list is cleared and which RefreshLayout indicator is stopped. Tapping a row opens
 * PatientInfo with that booking's data.
 */
package com.branobex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.adapter.MyForespeakActivityAdapter;
import com.branobex.doctor.R;
import com.branobex.utils.Base2Activity;
import com.branobex.utils.ToastUtil;
import com.branobex.view.RefreshLayout;
import com.branobex.vo.DoctorReservation;
import com.branobex.vo.DoctorReservationVo;
import com.branobex.volle.VolleyHttpClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MyForespeakActivty extends Base2Activity implements View.OnClickListener {
	private LinearLayout title_linear_back;
	private TextView no_content;
	private ListView listView;
	private RelativeLayout forespeak_rl;
	private String id;
	private static final String TAG = "MyForespeakActivty";
	/**
	 * Current page number, shared by the refresh, load-more and error callbacks; starts at 1.
	 */
	private int page = 1;
	private DoctorReservationVo reservationVo;
	private List<DoctorReservation> list;
	private MyForespeakActivityAdapter adapter;
	private RefreshLayout mRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myforespeak);
		initViews();
		Intent intent = getIntent();
		// The id must be read before the first request, because mGetMyBookings sends it as userId.
		id = intent.getStringExtra("id");
		mGetMyBookings(page, false);
	}

	private void initViews() {
		no_content = (TextView) findViewById(R.id.no_content);
		title_linear_back = (LinearLayout) findViewById(R.id.title_linear_back);
		title_linear_back.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView);
		forespeak_rl = (RelativeLayout) findViewById(R.id.forespeak_rl);
		forespeak_rl.setOnClickListener(this);
		
		
		mRefreshLayout = (RefreshLayout)findViewById(R.id.luntan_matchtalk_refreshLayout_left); 
        mRefreshLayout.setColorScheme(android.R.color.holo_red_light,
        						      android.R.color.holo_green_light,
        						      android.R.color.holo_blue_bright,
        						      android.R.color.holo_orange_light);
        //设置下拉刷新监听
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            	// The reload waits 1000 ms after the pull, then resets page to 1. Passing
            	// isLoad=false makes a successful reply clear the list rather than append to it.
            	mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	page = 1;
                    	mGetMyBookings(page, false);
                    }
                }, 1000);
            }
        });
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() { 
            @Override
 			public void onLoad() {
            	// The page is incremented before the request. Only the error callback in
            	// mGetMyBookings rolls it back.
            	page++;
            	mGetMyBookings(page, true);
			}
        });
		
		// The adapter holds this same list instance, so clearing or adding to it and then calling
		// notifyDataSetChanged is how the rows change.
		list = new ArrayList<DoctorReservation>();
		adapter = new MyForespeakActivityAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Both times are sent as HH:mm text; for example, a start at 9:30 in the morning
				// is sent as "09:30". The raw start time is also sent as epoch milliseconds under
				// "time".
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm",
						Locale.ENGLISH);
				DoctorReservation doctorReservation = list.get(position);
				Intent intent = new Intent();
				// A null patient id is replaced with an empty string, so the receiving screen
				// always gets a non-null extra.
				if (doctorReservation.getPatientId() == null) {
					intent.putExtra("PatientId", "");
				} else {
					intent.putExtra("PatientId", doctorReservation.getPatientId());
				}
				intent.putExtra("OrderId", doctorReservation.getOrderId());// orderid
				intent.putExtra("time", doctorReservation.getStartTime().getTime());
				// HH:mm
				intent.putExtra("StartTime",
						sdf.format(doctorReservation.getStartTime()));
				intent.putExtra("endDate",
						sdf.format(doctorReservation.getEndTime()));
				intent.setClass(MyForespeakActivty.this, PatientInfo.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取我的预约
	 */
	private void mGetMyBookings(final int page, final boolean isLoad) {
		// Sends userId, the page number and the fixed value 50 under "rp". The page parameter
		// shadows the field, so the callbacks below see the value as it was at call time.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", id);
		params.put("page", String.valueOf(page));
		params.put("rp", "50");
		Log.i(TAG, "-------page:"+page);
		VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8080/warmdoctor/mobile/doctor/showMySubscribes4App", params, null, new Response.Listener<String>() {
			@Override
			public void onResponse(String res) {
				Log.i(TAG, "-------res=:"+res);
				reservationVo = JSONObject.parseObject(res, DoctorReservationVo.class);
				// A successful reply stops the matching indicator. A refresh also empties the list
				// here, before any rows are added, so an empty reply leaves the list empty.
				if (reservationVo.isStatus()) {
					if(isLoad){
						mRefreshLayout.setLoading(false); 
					}else{
						mRefreshLayout.setRefreshing(false);
						list.clear();
					}

					
					if (reservationVo.getDoctorReservationList().size() > 0) {
						SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd",
								Locale.ENGLISH);
						List<DoctorReservation> allList = reservationVo
								.getDoctorReservationList();
						List<DoctorReservation> tempList = new ArrayList<DoctorReservation>();
						List<DoctorReservation> newAllList = new ArrayList<DoctorReservation>();
						// 按日期分组，每组第一条标记为显示日期
						int i = 0;
						// Each pass takes the date of entry i and collects every entry with that
						// date. It advances i by the number collected and marks the first entry of
						// the group with setGone(true). For example, with dates A, A, B: the first
						// pass collects both A entries, so i becomes 2, and the second pass
						// collects B, so i becomes 3 and the loop ends. Entries 0 and 2 are the
						// ones marked.
						while (i < allList.size()) {
							// tempList is reused across groups. Its contents are copied into
							// newAllList before the next clear.
							tempList.clear();
							String strDate = sf.format(allList.get(i).getStartTime());
							for (DoctorReservation doctorReservation : allList) {
								String tmpDate = sf.format(doctorReservation
										.getStartTime());
								if (strDate.equals(tmpDate)) {
									tempList.add(doctorReservation);
									i++;
								}
							}
							tempList.get(0).setGone(true);
							newAllList.addAll(tempList);
						}
						list.addAll(newAllList);
						listView.setVisibility(View.VISIBLE);
						no_content.setVisibility(View.GONE);
					}
					// Runs even when the reply has no entries, so a refresh that cleared the list
					// also clears the rows on screen.
					adapter.notifyDataSetChanged();
				} else {
					// A failed status during load-more only stops the spinner and keeps the
					// existing rows. A failed status during a refresh hides the list and shows the
					// no-bookings message.
					if(isLoad){
						mRefreshLayout.setLoading(false); 
					}else{
						listView.setVisibility(View.GONE);
						no_content.setVisibility(View.VISIBLE);
						no_content.setText("亲，没有您的预约信息！");
						mRefreshLayout.setRefreshing(false);
					}
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(isLoad){
					mRefreshLayout.setLoading(false);
					// The qualified field name is needed because the parameter shadows it.
					// Decrementing undoes the increment made in onLoad, so the next load-more asks
					// for the same page again.
					MyForespeakActivty.this.page--;
				}else{
					mRefreshLayout.setRefreshing(false);
				}
				ToastUtil.showSortToast(MyForespeakActivty.this, "网络异常，请稍后重试");
				Log.e(TAG, "-->" + error.getMessage());
			}
		});
	}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_linear_back:
				finish();
				break;
			// Opens the history screen, passing on the same user id.
			case R.id.forespeak_rl:
				Intent it = new Intent();
				it.setClass(this, HistoryReservationActivity.class);
				it.putExtra("id", id);
				startActivity(it);
				break;
			default:
				break;
			}
		}
	}
