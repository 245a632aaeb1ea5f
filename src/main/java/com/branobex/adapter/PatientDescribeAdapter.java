/*
 * Lists medical records, one row each, showing the creation time as HH:mm, the content text and a
 * strip of thumbnails for attachments of type 1. Each time getView binds a row that has
 * attachments, it stores that row's image list in mPatientImgs under the row position. A tapped
 * thumbnail copies that list into BitmapListUtil.tempSelectBitmap and opens LookImageActivity,
 * passing the thumbnail's index in that list. Thumbnail views are cached per attachment in imgMap
 * and reused while they have no parent. clear() releases the cached views and empties the map.
 */
package com.branobex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.branobex.activity.LookImageActivity;
import com.branobex.doctor.R;
import com.branobex.entity.ImageItem;
import com.branobex.entity.MedicalAttachment;
import com.branobex.entity.MedicalRecordInfo;
import com.branobex.utils.BitmapListUtil;
import com.branobex.utils.DateTimeFormatUtil;
import com.branobex.utils.VolleyHepler;
import com.branobex.view.BaseImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 病人的描述
 * 
 */
public class PatientDescribeAdapter extends BaseAdapter {

	private List<MedicalRecordInfo> recordInfos;
	/**
	 * Row position to that row's image list, read at click time by the thumbnail handlers. An
	 * entry is replaced each time its row is bound with attachments.
	 */
	private Map<Integer, ArrayList<ImageItem>> mPatientImgs;
	private Activity activity;
	/**
	 * Shared by all rows and reassigned on every getView call, so it only holds the row currently
	 * being bound.
	 */
	private PatientDescribeViewHolder holder;
	private ImageLoader imageLoader;
	/**
	 * Thumbnail cache keyed by attachment, so lookups depend on MedicalAttachment's equals and
	 * hashCode.
	 */
	private Map<MedicalAttachment, BaseImageView> imgMap = new HashMap<MedicalAttachment, BaseImageView>();

	public PatientDescribeAdapter(Activity activity,
			List<MedicalRecordInfo> recordInfos) {
		super();
		this.activity = activity;
		this.recordInfos = recordInfos;
		mPatientImgs = new HashMap<Integer, ArrayList<ImageItem>>();
		this.imageLoader = VolleyHepler.getInstance(activity).getImageLoader();
	}

	@Override
	public int getCount() {
		return recordInfos != null ? recordInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return recordInfos != null ? recordInfos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when the list has no recycled row; a recycled row keeps its holder in
			// the tag.
			convertView = View.inflate(activity, R.layout.item_patient_describe,
					null);
			holder = new PatientDescribeViewHolder();
			holder.describe_textView_time = (TextView) convertView
					.findViewById(R.id.describe_textView_time);
			holder.describe_textView_info = (TextView) convertView
					.findViewById(R.id.describe_textView_info);
			holder.describe_linear_imgPath = (LinearLayout) convertView
					.findViewById(R.id.describe_linear_imgPath);
			convertView.setTag(holder);
		} else {
			holder = (PatientDescribeViewHolder) convertView.getTag();
		}
		// 赋值
		MedicalRecordInfo recordInfo = recordInfos.get(position);
		// Formats the creation time from its epoch milliseconds.
		holder.describe_textView_time
				.setText(DateTimeFormatUtil.long2StringByHHmm(recordInfo
						.getCreatedTime().getTime()));
		holder.describe_textView_info.setText(recordInfo.getContent());
		// Clears the previous record's thumbnails from a recycled row. It also detaches cached
		// thumbnails, which lets them pass the parent check and be added again.
		holder.describe_linear_imgPath.removeAllViews();
		if (recordInfo.getListMedicAtt().size() > 0) {
			ArrayList<ImageItem> images = new ArrayList<ImageItem>();
			// A new list is stored before the loop fills it, so clicks always see this bind's
			// images, not an older record's at the same position.
			mPatientImgs.put(position, images);
			for (int i = 0; i < recordInfo.getListMedicAtt().size(); i++) {
				MedicalAttachment attachment = recordInfo.getListMedicAtt()
						.get(i);
				if (attachment.getType() == 1) {// 判断时候是图片的附件
					// The index among this record's images, as the viewer's list holds them. It is
					// sent to the viewer as "selection".
					attachment.setPosition(images.size());
					String imgUrl = attachment.getPathUrl();
					ImageItem image = new ImageItem();
					image.setImageUrl(imgUrl);
					images.add(image);
					View child = showPatientImg(attachment, position);
					holder.describe_linear_imgPath.addView(child);
				}
			}
		} else {
			for (int i = 0; i < recordInfo.getListMedicAtt().size(); i++) {
				MedicalAttachment attachment = recordInfo.getListMedicAtt()
						.get(i);
				attachment.setPosition(i);
				if (attachment.getType() == 1) {// 判断时候是图片的附件
					View child = showPatientImg(attachment, position);
					holder.describe_linear_imgPath.addView(child);
				}
			}
		}

		return convertView;
	}

	// 加载图片
	private View showPatientImg(MedicalAttachment attachment, final int position,
			List<MedicalAttachment> list) {
		BaseImageView view = imgMap.get(attachment);
		// A view can have only one parent, and adding one that is still attached throws
		// IllegalStateException, so such views are replaced with a new one.
		if (view == null || view.getParent() != null) {
			// Captured once, so a cached view keeps the index it was created with.
			final int mediaPos = attachment.getPosition();
			BaseImageView imageView = new BaseImageView(activity);
			// Sizes are in pixels: a 150 by 150 square with a 5 px gap to its right.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(150,
					150);
			lp.setMargins(0, 0, 5, 0);
			imageView.setLayoutParams(lp);
			// The fixed query string is appended to the URL, and empty_photo shows until the image
			// loads.
			Glide.with(activity)
					.load(attachment.getPathUrl() + "?imageView2/1/w/200/h/200")
					.placeholder(R.drawable.empty_photo).into(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing first means the viewer shows only the images of the row that was
					// tapped.
					BitmapListUtil.tempSelectBitmap.clear(); // 清空放大好的图片
					// 在这里进行显示等一列操作,获取到点击的position
					BitmapListUtil.tempSelectBitmap
							.addAll(mPatientImgs.get(position));

					Intent intent = new Intent(activity,
							LookImageActivity.class);
					intent.setAction("patient");
					intent.putExtra("selection", mediaPos);
					activity.startActivity(intent);
				}
			});
			// Replaces any earlier cached view for this attachment with the new one.
			imgMap.put(attachment, imageView);
			view = imageView;
		}
		return view;
	}

	// 加载图片
	private View showPatientImg(MedicalAttachment attachment, final int position) {

		BaseImageView view = imgMap.get(attachment);
		if (view == null || view.getParent() != null) {
			// The index assigned in getView before this call, so it matches the entry in this
			// row's image list.
			final int mediaPos = attachment.getPosition();

			BaseImageView imageView = new BaseImageView(activity);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(150,
					150);
			lp.setMargins(0, 0, 5, 0);
			imageView.setLayoutParams(lp);
			Glide.with(activity)
					.load(attachment.getPathUrl() + "?imageView2/1/w/200/h/200")
					.placeholder(R.drawable.empty_photo).into(imageView);
			// Runs the same steps as the three-argument form, copying this row's images and
			// opening the viewer at mediaPos.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 在这里进行显示等一列操作,获取到点击的position
					BitmapListUtil.tempSelectBitmap.clear(); // 清空放大好的图片
					BitmapListUtil.tempSelectBitmap
							.addAll(mPatientImgs.get(position));
					Intent intent = new Intent(activity,
							LookImageActivity.class);
					intent.setAction("patient");
					intent.putExtra("selection", mediaPos);
					activity.startActivity(intent);
				}
			});
			imgMap.put(attachment, imageView);
			view = imageView;

		}
		return view;
	}

	/**
	 * Holds the row's three child views, looked up once per inflated row and stored as its tag.
	 */
	class PatientDescribeViewHolder {
		public TextView describe_textView_time;
		public TextView describe_textView_info;
		public LinearLayout describe_linear_imgPath;
	}

	/**
	 * Releases each cached thumbnail through BaseImageView.clear, then empties the cache so later
	 * binds create new views.
	 */
	public void clear() {
		Set<Entry<MedicalAttachment, BaseImageView>> set = imgMap.entrySet();
		for (Entry<MedicalAttachment, BaseImageView> entry : set) {
			BaseImageView value = entry.getValue();
			if (value != null) {
				value.clear();
			}
		}
		imgMap.clear();
	}
}
