/*
 * Lists schedule slots as checkbox rows, where code 0 shows a free slot, code 1 a selected one and
 * code 2 a booked slot with its box disabled. Checking or unchecking a box writes code 1 or 0 back
 * into the matching Schedule, so the caller's list itself holds the selection.
 */
package com.branobex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.branobex.doctor.R;
import com.branobex.entity.Schedule;
import com.branobex.view.TextViewDS;

import java.util.List;

public class ScheduleEditAdapter extends BaseAdapter {

	private Context context;
	private List<Schedule> mSchedules;

	public ScheduleEditAdapter(Context context, List<Schedule> mSchedules) {
		super();
		this.context = context;
		this.mSchedules = mSchedules;
	}

	@Override
	public int getCount() {
		return mSchedules.size();
	}

	@Override
	public Object getItem(int position) {
		return mSchedules.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated fresh on every call, so the disabled state and background set for code 2 never
		// reach another row.
		View view = View.inflate(context, R.layout.activity_schedule_forespeak_item, null);
		TextViewDS scheduleEdit_textViewDS_item = 
				(TextViewDS) view.findViewById(R.id.scheduleEdit_textViewDS_item);
		CheckBox scheduleEdit_checkBox_item = 
				(CheckBox) view.findViewById(R.id.scheduleEdit_checkBox_item);
		// The listener is attached before setChecked below. For code 1, setChecked(true) fires it
		// and writes 1 again, which changes nothing. For the other codes the box is already
		// unchecked, so it does not fire.
		scheduleEdit_checkBox_item.setOnCheckedChangeListener(new scheduleListener(position));
		Schedule schedule = mSchedules.get(position);
		// Uses the first two characters of the time as the hour. A time starting "14" shows
		// "14:00", and a time shorter than two characters throws StringIndexOutOfBoundsException.
		String timeH = schedule.getTime().substring(0, 2);
		scheduleEdit_textViewDS_item.setText(timeH +":00");
		// Codes other than 0, 1 and 2 leave the checkbox as the layout defines it.
		if (schedule.getCode() == 0) {
			scheduleEdit_checkBox_item.setChecked(false);
			scheduleEdit_checkBox_item.setText("空闲");
			scheduleEdit_checkBox_item.setTextColor(context.getResources().getColor(R.color.order_textview_grey));
		}else if(schedule.getCode() == 1){
			scheduleEdit_checkBox_item.setChecked(true);
			scheduleEdit_checkBox_item.setText("已选择");
			scheduleEdit_checkBox_item.setTextColor(context.getResources().getColor(R.color.choose_textview_white));
		} else if (schedule.getCode() == 2) {
			scheduleEdit_checkBox_item.setChecked(false);
			// A disabled box cannot be toggled, so a booked slot's code stays 2.
			scheduleEdit_checkBox_item.setEnabled(false);
			scheduleEdit_checkBox_item.setText("已预约");
			scheduleEdit_checkBox_item.setTextColor(context.getResources().getColor(R.color.order_textview_grey));
			scheduleEdit_checkBox_item.setBackgroundColor(context.getResources().getColor(R.color.bg_grey));
		}
		// The time label becomes visible only when the time text contains "a"; otherwise it keeps
		// its layout visibility.
		if(schedule.getTime().contains("a")){
			scheduleEdit_textViewDS_item.setVisibility(View.VISIBLE);
		}
		return view;
	}
	
	/**
	 * Keeps the row position and writes to the Schedule at that index in mSchedules.
	 */
	class scheduleListener implements CompoundButton.OnCheckedChangeListener{
		private int position;
		public scheduleListener(int position) {
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				// The list entry is updated directly, with no notifyDataSetChanged call, since the
				// box has already changed on screen.
				mSchedules.get(position).setCode(1);
				buttonView.setText("已选择");
				buttonView.setTextColor(context.getResources().getColor(R.color.choose_textview_white));
			}else{
				mSchedules.get(position).setCode(0);
				buttonView.setText("空闲");
				buttonView.setTextColor(context.getResources().getColor(R.color.order_textview_grey));
			}
		}
	}
}
