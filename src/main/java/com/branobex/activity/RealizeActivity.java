/*
 * Lists feature pages fetched from the server and opens the tapped one in AboutActivity with its
 * title and url. onCreate starts the request and wires the views. Only when the response has a
 * true status and a non-null list are the rows stored in WDAdvertisements and an AboutAdapter
 * attached. That same list is then indexed by click position.
 */
package com.branobex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.adapter.AboutAdapter;
import com.branobex.doctor.R;
import com.branobex.entity.WDAdvertisement;
import com.branobex.utils.Base2Activity;
import com.branobex.vo.WDAdvertisementVo;
import com.branobex.volle.VolleyHttpClient;

import java.util.List;

/**
 * 实现功能页面
 * 
 */
public class RealizeActivity extends Base2Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private static final String TAG = "RealizeActivity";
	private ListView realize_lv_list;
	private LinearLayout title_linear_back;
	private AboutAdapter mAdapter;
	private List<WDAdvertisement> WDAdvertisements;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_realize);
		loadAdvertisement();
		initView();
	}

	private void initView() {
		realize_lv_list = (ListView) findViewById(R.id.realize_lv_list);
		title_linear_back = (LinearLayout) findViewById(R.id.title_linear_back);
		title_linear_back.setOnClickListener(this);
		realize_lv_list.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_linear_back:// 返回
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// position indexes WDAdvertisements, the same list given to the adapter, so rows and
		// entries match.
		WDAdvertisement wdAdvertisement = WDAdvertisements.get(position);
		Intent i = new Intent(this, AboutActivity.class);
		i.putExtra("title", wdAdvertisement.getTitle());
		i.putExtra("url", wdAdvertisement.getUrl());
		startActivity(i);
	}

	private void loadAdvertisement() {
		// The dialog is dismissed in both the success and error callbacks, so every outcome of the
		// request closes it.
		pDialog.show();
		VolleyHttpClient
				.getInstance(getApplicationContext())
				.post("http://203.0.113.10:8080/warmdoctor/mobile/wdadvertisement/getAllWDAdvertisement",
						null, null, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								pDialog.dismiss();
								WDAdvertisementVo advertisementVo = JSONObject
										.parseObject(response,
												WDAdvertisementVo.class);
								// With a false status or a null list no adapter is set, the list
								// stays empty, and WDAdvertisements keeps its previous value.
								if (advertisementVo.isStatus()) {
									WDAdvertisements = advertisementVo
											.getAdvertisements();
									if (WDAdvertisements != null) {
										mAdapter = new AboutAdapter(
												RealizeActivity.this,
												WDAdvertisements);
										realize_lv_list.setAdapter(mAdapter);
									}
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								pDialog.dismiss();
								// Network failures are only logged; the user sees the dialog close
								// and an empty list.
								Log.i(TAG, "-->" + error.getMessage());
							}
						});
	}

}
