/*
 * Binds each ImageItem of dataList to a recycled grid cell, showing its thumbnail and marking it
 * when selectedList contains it. A tap on the toggle is forwarded together with the cell's toggle
 * and check-mark views, so the listener can change the selection and update the mark itself. Both
 * lists are held by reference, so changes the caller makes appear the next time getView runs.
 */
package com.branobex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.branobex.doctor.R;
import com.branobex.entity.ImageItem;

import java.util.ArrayList;

/**
 * The album's image grid: a thumbnail under a toggle, and a check mark for the images in the
 * selected list. A tap on the toggle goes to the OnItemClickListener.
 */
public class AlbumGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ImageItem> dataList;
	/**
	 * Membership uses ImageItem.equals, so an item counts as selected when its path (or url)
	 * matches, even if it is a different object.
	 */
	private ArrayList<ImageItem> selectedList;
	private OnItemClickListener mListener;

	public interface OnItemClickListener {
		void onItemClick(ToggleButton view, int position, boolean isChecked, ImageButton chooseBt);
	}

	public AlbumGridViewAdapter(Context c, ArrayList<ImageItem> dataList,
			ArrayList<ImageItem> selectedList) {
		mContext = c;
		this.dataList = dataList;
		this.selectedList = selectedList;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mListener = l;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Cells are inflated only when the grid has none to recycle, and a recycled cell keeps
			// its old state, so every view below is reset on each call.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_img, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.imgItem_imageView);
		final ToggleButton toggle = (ToggleButton) convertView.findViewById(R.id.imgItem_toggleButton);
		final ImageButton choose = (ImageButton) convertView.findViewById(R.id.imgItem_button_choose);
		ImageItem item = dataList.get(position);
		Bitmap bitmap = item.getBitmap();
		// A missing or recycled bitmap clears the image, so a reused cell never shows the previous
		// row's picture and a recycled Bitmap is never drawn.
		if (bitmap != null && !bitmap.isRecycled()) {
			image.setImageBitmap(bitmap);
		} else {
			image.setImageDrawable(null);
		}
		boolean selected = selectedList.contains(item);
		toggle.setChecked(selected);
		choose.setVisibility(selected ? View.VISIBLE : View.GONE);
		// A fresh listener is set each time and captures this call's position, so a reused cell
		// reports its current row; isChecked is read after the toggle has already flipped itself.
		toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(toggle, position, toggle.isChecked(), choose);
				}
			}
		});
		return convertView;
	}
}
