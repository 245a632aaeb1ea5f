/*
 * Flattens a list of month entries, each holding per-day bill records, into a single list of
 * record rows for a sticky-header list view. initData fills dayList, headerIds (flat position →
 * DayDetail holding the month index and its time string) and mSectionIndices (first flat position
 * of each month that has records). getView draws one record; getHeaderView and getHeaderId read
 * the DayDetail for the position. Changes to monthList show only after update().
 */
package com.branobex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.branobex.doctor.R;
import com.branobex.utils.DateUtil;
import com.branobex.view.sticky.StickyListHeadersAdapter;
import com.branobex.vo.DoctorBillDetailVo;
import com.branobex.vo.DoctorBillVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAccountInfoAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
	
	private Activity activity;
	private List<DoctorBillVo> dayList;

	/**
	 * Every flat position in dayList maps to a DayDetail; its id is the month index and its time
	 * feeds the header text.
	 */
	private Map<Integer,DayDetail> headerIds;
	/**
	 * The list passed in, held as the same reference; initData reads it on each rebuild.
	 */
	private List<DoctorBillDetailVo> monthList;

	private int[] mSectionIndices;

	public MyAccountInfoAdapter(Activity activity,List<DoctorBillDetailVo> list) {
		this.activity = activity;
		// dayList exists before initData fills it, so the first rebuild can clear it.
		this.monthList = list;
		dayList=new ArrayList<>();
		initData();
	}

	/**
	 * Rebuilds the flat list from monthList and then notifies the list view.
	 */
	public void update(){
		initData();
		notifyDataSetChanged();
	}


	/**
	 * 把monthList按对应天原本数据塞入到dayList
	 */
	private void initData() {
		dayList.clear();
		headerIds=new HashMap<>();
		List<Integer> sectionIndices = new ArrayList<>();
		for (int i = 0; i < monthList.size(); i++) {
			DoctorBillDetailVo detailVo = monthList.get(i);
			List<DoctorBillVo> doctorBillVos = detailVo.getBillVoList();
			if(doctorBillVos != null && doctorBillVos.size()>0){
				// Recorded before the month's rows are added, so it equals the flat index of the
				// month's first record.
				sectionIndices.add(dayList.size());
				for (int j = 0; j < doctorBillVos.size(); j++) {
					DoctorBillVo detail = doctorBillVos.get(j);
					if(detail != null){
						dayList.add(detail);
						// Each record gets its own DayDetail, but all records of one month carry
						// the same id and time.
						DayDetail dayDetail=new DayDetail(i,detailVo.getTime());
						headerIds.put(dayList.size()-1,dayDetail);
					}
				}
			}
		}
		mSectionIndices = new int[sectionIndices.size()];
		for (int i = 0; i < sectionIndices.size(); i++) {
			mSectionIndices[i] =  sectionIndices.get(i);
		}

	}

	@Override
	public int getCount() {
		return dayList.size();
	}

	@Override
	public Object getItem(int position) {
		return dayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing parent with false applies the parent's layout params without attaching the
			// row.
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_account_info, parent, false);
			holder.info_tv_pName = convertView.findViewById(R.id.info_tv_pName);
			holder.info_tv_pSex = convertView.findViewById(R.id.info_tv_pSex);
			holder.info_tv_pBirthday = convertView.findViewById(R.id.info_tv_pBirthday);
			holder.info_tv_price = convertView.findViewById(R.id.info_tv_price);
			holder.info_tv_time = convertView.findViewById(R.id.info_tv_time);
			holder.info_tv_state = convertView.findViewById(R.id.info_tv_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//获取数据
		DoctorBillVo detailVo = dayList.get(position);
		String serverTime = detailVo.getServerTime();
		Integer auditStatus = detailVo.getAuditStatus();
		boolean gender = detailVo.isGender();
		String birth = detailVo.getBirthday();
		//生日转年龄
		String age = DateUtil.calculateAge(birth,"yyyy年MM月dd日");


		holder.info_tv_pName.setText(detailVo.getUserName());
		holder.info_tv_pSex.setText(gender?"女":"男");
		holder.info_tv_pBirthday.setText(age);
		holder.info_tv_price.setText("收益金额"+" ¥" +detailVo.getDoctorAmount().doubleValue());
		// Drops the first 11 characters of serverTime; the string must be at least that long or
		// substring throws.
		holder.info_tv_time.setText("服务时间:"+serverTime.substring(11, serverTime.length()));

		// auditStatus is unboxed here; values other than 1 and 2 leave the text and color a
		// recycled view already had.
		if (auditStatus == 1) {
			holder.info_tv_state.setText("未结算");
			holder.info_tv_state.setTextColor(activity.getResources().getColor(R.color.tv_red));
		} else if (auditStatus == 2) {
			holder.info_tv_state.setText("已结算");
			holder.info_tv_state.setTextColor(activity.getResources().getColor(R.color.tv_gray_4a4a4a));
		}

		return convertView;
	}

	//存储基本数据
	class ViewHolder {
		TextView info_tv_pName, info_tv_pSex, info_tv_pBirthday, info_tv_price, info_tv_time, info_tv_state;
	}


	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_account_info_hearder, parent, false);
			holder.info_tv_date=convertView.findViewById(R.id.info_tv_date);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		//根据position获取数据
		String time = headerIds.get(position).getTime();
		// The month's time is parsed as yyyy-MM-dd and shown in the yyyy年MM月dd日 form.
		String strDate = DateUtil.getStrDate(DateUtil.setMSDate("yyyy-MM-dd", time),"yyyy年MM月dd日");
		holder.info_tv_date.setText(strDate);

		return convertView;
	}


	@Override
	public long getHeaderId(int position) {
		// The month index serves as the header id, so every record of a month sits under one
		// header.
		return headerIds.get(position).getId();
	}

	@Override
	public Object[] getSections() {
		return new Object[0];
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// With no sections every section maps to position 0; otherwise sectionIndex is clamped to
		// the valid range.
		if (mSectionIndices.length == 0) {
			return 0;
		}

		if (sectionIndex >= mSectionIndices.length) {
			sectionIndex = mSectionIndices.length - 1;
		} else if (sectionIndex < 0) {
			sectionIndex = 0;
		}
		return mSectionIndices[sectionIndex];
	}

	@Override
	public int getSectionForPosition(int position) {
		// The last section that starts at or before the position; with no sections that is -1.
		for (int i = 0; i < mSectionIndices.length; i++) {
			// With starts {0, 4, 9}, position 5 first fails this test at i = 2, giving section 1.
			if (position < mSectionIndices[i]) {
				return i - 1;
			}
		}
		return mSectionIndices.length - 1;
	}



	class HeaderViewHolder {
		TextView info_tv_date;
	}

	/**
	 * Header data for one record row: the month index used as header id and the month's time
	 * string.
	 */
	class DayDetail{
		long id;
		String time;

		public DayDetail(long id, String time) {
			this.id = id;
			this.time = time;
		}

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}
	}


}
