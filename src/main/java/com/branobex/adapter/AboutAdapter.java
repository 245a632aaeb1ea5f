package com.branobex.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branobex.doctor.R;
import com.branobex.entity.WDAdvertisement;

import java.util.List;

/**
 * 实现功能列表: one row (item_realize) per article, showing its title.
 */
public class AboutAdapter extends BaseAdapter {
	private Activity activity;
	private List<WDAdvertisement> advertisements;

	public AboutAdapter(Activity activity, List<WDAdvertisement> advertisements) {
		this.activity = activity;
		this.advertisements = advertisements;
	}

	@Override
	public int getCount() {
		return advertisements.size();
	}

	@Override
	public Object getItem(int position) {
		return advertisements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.item_realize, null);
		}
		TextView content = (TextView) convertView.findViewById(R.id.realize_tv_content);
		content.setText(advertisements.get(position).getTitle());
		return convertView;
	}
}
