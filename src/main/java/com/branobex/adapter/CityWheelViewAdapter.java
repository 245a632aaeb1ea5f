/*
 * Supplies text rows to a wheel widget from a list of strings, one item_citywheel view per entry.
 * The array constructor copies the array into a new list, while the list constructor keeps the
 * given list by reference. Observers are not recorded, so changing the data does not notify the
 * wheel.
 */
package com.branobex.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branobex.doctor.R;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class CityWheelViewAdapter implements WheelViewAdapter {

	private LayoutInflater inflater;
	private List<String> data;

	public CityWheelViewAdapter(Context context, List<String> data) {
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	public CityWheelViewAdapter(Context context, String[] scopes) {
		data = new ArrayList<>();
		for(int i = 0 ; i < scopes.length ; i++) {
			data.add(scopes[i]);
		}
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemsCount() {
		return data.size();
	}

	@Override
	public View getItem(int index, View view, ViewGroup parent) {

		if (view == null) {
			// The view is inflated with the parent only for layout params and is not attached; a
			// reused view is simply refilled with the text at index.
			view = inflater.inflate(R.layout.item_citywheel, parent, false);
		}

		TextView textView = (TextView) view.findViewById(R.id.citywheel_textView_item);
		textView.setText(data.get(index));
		return view;
	}

	@Override
	public View getEmptyItem(View view, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

	}

}
