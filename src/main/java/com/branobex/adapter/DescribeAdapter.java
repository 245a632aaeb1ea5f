/*
 * Adapter for a doctor's attachment images in which position 0 is a fixed add-photo tile and each
 * other position shows that attachment's image with a review-status strip. Row views are built
 * partly in code and cached per position in the views map instead of being recycled through
 * convertView, so each position keeps its own views. updateData swaps the backing list. clear
 * calls BaseImageView.clear on the cached image views and empties the cache.
 */
package com.branobex.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.branobex.doctor.R;
import com.branobex.entity.DoctorAttachment;
import com.branobex.utils.AppUtil;
import com.branobex.utils.VolleyHepler;
import com.branobex.view.BaseImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class DescribeAdapter extends BaseAdapter{
	private static final String TAG = DescribeAdapter.class.getSimpleName();
	private LayoutInflater mInflater;
	private ArrayList<DoctorAttachment> mAttachments;
	private Activity mActivity;
	public ImageLoader mImageLoader;
	private Map<Integer, ViewHolder> views;

	public DescribeAdapter(ArrayList<DoctorAttachment> list,
			Activity activity) {
		mActivity = activity;
		mAttachments = list;
		mInflater = LayoutInflater.from(activity);
		mImageLoader = VolleyHepler.getInstance(activity).getImageLoader();
		views = new HashMap<>();
	}

	@Override
	public int getCount() {
		return mAttachments != null ? mAttachments.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mAttachments != null ? mAttachments.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Holders are found by position and convertView is ignored, so a position always gets back
		// the same view objects once built.
		ViewHolder holder = views.get(position);
		if (holder == null) {
			holder = new ViewHolder();
			RelativeLayout relative = (RelativeLayout) mInflater.inflate(
					R.layout.item_myinfo_describe, parent, false);
			holder.describe_relative_parent = (RelativeLayout) relative.findViewById(R.id.describe_relative_parent);
			// The image view is created in code and added at index 0, with the status text added
			// at index 1 and aligned to the bottom, so the strip is drawn over the lower part of
			// the image.
			holder.item_imageView_myinfo = new BaseImageView(mActivity);
			int width = mActivity.getWindowManager().getDefaultDisplay()
					.getWidth();
			RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,(width - AppUtil.dip2px(mActivity, 30)) / 3);

			holder.item_imageView_myinfo.setLayoutParams(imageParam);
			holder.item_imageView_myinfo
					.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.item_tv_status = new TextView(mActivity);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, AppUtil.dip2px(mActivity, 25));
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			holder.item_tv_status.setLayoutParams(layoutParams);
			holder.item_tv_status.setGravity(Gravity.CENTER);
			holder.item_tv_status.setTextColor(mActivity.getResources().getColor(R.color.tv_gray_4a4a4a));
			holder.item_tv_status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			holder.item_tv_status.setBackgroundColor(mActivity.getResources().getColor(R.color.transparency_half_white_c0));
			holder.describe_relative_parent.addView(holder.item_imageView_myinfo, 0);
			holder.describe_relative_parent.addView(holder.item_tv_status, 1);

			views.put(position, holder);
		} 
		// The strip is hidden on every bind so a reused holder does not keep an old status; only
		// statuses 0 and 1 show it again.
		holder.item_tv_status.setVisibility(View.GONE);
		if(position == 0){
			// Position 0 is always the add-photo tile, so the list element at index 0 is counted
			// by getCount but its data is never read.
			holder.item_imageView_myinfo.setImageResource(R.drawable.ic_img_add_photo);
		} else {
			DoctorAttachment attachment = mAttachments.get(position);
			String url = attachment.getPathUrl();
			// The fixed size suffix is appended to every attachment URL before the image is
			// loaded.
			holder.item_imageView_myinfo.setImageUrl(url + "?imageView2/1/w/200/h/200");

			int status = attachment.getCheckStatus();

			// Status 0 shows the under-review label and 1 the rejected label; any other value
			// leaves the strip hidden.
			if (status == 0) {
				holder.item_tv_status.setVisibility(View.VISIBLE);
				holder.item_tv_status.setText("审核中");

			} else if (status == 1) {
				holder.item_tv_status.setVisibility(View.VISIBLE);
				holder.item_tv_status.setText("已驳回");
			}
		}
		// The cached parent layout is returned, so this position gets the same view instance every
		// time.
		return holder.describe_relative_parent;
	}

	/**
	 * A null argument is ignored. The previous list object is emptied before it is replaced, unless
	 * the same list is passed back.
	 */
	public void updateData(ArrayList<DoctorAttachment> data) {
		if (data != null) {
			if (data != mAttachments) {
				mAttachments.clear();
			}

			mAttachments = data;

			notifyDataSetChanged();
		}
	}
	
	public void clear() {
		// Entry 0, the add-photo tile, is removed before the loop so its resource image is not
		// cleared; views.clear then drops the rest so the next getView builds fresh holders.
		views.remove(0);
		Iterator<Entry<Integer, ViewHolder>> iterator = views.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Entry<Integer, ViewHolder> next = iterator.next();
			ViewHolder viewHolder = next.getValue();
			BaseImageView baseImageView = viewHolder.item_imageView_myinfo;
			if (baseImageView != null) {
				baseImageView.clear();
			}
		}
		views.clear();
	}

	class ViewHolder {
		public BaseImageView item_imageView_myinfo;
		public ImageView item_imageView_myinfo_cover;
		public TextView item_tv_status;
		public RelativeLayout describe_relative_parent;
	}
	
}
