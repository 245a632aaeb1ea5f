/*
 * Adapter for an album picker whose rows are the given image buckets shifted down by one, with an
 * extra row 0 that stands for all images together. getItem builds that combined bucket on demand.
 * getView gives row 0 the first image of the first bucket as its cover, while the other rows show
 * their own bucket's cover, name and count. The selection field, set from outside, decides which
 * row's check box is ticked.
 */
package com.branobex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.branobex.doctor.R;
import com.branobex.entity.ImageBucket;

import java.util.ArrayList;
import java.util.List;

public class AlbumSeleceAdapter extends BaseAdapter {
	public final static int UPDATE_ITEM = 1;
	private Context mContext;
	private List<ImageBucket> contentList;
	/**
	 * Position in adapter terms, so 0 is the all-images row and n is contentList index n - 1; it
	 * starts at 0.
	 */
	private int selection;

	public AlbumSeleceAdapter(Context c, List<ImageBucket> contentList) {
		mContext = c;
		this.contentList = contentList;
	}

	@Override
	public int getCount() {
		// The extra 1 is the all-images row, so 3 buckets give 4 rows, while a null or empty list
		// gives 0 rows and no "all" row either.
		return contentList != null && contentList.size() > 0 ? contentList
				.size() + 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		Object result = null;
		if (position == 0) {
			// Row 0's item is a fresh bucket holding every bucket's images in list order, so
			// buckets of 2 and 5 images give a combined list of 7; only imageList is filled, so
			// its name and count keep their defaults.
			ImageBucket imageBucket = new ImageBucket();
			imageBucket.imageList = new ArrayList<>();
			for (int i = 0; i < contentList.size(); i++) {
				imageBucket.imageList.addAll(contentList.get(i).imageList);
			}
			result = imageBucket;
		} else {
			// Other positions are shifted back by one to index contentList.
			result = contentList != null && contentList.size() > 0 ? contentList
					.get(position - 1) : null;
		}
		return result;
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
			convertView = View.inflate(mContext, R.layout.item_album, null);
			holder.item_image_album_show = (ImageView) convertView
					.findViewById(R.id.item_image_album_show);
			holder.item_text_album_title = (TextView) convertView
					.findViewById(R.id.item_text_album_title);
			holder.item_text_album_count = (TextView) convertView
					.findViewById(R.id.item_text_album_count);
			holder.item_checkBox_checked = (CheckBox) convertView
					.findViewById(R.id.item_checkBox_checked);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the check state because a recycled view may still carry another row's
		// tick.
		if (selection == position) {
			holder.item_checkBox_checked.setChecked(true);
		} else {
			holder.item_checkBox_checked.setChecked(false);
		}
		// Cleared first because row 0 never sets a count, and a recycled view may still show
		// another bucket's count or cover.
		holder.item_text_album_count
				.setText("");
		holder.item_image_album_show.setImageBitmap(null);
		if (position == 0) {
			Bitmap bitmap = null;
			// The all-images cover is the first image of the first bucket, not a pick across
			// buckets.
			if (contentList.get(0).imageList.size() > 0) {
				bitmap = contentList.get(0).imageList.get(0)
						.getBitmap();
			}
			// When the bitmap is missing or recycled, nothing is set and the row stays blank.
			if (bitmap != null && !bitmap.isRecycled()) {
				holder.item_image_album_show.setImageBitmap(bitmap);
			}
			holder.item_text_album_title.setText("所有相册");
		} else {
			ImageBucket imageBucket = contentList.get(position - 1);
			if (imageBucket.imageList.size() > 0) {
				Bitmap bitmap = imageBucket.imageList.get(0)
						.getBitmap();

				if (bitmap != null && !bitmap.isRecycled()) {
					holder.item_image_album_show.setImageBitmap(bitmap);
				}
			}
			// The shown count is the bucket's count field, not the size of its imageList.
			holder.item_text_album_title.setText(imageBucket.bucketName);
			holder.item_text_album_count
					.setText(imageBucket.count + "");
		}
		return convertView;
	}

	class ViewHolder {
		ImageView item_image_album_show;
		TextView item_text_album_title, item_text_album_count;
		CheckBox item_checkBox_checked;
	}

	/**
	 * Only stores the position; the check boxes change when the list next redraws its rows, for
	 * example after notifyDataSetChanged.
	 */
	public void setSelection(int position) {
		selection = position;
	}

	public int getSelection() {
		return selection;
	}
}
