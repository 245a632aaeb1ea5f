/*
 * Shows a doctor's month calendar and the reservations for one day, and lets the doctor open the
 * schedule editor for a day that is not in the past. onCreate records today as a yyyy-MM-dd string
 * in date and builds the views. onResume and configuration changes then fire two independent POST
 * requests: mGetReservationData fills the list for the chosen day, and mGetDataMark colours the
 * days of the calendar's current month. Tapping a day stores it in dates, so both the list request
 * and the editor launch use it instead of today. The tag on the edit label records whether that
 * day is editable.
 */
package com.branobex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.adapter.ReservationDateAdapter;
import com.branobex.doctor.R;
import com.branobex.utils.Base2Activity;
import com.branobex.view.KCalendar;
import com.branobex.view.RefreshLayout;
import com.branobex.vo.CalendarPointVo;
import com.branobex.vo.DoctorReservation;
import com.branobex.vo.DoctorReservationVo;
import com.branobex.volle.VolleyHttpClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

@SuppressLint("ResourceAsColor")
public class ScheduleActivity extends Base2Activity {

	/**
	 * Parent layout; the calendar view is inserted at child index 1.
	 */
	private LinearLayout schedule_linear_form;
	private KCalendar calendar;
	private LinearLayout title_linear_back;
	private TextView schedule_tv_edit;
	private TextView mDate;
	/**
	 * User id from the launching intent, sent as userId in every request and forwarded to the
	 * editor.
	 */
	private String id;
	private DoctorReservationVo reservationVo;
	/**
	 * Backing list shared with adapter; responses clear and refill it in place so the same adapter
	 * instance sees the change.
	 */
	private List<DoctorReservation> reservations;
	private ListView listView_reservation;


	private ReservationDateAdapter adapter;
	private int mOrientation ;

	private static final String TAG = "ScheduleActivity";

	private RefreshLayout mRefreshLayout;
	
	/**
	 * Today as yyyy-MM-dd, set once in onCreate; used when no day has been tapped.
	 */
	String date = null;
	
	/**
	 * Last tapped day as yyyy-MM-dd; stays null until a day in the shown month is tapped.
	 */
	private String dates = null;
	
	private CalendarPointVo calendarPointVo;
	private Date now;
	/**
	 * Parsed form of dates, compared with now to decide whether the day may be edited.
	 */
	private Date selectedDate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);
		
		now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		date = dateFormat.format(now);
		initViews();
		// id is read after initViews, but the listeners read the field only when they run, and no
		// request is sent before onResume.
		id =  getIntent().getStringExtra("id");
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, so returning from the editor reloads both the day list and the
		// month marks.
		mGetReservationData();
		mGetDataMark();
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mOrientation = newConfig.orientation;
		// initViews replaces the adapter, list and calendar, and resets the calendar to today's
		// month, so both requests must be sent again.
		initViews();

		mGetReservationData();
		mGetDataMark();
	}

	/**
	 * Builds or rebuilds every view and listener; safe to call repeatedly because the old calendar
	 * is removed before the new one is added.
	 */
	private void initViews() {
		listView_reservation = (ListView) findViewById(R.id.listView_reservation);
		reservations = new ArrayList<DoctorReservation>();
		adapter = new ReservationDateAdapter(this, reservations);
		listView_reservation.setAdapter(adapter);
		schedule_linear_form = (LinearLayout) findViewById(R.id.schedule_linear_form);
		
		calendar = new KCalendar(this);
		// Height is set to 25/36 of the screen width with integer division, e.g. width 1080 gives
		// 1080/36=30, then 30*25=750 px.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (width / 36) * 25);
		calendar.setLayoutParams(params);
		// On a repeated call the calendar added earlier sits at index 1, so it is removed before
		// the new one is inserted there.
		if (schedule_linear_form.getChildCount()>2) {
			schedule_linear_form.removeViewAt(1);
		}
		schedule_linear_form.addView(calendar,1);

		title_linear_back = (LinearLayout) findViewById(R.id.title_linear_back);
		title_linear_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		schedule_tv_edit = (TextView) findViewById(R.id.schedule_tv_edit);
		// Tag 0 means the chosen day can be edited and 1 means it is in the past; the click
		// handler below reads it.
		schedule_tv_edit.setTag(0);
		schedule_tv_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // For a past day the tap does nothing beyond clearing focusability; otherwise the
				 // editor receives id, today and the tapped day (null if none was tapped).
				 if(schedule_tv_edit.getTag().equals(1)){
					 schedule_tv_edit.setFocusable(false);
					}else{
						schedule_tv_edit.setFocusable(true);
						Intent intent = new Intent(ScheduleActivity.this,ScheduleEditActivity.class);
						intent.putExtra("id", id);
						intent.putExtra("date", date);
						intent.putExtra("dates", dates);
						startActivity(intent);
					}
			}
		});
		mDate = (TextView) this.findViewById(R.id.date);
		mDate.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");

		if(date!=null){
			// Splits the yyyy-MM-dd string on its first and last dash; parseInt drops a leading
			// zero, so month "05" becomes 5.
			int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
			int month = Integer.parseInt(date
					.substring(date.indexOf("-") + 1, date.lastIndexOf("-")));
			mDate.setText(years+"年" + month+"月");
			calendar.showCalendar(years, month);
			calendar.setCalendarDayBgColor(date, R.drawable.date_bg);
		}
		List<String> list = new ArrayList<String>();
		list.add("2014-04-01");
		list.add("2014-04-02");
		calendar.addMarks(list, 0);

		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
				// The calendar also reports taps on the greyed days of the adjacent months; the
				// month part tells which month was hit.
				int month = Integer.parseInt(dateFormat.substring(
						dateFormat.indexOf("-") + 1,
						dateFormat.lastIndexOf("-")));

				// A difference of 1, or -11 across a year boundary (shown month 1, tapped 12),
				// means the previous month was tapped, so the calendar just pages back.
				if (calendar.getCalendarMonth() - month == 1
						|| calendar.getCalendarMonth() - month == -11) {
					calendar.lastMonth();

				} else if (month - calendar.getCalendarMonth() == 1
						|| month - calendar.getCalendarMonth() == -11) {
					calendar.nextMonth();

				} else {
					// Only a tap inside the shown month becomes the selected day.
					dates = dateFormat;
					Calendar calendarUtil = Calendar.getInstance();
					calendarUtil.setTime(now);
					int year = calendarUtil.get(Calendar.YEAR);
					int months = calendarUtil.get(Calendar.MONTH)+1;
					int day = calendarUtil.get(Calendar.DAY_OF_MONTH);
				
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					try {
						selectedDate = sdf.parse(dates);
					} catch (ParseException e) {						
						e.printStackTrace();
					}
					calendarUtil.setTime(selectedDate);
					int yearone = calendarUtil.get(Calendar.YEAR);
					int monthone = calendarUtil.get(Calendar.MONTH)+1;
					int dayhone = calendarUtil.get(Calendar.DAY_OF_MONTH);
				
					// the chosen day is today or later
					if(yearone>=year&&(yearone!=year||monthone>=months)&&(yearone!=year||monthone!=months||dayhone>=day)){
						schedule_tv_edit.setTextColor(getResources().getColor(R.color.dark_blue));
							// Both branches clear old highlights, highlight the tapped day and
							// reload its reservations; only the label colour and tag differ.
							calendar.removeAllBgColor();
							calendar.setCalendarDayBgColor(dates,R.drawable.date);
							mGetReservationData();
							schedule_tv_edit.setTag(0);
					}else{		
						
						calendar.removeAllBgColor();
						calendar.setCalendarDayBgColor(dates,R.drawable.date);
						mGetReservationData();
						schedule_tv_edit.setTextColor(getResources().getColor(R.color.line_grey));
						schedule_tv_edit.setTag(1);
					}
				}
			}
		});
		// Paging the calendar updates the header and reloads the marks for the new month, which
		// mGetDataMark reads from the calendar itself.
		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
					@Override
					public void onCalendarDateChanged(int year, int month) {
						mDate.setText(year + "年" + month + "月");
						mGetDataMark();
					}
				});
		
		mRefreshLayout = (RefreshLayout) findViewById(R.id.luntan_matchtalk_refreshLayout_left);
		mRefreshLayout.setColorScheme(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The reload is delayed by one second, and the spinner is cleared here as well as
				// in the response handler.
				mRefreshLayout.postDelayed(new Runnable() {

					@Override
					public void run() {
						mGetReservationData();
						
						mRefreshLayout.setRefreshing(false);
					}
				}, 1000);

			}
		});
	}

	/**
	 * Requests the reservations for the tapped day, falling back to today when dates is null or
	 * empty.
	 */
	private void mGetReservationData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", id);
		if(StringUtils.isEmpty((dates))){
			params.put("dateParm", date);
		}else{
			params.put("dateParm", dates);
		}
		VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8080/warmdoctor/mobile/doctor/showMySubscribesByDay4App", params, null, new Response.Listener<String>() {

			@Override
			public void onResponse(String res) {
				reservationVo = JSONObject.parseObject(res,DoctorReservationVo.class);
				reservations.clear();
				// The list is cleared before the status check, so a response with a false status
				// leaves the list empty rather than stale.
				if(reservationVo.isStatus()){
					reservations.addAll(reservationVo.getDoctorReservationList());
				}
				adapter.notifyDataSetChanged();

				mRefreshLayout.setLoading(false);
				mRefreshLayout.setRefreshing(false);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error only a log line is written; the list keeps its previous
				// content.
				Log.e(TAG, "-->" + error.getMessage());
			}
		});	
	}

	/**
	 * Builds a one-month range from the calendar's shown year and month, zero-padding single-digit
	 * months, and requests the per-day markers for it.
	 */
	private void mGetDataMark(){
		Map<String, String> params = new HashMap<String, String>();
		    String beginDate = calendar.getCalendarYear() + "-" + "0"
				+ calendar.getCalendarMonth();
        String endDate = calendar.getCalendarYear() + "-" + "0"
				+ (calendar.getCalendarMonth() + 1);
        // Padding is dropped from 10 on for the begin month, and from 9 on for the end month
        // because 9+1 already has two digits; e.g. month 9 gives "Y-09" and "Y-10".
        if(calendar.getCalendarMonth()>=10){
        	beginDate= calendar.getCalendarYear() + "-"+calendar.getCalendarMonth();	
        }
        if(calendar.getCalendarMonth()>=9){
        	 endDate = calendar.getCalendarYear() + "-"+ (calendar.getCalendarMonth() + 1);
        }
		if(calendar.getCalendarMonth()>=12){			
			// Left-to-right evaluation adds the integers first, so month 12 of year Y yields an
			// end of "(Y+1)-01".
			endDate = calendar.getCalendarYear()+1+"-"+ "01";
		}

		params.put("userId", id);
		params.put("beginDate", beginDate);
		params.put("endDate", endDate);
		Log.i(TAG, "-------beginDate:"+beginDate+"| enddate:"+endDate);
		VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8080/warmdoctor/mobile/doctor/calendarPoint4App", params, null, new Response.Listener<String>() {

			@Override
			public void onResponse(String res) {
				// Old marks are removed so days without an entry in this response lose their
				// colour.
				calendar.removeAllMarks();			
				JSONArray.parseArray(res);				
				List<CalendarPointVo> calendarPointVos = JSONObject.parseArray(res, CalendarPointVo.class);
				for(CalendarPointVo calendarPointVo:calendarPointVos){
					// Entries with a false status are skipped; the rest are pink when the day has
					// reservations and grey otherwise.
					if(calendarPointVo.isStatus()){
						if(calendarPointVo.isHaveReserv()){
							calendar.addMarkk(calendarPointVo.getDateStr(),R.drawable.date_pink);
						}else{
							calendar.addMarkk(calendarPointVo.getDateStr(),R.drawable.date_grey);
						}					
					}
				}
				// Today's and the selected day's highlights are applied again after the marks are
				// redrawn.
				calendar.setCalendarDayBgColor(date,R.drawable.date_bg);
				calendar.setCalendarDayBgColor(dates,R.drawable.date);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "-->" + error.getMessage());
			}
		});
	}

}
