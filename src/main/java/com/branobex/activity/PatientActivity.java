/*
 * Shows one patient's details and medical records. The patient id comes from the intent. onCreate
 * shows a notice when the id is empty but still sends the request, with an empty id. The reply is
 * parsed into infoVo, and analysisData then fills the text fields, the current record list, and a
 * second list built from history records. The progress dialog is shown before the request and
 * dismissed in both callbacks.
 */
package com.branobex.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.adapter.PatientDescribeAdapter;
import com.branobex.doctor.R;
import com.branobex.entity.MedicalAttachment;
import com.branobex.entity.MedicalRecord;
import com.branobex.entity.MedicalRecordInfo;
import com.branobex.entity.Patient;
import com.branobex.enums.RelationsEnum;
import com.branobex.utils.Base2Activity;
import com.branobex.utils.DateUtil;
import com.branobex.view.ListViewForScrollView;
import com.branobex.vo.MrHistoryVo;
import com.branobex.vo.PatientsInfoVo;
import com.branobex.volle.VolleyHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PatientActivity extends Base2Activity implements View.OnClickListener {
	private TextView name_info;
	private TextView sex_info;
	private TextView age_info;
	private TextView relation_info;
	private TextView city_info;
	private PatientsInfoVo infoVo;
	private ListView reserve_listView_describe;
	/**
	 * Shared with mPatientDescribeAdapter. It is refilled in place so that notifyDataSetChanged
	 * shows the new rows.
	 */
	private List<MedicalRecordInfo> recordInfos;
	private TextView content_info;
	private String patientId;
	private PatientDescribeAdapter mPatientDescribeAdapter;
	private static final String TAG = "PatientActivity";
	private LinearLayout title_linear_back;
	private MedicalAttachment attachment;
	private AlertDialog dlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient);
		initView();
		Intent intent = getIntent();
		patientId = intent.getStringExtra("PatientId");
		// StringUtils.isEmpty treats both null and "" as empty, so a missing extra and an empty
		// one both show the notice.
		if (StringUtils.isEmpty(patientId)) {
			content_info.setVisibility(View.VISIBLE);
		}
		mPatientInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the adapter when the screen is destroyed. The history adapter created in
		// analysisData is not kept in a field and so is not cleared here.
		if (mPatientDescribeAdapter != null) {
			mPatientDescribeAdapter.clear();
		}
	}

	private void initView() {
		content_info = (TextView) findViewById(R.id.text_content);
		name_info = (TextView) findViewById(R.id.name_info);
		sex_info = (TextView) findViewById(R.id.sex_info);
		age_info = (TextView) findViewById(R.id.age_info);
		relation_info = (TextView) findViewById(R.id.relation_info);
		city_info = (TextView) findViewById(R.id.city_info);
		title_linear_back = (LinearLayout) findViewById(R.id.title_linear_back);
		title_linear_back.setOnClickListener(this);
		reserve_listView_describe = (ListView) findViewById(R.id.reserve_listView_describe);
		recordInfos = new ArrayList<MedicalRecordInfo>();
		mPatientDescribeAdapter = new PatientDescribeAdapter(PatientActivity.this, recordInfos);
		reserve_listView_describe.setAdapter(mPatientDescribeAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_linear_back:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 患者信息接口
	 */
	private void mPatientInfo() {
		// pDialog is inherited from Base2Activity. Both the success and the error callback dismiss
		// it, so it never stays on screen after a reply.
		pDialog.show();
		Map<String, String> params = new HashMap<String, String>();

		if (StringUtils.isEmpty(patientId)) {
			params.put("patientId", "");
		} else {
			params.put("patientId", patientId);
		}
		VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8080/warmdoctor/mobile/doctor/showUserPatientsInfo4App", params, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String res) {
						pDialog.dismiss();
						// The status is logged before analysisData runs, which does nothing at all
						// when the status is false.
						infoVo = JSONObject.parseObject(res, PatientsInfoVo.class);
						Log.e(TAG, "status==-->" + infoVo.isStatus());
						analysisData();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						pDialog.dismiss();
						Log.e(TAG, "-->" + error.getMessage());
					}
				});
	}

	private void analysisData() {
		if (infoVo.isStatus()) {
			final Patient patient = infoVo.getPatient();
			if (patient != null) {
				String name = patient.getRealname();
				if (StringUtils.isEmpty(name)) {
					name_info.setText("");
				} else {
					name_info.setText(name);
				}
				String age = patient.getAge();
				// The age string is read with the pattern yyyy年MM月dd日. If calculateAge returns an
				// empty result, the raw string is shown instead.
				String years = DateUtil.calculateAge(age, "yyyy年MM月dd日");
				age_info.setText("" + (StringUtils.isEmpty(years) ? age : years));
				// A true gender flag shows 女 (female) and false shows 男 (male).
				if (patient.isGender()) {
					sex_info.setText("女");
				} else {
					sex_info.setText("男");
				}
				int relation = patient.getRelation();
				RelationsEnum relationsEnum = RelationsEnum.getRelationsEnum(relation);
				// An unknown relation code leaves the relation text as it was set in the layout.
				if (relationsEnum != null) {
					relation_info.setText(relationsEnum.getRelation());
				}
				String address = patient.getAddress();
				if (StringUtils.isEmpty(address)) {
					city_info.setText("");
				} else {
					city_info.setText(address);
				}
				// The current records replace the list contents only when the reply contains a
				// list. Otherwise the previous rows stay.
				if (infoVo.getMedicalRecordList() != null) {
					recordInfos.clear();
					recordInfos.addAll(infoVo.getMedicalRecordList());
					mPatientDescribeAdapter.notifyDataSetChanged();
				}
				findViewById(R.id.textView).setVisibility(View.GONE);

				// 有历史病历时填充历史列表
				if (infoVo.getMrHistoryVo() != null) {
					// The history arrives as a JSON text that is parsed here into MrHistoryVo
					// objects. Each one's MedicalRecord is copied field by field into a
					// MedicalRecordInfo, so the same adapter class can show it. Attachments are
					// copied only when present. A new adapter is built every time a reply arrives.
					List<MrHistoryVo> mrHistoryVoList = JSONArray.parseArray(infoVo.getMrHistoryVo(), MrHistoryVo.class);
					ListViewForScrollView history_listView_describe = (ListViewForScrollView) findViewById(R.id.history_listView_describe);

					List<MedicalRecordInfo> history_recordInfos = new ArrayList<MedicalRecordInfo>();
					for (int i = 0; i < mrHistoryVoList.size(); i++) {
						MedicalRecord medicalRecord = mrHistoryVoList.get(i).getMedicalRecord();
						MedicalRecordInfo medicalRecordInfo = new MedicalRecordInfo();
						medicalRecordInfo.setId(medicalRecord.getId());
						medicalRecordInfo.setPatientId(medicalRecord.getPatientId());
						medicalRecordInfo.setContent(medicalRecord.getContent());
						medicalRecordInfo.setRemoved(medicalRecord.isRemoved());
						medicalRecordInfo.setCreatedTime(medicalRecord.getCreatedTime());
						medicalRecordInfo.setUpdatedTime(medicalRecord.getUpdatedTime());
						if (mrHistoryVoList.get(i).getListMedicAtt() != null) {
							medicalRecordInfo.setListMedicAtt(mrHistoryVoList.get(i).getListMedicAtt());
						}
						history_recordInfos.add(medicalRecordInfo);
					}
					PatientDescribeAdapter mHistoryPatientDescribeAdapter = new PatientDescribeAdapter(PatientActivity.this,
							history_recordInfos);
					history_listView_describe.setAdapter(mHistoryPatientDescribeAdapter);
				}

			}
		}
	}

}
