/*
 * Adapter for past reservations in listview_schedule rows, showing each reservation's start time
 * as "yyyy-MM-dd HH:mm" and the patient's name through a ReservationDateViewHolder kept in the row
 * tag; the countdown field is left blank.
 */
package com.branobex.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.branobex.ViewHolder.ReservationDateViewHolder;
import com.branobex.doctor.R;
import com.branobex.vo.DoctorReservation;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 自定义的ListView适配器
 */
public class HistoryReservationAdapter extends BaseAdapter {

	private List<DoctorReservation> reservations;
	private Activity activity;

	/*
	 * 构造方法里传入一个list
	 */
	public HistoryReservationAdapter(Activity activity,
			List<DoctorReservation> reservations) {
		this.activity = activity;
		this.reservations = reservations;
	}

	/*
	 * 获取list数据的大小
	 */
	@Override
	public int getCount() {
		return reservations.size();
	}

	/*
	 * 获取列表的某个项目
	 */
	@Override
	public Object getItem(int position) {
		return reservations.get(position);
	}

	/*
	 * 获取某项目的id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * 通过getview返回每个项目视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getCount() == 0)
			return null;

		ReservationDateViewHolder dateViewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.listview_schedule,
					null);
			dateViewHolder = new ReservationDateViewHolder(convertView);
			convertView.setTag(dateViewHolder);
		} else {
			dateViewHolder = (ReservationDateViewHolder) convertView.getTag();
		}
		DoctorReservation reservation = reservations.get(position);
		// A new formatter is made on each bind, since SimpleDateFormat holds state; Locale.ENGLISH
		// keeps the digits ASCII whatever the device locale, so a start time of 2:05 pm ends in
		// "14:05".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.ENGLISH);
		String sDateTime = sdf.format(reservation.getStartTime());
		dateViewHolder.getDate().setText(sDateTime);
		dateViewHolder.getPatient_name().setText(reservation.getPatientName());
		// The countdown is set to empty text on every bind so a recycled row does not keep a value
		// from elsewhere.
		dateViewHolder.getCountdown().setText("");
		return convertView;

	}

}
