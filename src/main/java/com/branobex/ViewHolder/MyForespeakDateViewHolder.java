/*
 * Holds a reservation-date row's arrow image and date text, each found once by id in the row view
 * so list code can reuse them.
 */
package com.branobex.ViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branobex.doctor.R;

public class MyForespeakDateViewHolder {
	public MyForespeakDateViewHolder(View parent) {
		this.item_myforespeak_imageView_arrows = (ImageView) parent
				.findViewById(R.id.item_myforespeak_imageView_arrows);
		this.date_textView = (TextView) parent
				.findViewById(R.id.date_textView);
	}
	private ImageView item_myforespeak_imageView_arrows;
	private TextView date_textView;

	public TextView getDate_textView() {
		return date_textView;
	}

	public void setDate_textView(TextView date_textView) {
		this.date_textView = date_textView;
	}

	/**
	 * The accessor names drop the item_myforespeak_ prefix but read and write the same arrow
	 * field.
	 */
	public ImageView getArrows_imageView() {
		return item_myforespeak_imageView_arrows;
	}

	public void setArrows_imageView(ImageView imageView_arrows) {
		this.item_myforespeak_imageView_arrows = imageView_arrows;
	}

}
