/*
 * Adapter for a video list whose rows show a title, a 16:9 first-frame image, a play count and a
 * play button. The play button opens VideoPlayActivity with the video URL, title and frame URL as
 * extras. Rows are recycled through a ViewHolder kept in the view tag. Only attachments of type 1
 * are shown, and rows for any other type are hidden. Frame image views are also kept in imgMap so
 * that clear can release them.
 */
package com.branobex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branobex.activity.VideoPlayActivity;
import com.branobex.doctor.R;
import com.branobex.entity.DoctorAttachment;
import com.branobex.utils.Arith;
import com.branobex.view.BaseImageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class FragmentVideoAdapter extends BaseAdapter {
	private Activity activity;
	List<DoctorAttachment> list;
	/**
	 * Keyed by the position at which each row view was first inflated; recycled views are not
	 * re-keyed, so there is one entry per inflated row rather than per position.
	 */
	private Map<Integer, BaseImageView> imgMap = new HashMap<>();
	public FragmentVideoAdapter(Activity activity,List<DoctorAttachment> list) {
		this.activity=activity;
		this.list=list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (getCount() == 0)
			return null;
	 	ViewHolder viewHolder ;
		
		if (convertView == null) {
	     	convertView = LayoutInflater.from(activity).inflate(R.layout.item_fragment2, parent, false);
     		
	     	viewHolder = new ViewHolder();
			viewHolder.doc_tv_title = (TextView) convertView
					.findViewById(R.id.doc_tv_title);
			viewHolder.doc_tv_share = (TextView) convertView
					.findViewById(R.id.doc_tv_share);
			viewHolder.doc_iv_frame = (BaseImageView) convertView
					.findViewById(R.id.doc_iv_frame);
			viewHolder.doc_iv_play = (ImageView) convertView
					.findViewById(R.id.doc_iv_play);
			viewHolder.doc_tv_count = (TextView) convertView
					.findViewById(R.id.doc_tv_count);
			WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			// The height is the screen width scaled to 16:9; for example, 1080px gives (1080 / 16)
			// * 9 = 607.5, truncated to 607. The existing RelativeLayout params are changed in
			// place.
			int height = (int) ((width / 16.0f) * 9.0f);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.doc_iv_frame.getLayoutParams();
			layoutParams.height=height;
			viewHolder.doc_iv_frame.setScaleType(ImageView.ScaleType.CENTER_CROP);
		    imgMap.put(position, viewHolder.doc_iv_frame);
		    
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The attachment is final so the click listener below captures the attachment of this
		// bind.
		final DoctorAttachment attachment = list.get(position);
		if(attachment.getType()==1){
			convertView.setVisibility(View.VISIBLE);
			viewHolder.doc_tv_title.setText(attachment.getName());
			viewHolder.doc_iv_frame.setImageUrl(attachment.getDiyizhenUrl());
			// A new listener replaces the old one on every bind, so a recycled row always plays
			// its current attachment.
			viewHolder.doc_iv_play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.startActivity(new Intent(activity,VideoPlayActivity.class)
					.putExtra("videoPath", attachment.getPathUrl())
					.putExtra("title", attachment.getName())
					.putExtra("frameUrl", attachment.getDiyizhenUrl()));
				}
			});
			// The play count, 10000 and scale 1 are passed to Arith.div, and the result is shown
			// between the fixed prefix and suffix.
			viewHolder.doc_tv_count.setText("播放"+Arith.div(attachment.getPlayCount(),10000,1)+"万+");
		}else{
			// Because GONE is set here, the type 1 branch must set VISIBLE again when the view is
			// reused.
			convertView.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView doc_tv_title, doc_tv_share, doc_tv_count;
		BaseImageView doc_iv_frame;
		ImageView doc_iv_play;

	}

	/**
	 * Calls clear on each stored frame view and then empties the map; the row views themselves
	 * remain and can still be rebound.
	 */
	public void clear() {
		Iterator<Entry<Integer, BaseImageView>> iterator = imgMap.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Entry<Integer, BaseImageView> next = iterator.next();
			BaseImageView baseImageView = next.getValue();
			if (baseImageView != null) {
				baseImageView.clear();
			}
		}
		imgMap.clear();
	}
	
}
