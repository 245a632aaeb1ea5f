/*
 * Lists a doctor's video attachments. onCreateView attaches videoAdapter to the `list` object and
 * then fetches every attachment for the "id" argument. The response keeps only entries of type 1
 * in that same list and notifies the adapter. When no videos remain, it hides the list and shows
 * text_video instead.
 */
package com.branobex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.branobex.adapter.FragmentVideoAdapter;
import com.branobex.doctor.R;
import com.branobex.entity.DoctorAttachment;
import com.branobex.vo.DoctorInfoPicturesAndVideoVo;
import com.branobex.volle.VolleyHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment2 extends Fragment {
	private static final String TAG = "Fragment2";

	private ListView doc_lv_video;
	TextView textView;
	private String id;
	/**
	 * The adapter holds this exact list object, so it must be changed in place with clear and add;
	 * assigning a new list would leave the adapter showing the old one.
	 */
	private List<DoctorAttachment> list;
	private TextView text_video;
	private DoctorInfoPicturesAndVideoVo andVideoVo;
	private List<DoctorAttachment> attachments;
	private FragmentVideoAdapter videoAdapter;
	private String url;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment2, container, false);
        this.id = this.getArguments().getString("id");
        
		doc_lv_video = (ListView)view.findViewById(R.id.doc_lv_video);
		text_video = (TextView) view.findViewById(R.id.text_video);
		list = new ArrayList<DoctorAttachment>();
		
		
		//视频列表
		videoAdapter = new FragmentVideoAdapter(getActivity(), list);
		doc_lv_video.setAdapter(videoAdapter);
		mGetMicroResumeVideo();
		
		
		return view;
	}
	
	
	/**
	 * 获取微简历视频
	 */
	private void mGetMicroResumeVideo(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", id);
		
		String url = "http://203.0.113.10:8080/warmdoctor/mobile/doctorInfo/findAllPathurl";
		VolleyHttpClient.getInstance(getActivity().getApplicationContext()).post(url, params, null, new Listener<String>() {

			@Override
			public void onResponse(String res) {
				
				andVideoVo = JSONObject.parseObject(res, DoctorInfoPicturesAndVideoVo.class);
				// The attachments are read before the status check; when the status is false the
				// list is only cleared.
				attachments = andVideoVo.getDoctorAttachments();
				
				// Clearing first keeps a second response from duplicating entries.
				list.clear();
				if (andVideoVo.isStatus() == true) {
					DoctorAttachment doctorAttachment;
					int j = attachments.size();
					
					for(int i=0; i<j; i++){
						doctorAttachment = attachments.get(i);
						int type = doctorAttachment.getType();
						// Type 1 marks videos, while Fragment3 takes type 0 from the same endpoint
						// as pictures. For example, types [0, 1, 1] leave two entries in the list.
						if (type == 1) {
							list.add(doctorAttachment);
						}
					}
					// The visibility is switched only in this direction, and only when the
					// filtered list is empty.
					if(list.size() == 0){
						doc_lv_video.setVisibility(View.GONE);
						text_video.setVisibility(View.VISIBLE);
					}
				}
				//刷新
				videoAdapter.notifyDataSetChanged();
			}
		}, new ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "-->"+error.getMessage());
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		videoAdapter.clear();
	}

}
