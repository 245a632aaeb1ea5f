/*
 * Adapter that shows a list of Advertisement objects as item_realize rows, each showing only the
 * item's title; the list passed in is kept by reference, so changes to it appear after
 * notifyDataSetChanged.
 */
package com.branobex.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branobex.doctor.R;
import com.branobex.vo.Advertisement;

import java.util.List;

/**
 * 自定义的ListView适配器
 */
public class AdvertisingListView extends BaseAdapter {

	private List<Advertisement> advertisements;
	private Activity activity;
	/**
	 * Holds the item bound by the latest getView call; it is overwritten on every bind and read
	 * only there.
	 */
	private Advertisement advertisement;

	/*
	 * 构造方法里传入一个list
	 */
	public AdvertisingListView(Activity activity, List<Advertisement> advertisements) {
		this.activity = activity;
		this.advertisements = advertisements;
	}

	/*
	 * 获取list数据的大小
	 */
	@Override
	public int getCount() {
		return advertisements.size();
	}

	/*
	 * 获取列表的某个项目
	 */
	@Override
	public Object getItem(int position) {
		return advertisements.get(position);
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
		// A recycled row already carries its holder in the tag, so inflation and view lookup
		// happen once per row view while the title is rebound on every call.
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.item_realize, null);
			AdvertisingViewHolder viewHolder = new AdvertisingViewHolder();
			viewHolder.realize_tv_content = (TextView) convertView.findViewById(R.id.realize_tv_content);

			convertView.setTag(viewHolder);
		}

		AdvertisingViewHolder vh = (AdvertisingViewHolder) convertView.getTag();
		advertisement = advertisements.get(position);

		vh.realize_tv_content.setText(advertisement.getTitle());
		return convertView;
	}

	/*
	 * 内部封装的ViewHodel类
	 */
	class AdvertisingViewHolder {
		public TextView realize_tv_content;

	}

}
