/*
 * Shows a doctor's introduction and specialty, loaded for the "id" argument, and lets the user
 * open an editor for them. onCreateView binds the views and starts the fetch. The response
 * callback fills mResume and mGood and sets the edit button's look and enabled state from the
 * resume's check status. onClick hands both fields to EditDocResumeActivity, and a RESULT_OK
 * return for request 101 fetches again so the saved text appears.
 */
package com.branobex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.branobex.activity.EditDocResumeActivity;
import com.branobex.activity.MyInfoActivity;
import com.branobex.doctor.R;
import com.branobex.entity.DoctorInfo;
import com.branobex.entity.DoctorResume;
import com.branobex.vo.DoctorInfoContentVo;
import com.branobex.volle.VolleyHttpClient;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 微简历
 * 
 */
public class Fragment1 extends Fragment implements OnClickListener{
	
	private final static String TAG = Fragment1.class.getSimpleName();
	
	String id;
	private TextView doc_tv_resume;
	private TextView doc_tv_good;
	private TextView info_tv_edit;
	private DoctorInfoContentVo contentVo;
	/**
	 * mResume and mGood are set only by the response callback and read by onClick, so they stay
	 * null until a successful response arrives.
	 */
	private String mResume;
	private String mGood;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View tab1 = inflater.inflate(R.layout.fragment1, container, false);
		this.doc_tv_resume = (TextView) tab1.findViewById(R.id.doc_tv_resume);
		this.doc_tv_good = (TextView) tab1.findViewById(R.id.doc_tv_good);
		info_tv_edit = (TextView) tab1.findViewById(R.id.info_tv_edit);
		info_tv_edit.setOnClickListener(this);
		
		// The arguments must carry "id" because the fetch posts it as userId; without arguments
		// getArguments() returns null and this line throws.
		this.id = this.getArguments().getString("id");
		mGetMicroResume();
		
		
		return tab1;
	}
	
	/**
	 * 获取医生简介 
	 */
	private void  mGetMicroResume(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", id);
		
		String url = "http://203.0.113.10:8080/warmdoctor/mobile/doctorInfo/findDoctorContent";
		VolleyHttpClient.getInstance(getActivity().getApplicationContext()).post(url, params, null, new Listener<String>() {

			@Override
			public void onResponse(String res) {
				
				// contentVo is replaced on every response and is read nowhere else in this class.
				contentVo = JSONObject.parseObject(res, DoctorInfoContentVo.class);
				
				// When the status is false nothing is updated, so the views keep their previous
				// text or their layout defaults.
				if(contentVo.isStatus() == true){
					DoctorResume resume = contentVo.getDoctorResume();
					if(resume != null){
						mResume = resume.getContent();

						// Status 0 means under review: the button is disabled and the specialty
						// comes from the resume itself. Any other status enables editing and takes
						// the specialty from DoctorInfo instead. For example, status 1 with a null
						// DoctorInfo leaves mGood at its earlier value.
						int checkStatus = resume.getCheckStatus();
						switch (checkStatus) {
						case 0: //审核中
							info_tv_edit.setBackgroundResource(R.drawable.ic_btn_bg_checked);
							info_tv_edit.setText("审核中");
							info_tv_edit.setEnabled(false);
							
							mGood = resume.getSpecialty();
							
							break;
						default:
							//编辑微简历
							info_tv_edit.setBackgroundResource(R.drawable.selector_btn_bg_login);
							info_tv_edit.setText("编辑微简历");
							info_tv_edit.setEnabled(true);
							
							DoctorInfo info = contentVo.getDoctorInfo();
							if(info != null){
								mGood = info.getSpecialty();
							}
							
							break;
						}
					}

					// isEmpty treats null and "" alike, so a missing resume also shows the "no
					// introduction yet" placeholder.
					if(StringUtils.isEmpty(mResume)){
						doc_tv_resume.setText("该医生暂未填写简介");
					}else {
						doc_tv_resume.setText(mResume);
					}
					
					if(StringUtils.isEmpty(mGood)){
						doc_tv_good.setText("该医生暂未填写擅长");
					}else {
						doc_tv_good.setText(mGood);
					}
				}
				
				
				
			}
		}, new ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "-->"+error.getMessage());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info_tv_edit:
			// The request code 101 must match the case in onActivityResult. Null fields are sent
			// as "" so the editor always receives strings, and docId comes from MyInfoActivity's
			// static field, not from this fragment's id.
			this.startActivityForResult(new Intent(getActivity(), EditDocResumeActivity.class).putExtra("docId", MyInfoActivity.docId).putExtra("resume", (mResume == null? "": mResume)).putExtra("good", (mGood == null? "": mGood)),101);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK together with request 101 refetches; a cancelled edit leaves the screen
		// unchanged.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case 101:
				//刷新
				mGetMicroResume();
				break;
			default:
				break;
			}

			break;
		default:
			break;
		}
	}
}
