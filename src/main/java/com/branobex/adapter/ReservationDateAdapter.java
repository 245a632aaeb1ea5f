/*
 * Lists the time slots of one day, showing an open slot's time only. A reserved slot also shows
 * the patient name and a status chosen by payment and by how soon the start is. Countdowns for
 * slots within two hours are TimeCount instances kept per position, and they are cancelled on
 * rebuild or when the list unregisters its observer. Only slots in a joinable state open
 * PatientInfo when tapped.
 */
package com.branobex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branobex.activity.PatientInfo;
import com.branobex.doctor.R;
import com.branobex.server.TimeCount;
import com.branobex.view.TextViewDS;
import com.branobex.vo.DoctorReservation;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 预约页面2部分日期里面具体时间的适配器
 * 
 */
public class ReservationDateAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Formats hour and minute only, both in rows and in the click extras.
	 */
	private SimpleDateFormat sdf;// 时间格式化
	private List<DoctorReservation> reservations;// 预约数据源
	/**
	 * At most one timer per row position; a rebuild cancels the earlier one first.
	 */
	private SparseArray<TimeCount> timeCounts = new SparseArray<TimeCount>();// 各行的倒计时

	public ReservationDateAdapter(Activity activity, List<DoctorReservation> reservations) {
		super();
		this.activity = activity;
		this.reservations = reservations;
		this.sdf = new SimpleDateFormat("HH:mm",Locale.ENGLISH);
	}

	@Override
	public int getCount() {
		return reservations.size();
	}

	@Override
	public Object getItem(int position) {
		return reservations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		if (getCount() == 0) {
			view = null;
		} else {
			if (timeCounts.get(position) != null) {// 重建该行前停止它的旧倒计时
				timeCounts.get(position).cancel();
			}
			// Inflated fresh on every call, so status text and video visibility never carry over
			// from another row.
			view = View.inflate(activity, R.layout.listview_schedule, null);
			TextView date = (TextView) view.findViewById(R.id.date);
			TextView patient_name = (TextView) view
					.findViewById(R.id.patient_name);
			final TextViewDS countdown = (TextViewDS) view
					.findViewById(R.id.countdown);
			ImageView video = (ImageView) view.findViewById(R.id.video);
			
			DoctorReservation doctorReservation = reservations.get(position);
			int reserver = doctorReservation.getIsReserve();
			// An open slot gets no name, no status and no click listener, so tapping it does
			// nothing.
			if (reserver == 0) {// 没有预约
				String sDateTime = sdf.format(doctorReservation.getStartTime());
				date.setText(sDateTime);
			} else {
				String sDateTime = sdf.format(doctorReservation.getStartTime());
				date.setText(sDateTime);
				patient_name.setText(doctorReservation.getPatientName());
				// untilStart is the number of milliseconds until the start time. 7200000 is 2 hours and
				// 4800000 is 80 minutes. For example, 10 minutes after the start gives -600000,
				// which shows "立即视频".
				long untilStart = doctorReservation.getStartTime().getTime()
						- System.currentTimeMillis();
				boolean isSkip = false;
				// Tested before the time, so an unpaid reservation shows "未支付" even when it is
				// near its start.
				if (doctorReservation.getIsReserve() == 2) {
					countdown.setText("未支付");
					video.setVisibility(View.GONE);
				} else if (untilStart > 7200000) {// 大于2小时倒计时,已预约
					countdown.setText("已预约");
					isSkip = true;
				} else if (untilStart <= 7200000 && untilStart >= 0) {// 2小时内显示倒计时
					video.setVisibility(View.VISIBLE);
					// Ticks every 1000 ms into countdown. The row's timer from its last build was
					// cancelled above.
					TimeCount timeCount = new TimeCount(untilStart, 1000, countdown);
					timeCounts.put(position, timeCount);
					timeCount.start();
					isSkip = true;
				} else if (untilStart < 0 && untilStart >= -4800000) {// 开始后80分钟内立即视频
					video.setVisibility(View.VISIBLE);
					countdown.setText("立即视频");
					isSkip = true;
				} else if (untilStart < -4800000) {// 显示已结束
					video.setVisibility(View.GONE);
					countdown.setText("已结束");
				}
				// isSkip is captured now, so a booked slot that later crosses into the two-hour
				// window keeps its build-time value until the row is rebuilt.
				view.setOnClickListener(new ReservationListener(position,isSkip));
			}
		}
		return view;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
		// The list lets go of its adapter when its screen closes: stop the countdowns.
		for (int i = 0; i < timeCounts.size(); i++) {
			timeCounts.valueAt(i).cancel();
		}
	}

	public List<DoctorReservation> getReservations() {
		return reservations;
	}

	/**
	 * Only replaces the reference; the list redraws after notifyDataSetChanged, and old timers
	 * remain until their positions are rebuilt.
	 */
	public void setReservations(List<DoctorReservation> reservations) {
		this.reservations = reservations;
	}

	class ReservationListener implements View.OnClickListener {

		private int position;
		private boolean isSkip;
		
		public ReservationListener(int position,boolean isSkip) {
			super();
			this.position = position;
			this.isSkip = isSkip;
		}

		@Override
		public void onClick(View v) {
			//只有可跳转的预约才进入病人详情
			if(isSkip){
				// Read at click time, so the position indexes whichever list was most recently
				// set.
				DoctorReservation reservation = reservations.get(position);
				Intent intent = new Intent();
				if(reservation.getPatientId() == null){
					intent.putExtra("PatientId", "");
				}else{
					intent.putExtra("PatientId",reservation.getPatientId());
				}
				intent.putExtra("OrderId", reservation.getOrderId());
				intent.putExtra("time", reservation.getStartTime().getTime());
				intent.putExtra("StartTime", sdf.format(reservation.getStartTime()));
				// Adds 1200000 ms (20 minutes) and keeps only HH:mm, so a 23:50 start gives an
				// endDate of 00:10 with no date.
				intent.putExtra("endDate", sdf.format(reservation.getStartTime().getTime()+1200000));
				intent.setClass(activity, PatientInfo.class);
				activity.startActivity(intent);
			}
		}
	}
}
