/*
 * Caches a bill row's name, sex, age and date text views, each found once by id in the row view,
 * so list code can fill them without repeated findViewById calls.
 */
package com.branobex.ViewHolder;

import android.view.View;
import android.widget.TextView;

import com.branobex.doctor.R;

public class MyAccountBillActivityViewHolder {
	
	/**
	 * Every lookup is made inside the given parent. An id missing from that layout leaves its
	 * field null, and the matching getter then returns null.
	 */
	public MyAccountBillActivityViewHolder(View parent) {
		this.text_name=(TextView) parent.findViewById(R.id.text_name);
		this.text_sex=(TextView) parent.findViewById(R.id.text_sex);
		this.text_age=(TextView) parent.findViewById(R.id.text_age);
		this.text_date=(TextView) parent.findViewById(R.id.text_date);
	}

	private TextView text_name;
	private TextView text_sex;
	private TextView text_age;
	private TextView text_date;

	public TextView getText_name() {
		return text_name;
	}

	public void setText_name(TextView text_name) {
		this.text_name = text_name;
	}

	public TextView getText_sex() {
		return text_sex;
	}

	public void setText_sex(TextView text_sex) {
		this.text_sex = text_sex;
	}

	public TextView getText_age() {
		return text_age;
	}

	public void setText_age(TextView text_age) {
		this.text_age = text_age;
	}

	public TextView getText_date() {
		return text_date;
	}

	public void setText_date(TextView text_date) {
		this.text_date = text_date;
	}
	
	
}
