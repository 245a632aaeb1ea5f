/*
 * Edits which time slots a doctor offers on one day. The day is split into 72 slots, three per
 * hour, labelled by two-digit hour plus a, b or c. getAppointmentTime loads the day's booked and
 * chosen slots, sets each Schedule's code (0 free, 2 booked, 1 chosen) and only then gives the
 * list to the grid adapter. saveSchedule later reads the codes back from that same list, sends the
 * chosen ones, and in either server outcome returns to ScheduleActivity.
 */
package com.branobex.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.adapter.ScheduleEditAdapter;
import com.branobex.doctor.R;
import com.branobex.entity.Schedule;
import com.branobex.utils.BaseActivity;
import com.branobex.utils.SystemBarTintManager;
import com.branobex.utils.ToastUtil;
import com.branobex.vo.AppointmentTimeVo;
import com.branobex.vo.SelectTimerInTodayVo;
import com.branobex.volle.VolleyHttpClient;
import com.meizu.flyme.reflect.StatusBarProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ScheduleEditActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout title_linear_back;
	private Button scheduleedit_bt_save;
	private GridView scheduleEdit_gridView;
	private ScheduleEditAdapter mAdapter;
	private List<Schedule> mSchedules;
	/**
	 * Slot labels the server reports as booked.
	 */
	private List<String> schedule;
	/**
	 * First the chosen labels from the server; saveSchedule replaces it with the outgoing codes.
	 */
	private List<String> choose;
	private String id = null;
	private SelectTimerInTodayVo selecttimerintodayvo = new SelectTimerInTodayVo();
	private AppointmentTimeVo appointmentTimeVo = new AppointmentTimeVo();
	private TextView schedule_textView_title;
	/**
	 * Today's date from the caller; dates is the tapped day and may be null, in which case date is
	 * used.
	 */
	private String date;
	private String dates;
	private static final String TAG = "ScheduleEditActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSystemBar();
		setContentView(R.layout.activity_schedule_forespeak);
		initData();
		initView();
		// Runs after initView because the response fills the lists and sets the grid adapter
		// created there.
		getAppointmentTime();

	}

	private void initData() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		date = intent.getStringExtra("date");
		dates = intent.getStringExtra("dates");
		
		Log.i(TAG, "-----date:"+date+"||"+dates);

		mSchedules = new ArrayList<Schedule>();
		// Builds entries in hour order a, b, c, so slot index = hour*3 + position; e.g. "09b" is
		// index 28.
		for (int i = 0; i < 24; i++) {
			String hour = i + "";
			if (i < 10)
				hour = "0" + i;

			Schedule schedule1 = new Schedule();
			// Label is hour plus slot letter, e.g. "07a".
			schedule1.setTime(hour + "" + "a");
			schedule1.setCode(0);
			mSchedules.add(schedule1);

			Schedule schedule2 = new Schedule();
			schedule2.setTime(hour + "" + "b");
			schedule2.setCode(0);
			mSchedules.add(schedule2);

			Schedule schedule3 = new Schedule();
			schedule3.setTime(hour + "" + "c");
			schedule3.setCode(0);
			mSchedules.add(schedule3);
		}
	}

	private void initView() {
		schedule = new ArrayList<String>();
		choose = new ArrayList<String>();
		title_linear_back = (LinearLayout) findViewById(R.id.title_linear_back);
		title_linear_back.setOnClickListener(this);
		schedule_textView_title = (TextView) findViewById(R.id.schedule_textView_title);
		
		// Title shows the tapped day, or today when none was passed.
		schedule_textView_title.setText(dates!=null?dates:date);
		scheduleedit_bt_save = (Button) findViewById(R.id.scheduleedit_bt_save);
		scheduleedit_bt_save.setOnClickListener(this);
		scheduleEdit_gridView = (GridView) findViewById(R.id.scheduleEdit_gridView);
	}
	private void initSystemBar() {
		// The translucent status flag is only applied from API 19 on; the tint manager is
		// configured on every version.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.drawable.bg_shape_gradual_statusbar);
		tintManager.setStatusBarDarkMode(true, this);

	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			// Clears just this flag bit, leaving other window flags as they were.
			winParams.flags &= ~bits;
		}

		win.setAttributes(winParams);
		StatusBarProxy.setStatusBarDarkIcon(win, true);

	}

	/**
	 * 查询个人更新日程安排
	 */
	private void getAppointmentTime() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("userId", id);
		param.put("date", dates);
		if (StringUtils.isEmpty((dates))) {//选择的日期为空
			param.put("date", date);
		} 
		VolleyHttpClient.getInstance(getApplicationContext()).post(
                "http://203.0.113.10:8080/warmdoctor/mobile/doctorInfo/getAppointmentTime", param, null, new Response.Listener<String>() {
            @Override
            @SuppressLint("ResourceAsColor")
			public void onResponse(String res) {
               appointmentTimeVo = JSONObject.parseObject(res,AppointmentTimeVo.class);
               if (appointmentTimeVo.isStatus()) {
            	   // Booked labels are applied first and chosen labels second, so a label in both
            	   // lists ends with code 1.
            	   schedule.addAll(appointmentTimeVo.getDateList());  //医生已经预约的时间
            	   for(int i=0;i<schedule.size();i++){
            		   String bookedTime=schedule.get(i);
            		   Log.i(TAG, "-----strsch:"+bookedTime);
            		   for (Schedule schedule1 : mSchedules) {
						// Labels that match no slot are ignored.
						if (schedule1.getTime().equals(bookedTime)) 
							schedule1.setCode(2);
			            }
            	   }
            	  
            	   choose.addAll(appointmentTimeVo.getDateList2());
            	   for(int i=0;i<choose.size();i++){
            		   String chosenTime=choose.get(i);
            		   Log.i(TAG, "-----strchoo:"+chosenTime);
            		   for (Schedule schedule1 : mSchedules) {
							if (schedule1.getTime().equals(chosenTime)) 
								schedule1.setCode(1);
			               }
	               }
			    
             }
               // The adapter is created even when status is false, showing all 72 slots as free.
               mAdapter = new ScheduleEditAdapter(ScheduleEditActivity.this,mSchedules);
               scheduleEdit_gridView.setAdapter(mAdapter);	
               // Position 66 is the first slot of hour 22 (66/3=22).
               scheduleEdit_gridView.smoothScrollToPosition(66);
			}				
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				scheduleedit_bt_save.setEnabled(false);// 未取到已选时间，保存会清空当天的日程
				ToastUtil.showSortToast(ScheduleEditActivity.this,"网络异常，请稍后重试");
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
		case R.id.scheduleedit_bt_save:
			saveSchedule();
			break;
		default:
			break;
		}
	}

	// 保存用户日程信息
	private void saveSchedule() {
		Map<String, String> params = new HashMap<String, String>();
		choose = new ArrayList<String>();
		for (int i = 0; i < mSchedules.size(); i++) {			
			Schedule schedule = mSchedules.get(i);
			if (schedule.getCode() == 1) {
				String hour = schedule.getTime().substring(0, 2);
				String slot = schedule.getTime().substring(2, 3);
				String code = slot + hour;
				choose.add(code);
			}
		}

		String dateString = StringUtils.join(choose.toArray(), ",");
		params.put("userId", id);
		// The day key is "today" here, filled from dates or, when that is empty, from date.
		params.put("today", dates);
		if (StringUtils.isEmpty((dates))) {
			params.put("today", date);
		} 
		params.put("dateString", dateString);
		if (dateString == null) {
			params.put("dateString", "");
		}
		VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8080/warmdoctor/mobile/selectTimer/saveDoctorSchedule", params, null,new Response.Listener<String>() {
			@Override
            @SuppressLint("ResourceAsColor")
            public void onResponse(String res) {

                selecttimerintodayvo = JSONObject.parseObject(res, SelectTimerInTodayVo.class);
                // Success and failure differ only in the toast; both start a fresh
                // ScheduleActivity with the id and close this screen.
                if (selecttimerintodayvo.isStatus() ) {
                	ToastUtil.showSortToast(ScheduleEditActivity.this,"提交成功");
            		Intent intent = new Intent(ScheduleEditActivity.this,ScheduleActivity.class);
            		intent.putExtra("id", id);
        			startActivity(intent);
        			finish();
				} else{
					ToastUtil.showSortToast(ScheduleEditActivity.this,"提交失败");	
					Intent intent = new Intent(ScheduleEditActivity.this,ScheduleActivity.class);
					intent.putExtra("id", id);
	    			startActivity(intent);
	    			finish();
				}
			}				
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error){
				ToastUtil.showSortToast(ScheduleEditActivity.this,"提交失败");
				Log.e(TAG, "-->" + error.getMessage());
			}
		});
	}

}
