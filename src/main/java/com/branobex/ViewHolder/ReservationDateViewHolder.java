/*
 * Keeps a reservation row's date, patient name, countdown and video views, each resolved once by
 * id in the constructor. The getters and setters only hand out or swap those references.
 */
package com.branobex.ViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branobex.doctor.R;
import com.branobex.view.TextViewDS;

public class ReservationDateViewHolder {
	public ReservationDateViewHolder(View parent){
		this.date=(TextView) parent.findViewById(R.id.date);
		this.patient_name=(TextView) parent.findViewById(R.id.patient_name);
		// The countdown view must be a TextViewDS in the inflated layout, or this cast throws
		// ClassCastException.
		this.countdown=(TextViewDS) parent.findViewById(R.id.countdown);
		this.video=(ImageView) parent.findViewById(R.id.video);
	}
	private TextView date;
	private TextView patient_name;
	private TextViewDS countdown;
	private ImageView video;
	public TextView getDate() {
		return date;
	}
	public void setDate(TextView date) {
		this.date = date;
	}
	public TextView getPatient_name() {
		return patient_name;
	}
	public void setPatient_name(TextView patient_name) {
		this.patient_name = patient_name;
	}
	public TextViewDS getCountdown() {
		return countdown;
	}
	public void setCountdown(TextViewDS countdown) {
		this.countdown = countdown;
	}
	public ImageView getVideo() {
		return video;
	}
	public void setVideo(ImageView video) {
		this.video = video;
	}

	
	

}
