/*
 * Caches an appointment row's views (date, name, a TextViewDS time field and a video image),
 * looked up once by id. The accessors only return or replace those references.
 */
package com.branobex.ViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branobex.doctor.R;
import com.branobex.view.TextViewDS;

public class MyforespeackViewHolder {
	public MyforespeackViewHolder(View parent) {
		this.text_date = (TextView) parent.findViewById(R.id.text_date);
		this.text_name = (TextView) parent.findViewById(R.id.text_name);
		// The view with this id must really be a TextViewDS in the layout, otherwise this cast
		// throws ClassCastException while the holder is being built.
		this.text_time_date = (TextViewDS) parent
				.findViewById(R.id.text_time_date);
		this.imgae_video = (ImageView) parent.findViewById(R.id.imgae_video);
	}

	private TextView text_date;
	private TextView text_name;
	private TextViewDS text_time_date;
	private ImageView imgae_video;

	public TextView getText_date() {
		return text_date;
	}

	public void setText_date(TextView text_date) {
		this.text_date = text_date;
	}

	public TextView getText_name() {
		return text_name;
	}

	public void setText_name(TextView text_name) {
		this.text_name = text_name;
	}

	public TextViewDS getText_time_date() {
		return text_time_date;
	}

	public void setText_time_date(TextViewDS text_time_date) {
		this.text_time_date = text_time_date;
	}

	public ImageView getImgae_video() {
		return imgae_video;
	}

	public void setImgae_video(ImageView imgae_video) {
		this.imgae_video = imgae_video;
	}

}
