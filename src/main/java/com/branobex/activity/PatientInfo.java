/*
 * Shows one patient's profile, current medical record and record history to a doctor, and starts a
 * video consultation for a booked order. Order, patient and time details arrive in the launching
 * Intent, and the profile is fetched again on every resume. A tap on the consult row first asks
 * the server for a room number and video method and stores both in fields. PermissionRemind then
 * checks the camera and microphone and passes those fields on to startVideo, which saves the
 * meeting parameters and hands off to VideoHelper. A shared progress dialog (pDialog) is shown
 * before each request and dismissed on each outcome.
 */
package com.branobex.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.adapter.PatientDescribeAdapter;
import com.branobex.doctor.R;
import com.branobex.entity.BasicParam;
import com.branobex.entity.MedicalAttachment;
import com.branobex.entity.MedicalRecord;
import com.branobex.entity.MedicalRecordInfo;
import com.branobex.entity.Patient;
import com.branobex.enums.RelationsEnum;
import com.branobex.enums.VideoMethod;
import com.branobex.helper.VideoHelper;
import com.branobex.server.TimeCount;
import com.branobex.utils.AppUtil;
import com.branobex.utils.Base2Activity;
import com.branobex.utils.BaseActivity;
import com.branobex.utils.Constants;
import com.branobex.utils.DateUtil;
import com.branobex.utils.PermissionTest;
import com.branobex.utils.SharePreferenceUtil;
import com.branobex.utils.StaticParams;
import com.branobex.utils.ToastUtil;
import com.branobex.view.ListViewForScrollView;
import com.branobex.view.TextViewDS;
import com.branobex.vo.MoreParamVo;
import com.branobex.vo.MrHistoryVo;
import com.branobex.vo.PatientsInfoVo;
import com.branobex.vo.ResultVo;
import com.branobex.volle.VolleyHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PatientInfo extends Base2Activity implements View.OnClickListener{

	/**
	 * Log tag shared by both request error handlers and the parameter fetch.
	 */
	private static final String TAG = "PatientInfo";
	private TextView name_info,sex_info;
	private TextView age_info,text_content;
	private TextView city_info,relation_info;
	private ListView reserve_listView_describe;
	private LinearLayout title_linear_back,login_rl;
	private Button main_bt_search;
	/**
	 * Backing list owned by mPatientDescribeAdapter; it is cleared and refilled in place, so the
	 * adapter needs notifyDataSetChanged after each change.
	 */
	private List<MedicalRecordInfo> recordInfos;
	private PatientDescribeAdapter mPatientDescribeAdapter;
	private AlertDialog dialog;
	private WebView agreement_webView_content;
	private LinearLayout aldog_linear_agreement_ok;
	private Button aldog_button_make_prompt,aldog_button_agreement_no;
	/**
	 * Agreement page address taken from the shared basic parameters; while it is null, the
	 * agreement dialog loads the bundled asset page instead.
	 */
	private String agreementUrl;
	private PatientsInfoVo infoVo;
	private String id,OrderId;
	private SharePreferenceUtil sharePreferenceUtil;
	private MedicalAttachment attachment;
	/**
	 * Milliseconds from now until the appointment; zero or less means the consult can start right
	 * away.
	 */
	private long startMS;
	private TextViewDS mTime;
	private TimeCount timeCount;
	/**
	 * Appointment start as epoch milliseconds, taken from the "time" extra.
	 */
	private long startTime;
	private int videoMethod;
	private String sDateTime,endDateTime;
	private String PatientId;
	/**
	 * Written by getVideoRoomNo and read by PermissionRemind, together with videoMethod; it stays
	 * null until a successful room request.
	 */
	private String roomNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_info);
		// The user id read from the "users" preferences becomes part of the saved meeting
		// parameter string and is passed to VideoHelper.
		sharePreferenceUtil=new SharePreferenceUtil(PatientInfo.this, "users");
		id=sharePreferenceUtil.getString("userid");
		// initData must run before initView, because initView reads PatientId to decide whether to
		// show the empty-patient text.
		initData();
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override  
	protected void onResume() {  
		super.onResume();  
		// Reloads the profile on every resume, not only on creation, so the countdown and the
		// records are rebuilt each time the screen returns.
		mPatientInfo();
		// AppUtil.basicParams is a static cache shared across screens; once any screen has filled
		// it, no network fetch is made here.
		if (AppUtil.basicParams != null){
			// Searches the cache only while the URL is still unknown; if several entries share the
			// key, the last match wins.
			if (agreementUrl == null){
				for (BasicParam basicParam:AppUtil.basicParams){
					if ("app_agreement_url".equals(basicParam.getOkey())){
						agreementUrl = basicParam.getOvalue();
					}
				}
			}
		}else {

			Map<String, String> params = new HashMap<String, String>();
			params.put("v", "0.1");
			// An empty okey together with type 2 is sent as this request's query; the reply is the
			// whole parameter list, which is then searched for the agreement key.
			params.put("okey", "");
			params.put("type", "2");
			VolleyHttpClient.getInstance(getApplicationContext())
					.getJson("http://203.0.113.10:8280/warmdoc/app/opera/get.ap", params, null,
							new Response.Listener<String>() {
								@Override
								public void onResponse(String res) {
									MoreParamVo moreParam = JSONObject.parseObject(res, MoreParamVo.class);
									if (moreParam.getCode() == Constants.CODE_BASE2VO_OK) {
										// Fills the shared static cache, so later resumes of this
										// or other screens skip the fetch.
										AppUtil.basicParams = moreParam.getMessage();
										for (BasicParam basicParam : AppUtil.basicParams) {
											if ("app_agreement_url".equals(basicParam.getOkey())) {
												agreementUrl = basicParam.getOvalue();
											}
										}
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									// On failure only a log line is written; agreementUrl stays
									// null and the agreement dialog falls back to the bundled
									// page.
									Log.i(TAG, "-->" + error.getMessage());
								}
							});
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the adapter and cancelling the countdown stops a running TimeCount from writing
		// into mTime after the screen is gone.
		if (mPatientDescribeAdapter != null) {
			mPatientDescribeAdapter.clear();
		}
		if (timeCount != null) {
			timeCount.cancel();
		}
	}
	
	private void initData(){
		Intent intent = getIntent();
		OrderId=intent.getStringExtra("OrderId");
		// The Intent must carry an extras bundle; startTime comes from the "time" long extra and
		// drives the countdown in analysisData.
		startTime = intent.getExtras().getLong("time");
		sDateTime = intent.getStringExtra("StartTime");
		endDateTime = intent.getStringExtra("endDate");
		PatientId=intent.getStringExtra("PatientId");
	}

	private void initView() {
		text_content= (TextView) findViewById(R.id.text_content);
		mTime = (TextViewDS)findViewById(R.id.reserve_time);
		name_info = (TextView)findViewById(R.id.name_info);
		sex_info = (TextView)findViewById(R.id.sex_info);
		age_info = (TextView)findViewById(R.id.age_info);
		relation_info = (TextView)findViewById(R.id.relation_info);
		city_info = (TextView)findViewById(R.id.city_info);
		login_rl = (LinearLayout)findViewById(R.id.login_rl);
		login_rl.setOnClickListener(this);
		title_linear_back = (LinearLayout) findViewById(R.id.title_linear_back);
		title_linear_back.setOnClickListener(this);
		reserve_listView_describe = (ListView)findViewById(R.id.reserve_listView_describe);
		recordInfos = new ArrayList<MedicalRecordInfo>();
		mPatientDescribeAdapter = new PatientDescribeAdapter(PatientInfo.this, recordInfos);
		reserve_listView_describe.setAdapter(mPatientDescribeAdapter);

		// Without a patient id the placeholder text is shown at once; the profile request is still
		// made with an empty id.
		if(StringUtils.isEmpty(PatientId)){
			text_content.setVisibility(View.VISIBLE);
		}
		
	}
	
	private void mPatientInfo(){
		pDialog.show();
		Map<String,String> params = new HashMap<String, String>();
		if(StringUtils.isEmpty(PatientId)){
			// An empty patient id is sent as an empty string rather than left out of the request.
			params.put("patientId","");
		}else{
			params.put("patientId",PatientId);
		}
		
		VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8080/warmdoctor/mobile/doctor/showUserPatientsInfo4App", params, null,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String res) {
				// The dialog is dismissed before parsing, so it closes even if the body cannot be
				// turned into a PatientsInfoVo.
				pDialog.dismiss();
				infoVo = JSONObject.parseObject(res, PatientsInfoVo.class);
				analysisData();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pDialog.dismiss();
				ToastUtil.showSortToast(PatientInfo.this, "网络异常，请稍后重试");
				Log.e(TAG, "--->"+ error.getMessage());
			}
		});
	}
	
	/**
	 * Fills the screen from infoVo; when the response status is false, nothing on screen is
	 * changed.
	 */
	private void analysisData(){
		if(infoVo.isStatus()){
			 // Example: an appointment 30 minutes ahead gives startMS = 1,800,000, which is inside
			 // the two-hour window (7,200,000 ms), so a countdown ticking every 1000 ms is
			 // started.
			 startMS = startTime - System.currentTimeMillis();
			 if (timeCount != null) {// 停止上次加载时启动的倒计时
				 timeCount.cancel();
			 }
			 // Zero or negative, meaning the start time has passed, shows the immediate-video
			 // label; more than two hours ahead shows the booked label and starts no timer.
			 if (startMS<=0) {//立即视频
				 mTime.setText("立即视频");
			 } else if(startMS>0&&startMS<=2*60*60*1000){
				 timeCount = new TimeCount(startMS, 1000, mTime);
				 timeCount.start();
			 }else {
				 mTime.setText("已预约");
			 }
			 
			Patient patient = infoVo.getPatient();
			
			if(patient == null){
				text_content.setVisibility(View.VISIBLE);
			}else{
				String name = patient.getRealname();// 名字
				if (StringUtils.isEmpty(name)) {
					name_info.setText("");
				} else {
					name_info.setText(name);
				}
				
				String age = patient.getAge();
				// DateUtil.calculateAge reads the age field as a date in the given pattern; when
				// it returns empty, the raw age value is shown instead.
				String years = DateUtil.calculateAge(age, "yyyy年MM月dd日");
				age_info.setText(""+(StringUtils.isEmpty(years)?age:years));
				
				boolean gender = patient.isGender();
				// true shows the female label and false shows the male label.
				if (gender) {
					sex_info.setText("女");
				} else {
					sex_info.setText("男");
				}
				
				int relation = patient.getRelation();
				RelationsEnum relationsEnum = RelationsEnum.getRelationsEnum(relation);
				// For an unknown relation code the enum lookup gives null and the relation text is
				// left unchanged.
				if (relationsEnum != null) {
					relation_info.setText(relationsEnum.getRelation());
				}
				
				String address = patient.getAddress();
				if (StringUtils.isEmpty(address)) {
					city_info.setText("");
				} else {
					city_info.setText(address);
				}
				
				if(infoVo.getMedicalRecordList()!=null){
					recordInfos.clear();
					recordInfos.addAll(infoVo.getMedicalRecordList());
					mPatientDescribeAdapter.notifyDataSetChanged();
				}
				
				// When a single current record is present it replaces the list loaded just above,
				// because recordInfos is cleared first; the adapter then shows just this one
				// record.
				if(infoVo.getMedicalRecord()!=null){
					MedicalRecord medicalRecord = infoVo.getMedicalRecord();
					recordInfos.clear();
						MedicalRecordInfo medicalRecordInfo = new MedicalRecordInfo();
						medicalRecordInfo.setId(medicalRecord.getId());
						medicalRecordInfo.setPatientId(medicalRecord.getPatientId());
						medicalRecordInfo.setContent(medicalRecord.getContent());
						medicalRecordInfo.setRemoved(medicalRecord.isRemoved());
						medicalRecordInfo.setCreatedTime(medicalRecord.getCreatedTime());
						medicalRecordInfo.setUpdatedTime(medicalRecord.getUpdatedTime());
						// The attachment list for the current record comes from infoVo itself, not
						// from the MedicalRecord object.
						if (infoVo.getListMedicAtt()!=null) {
							medicalRecordInfo.setListMedicAtt(infoVo.getListMedicAtt());
						}
						recordInfos.add(medicalRecordInfo);
					
					mPatientDescribeAdapter.notifyDataSetChanged();
				}
				
				// 历史病历
				if (infoVo.getMrHistoryVo() != null) {
					// The history arrives as a JSON string and is parsed here into MrHistoryVo
					// items, each copied into a MedicalRecordInfo with its own attachments.
					List<MrHistoryVo> mrHistoryVoList = JSONArray.parseArray(infoVo.getMrHistoryVo(), MrHistoryVo.class);
					ListViewForScrollView history_listView_describe = (ListViewForScrollView)findViewById(R.id.history_listView_describe);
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
						if (mrHistoryVoList.get(i).getListMedicAtt()!=null) {
							medicalRecordInfo.setListMedicAtt(mrHistoryVoList.get(i).getListMedicAtt());
						}
						history_recordInfos.add(medicalRecordInfo);
					}
					// A new adapter and list are built on every load, so repeated resumes replace
					// the history rather than adding to it.
					PatientDescribeAdapter mHistoryPatientDescribeAdapter = new PatientDescribeAdapter(PatientInfo.this, history_recordInfos);
					history_listView_describe.setAdapter(mHistoryPatientDescribeAdapter);
				}
			}
			
		}
	}
	
	private void isJoinMeeting() {
		// Builds the agreement dialog; its two buttons are routed to onClick, where agreeing
		// continues to the permission check and declining closes the dialog and the progress
		// dialog.
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_zoom_agreement);
		window.setGravity(Gravity.CENTER);
		agreement_webView_content = (WebView)window.findViewById(R.id.agreement_webView_content);
		// JavaScript is enabled because the page may be the remote agreement URL rather than the
		// bundled asset.
		agreement_webView_content.getSettings().setJavaScriptEnabled(true);
		agreement_webView_content.getSettings().setDefaultTextEncodingName("UTF-8");
		agreement_webView_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		agreement_webView_content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		if (agreementUrl != null){
			agreement_webView_content.loadUrl(agreementUrl);
		}else {
			agreement_webView_content.loadUrl("file:///android_asset/html/agreement.html");
		}
		aldog_linear_agreement_ok = (LinearLayout) window.findViewById(R.id.dialog_linear_agreement_ok);
		aldog_button_agreement_no =  (Button) window.findViewById(R.id.dialog_button_agreement_no);
		aldog_linear_agreement_ok.setOnClickListener(this);
		aldog_button_agreement_no.setOnClickListener(this);

	}
	
	// 权限
		private void PermissionRemind(){
			// Camera is checked first; the microphone is checked only after the camera prompt is
			// confirmed or when the camera is allowed, so at most one prompt is open at a time.
			boolean isAgreeCamera = new PermissionTest().isCameraPermission();
			if (!isAgreeCamera) {
				// The progress dialog is closed before any prompt so it does not stay on screen
				// behind it.
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				showSelectPrompt("摄像头打开失败", "请确认摄像头完好\n并且已经打开温暖医生调用摄像头权限。", "知道了", "", new BaseActivity.OnDialogCertianClickListener() {
							@Override
							public void OnDialogCertianClick(AlertDialog dialog, View v) {
								boolean isAgreeVoice = new PermissionTest().isVoicePermission();
								if (!isAgreeVoice){
									showSelectPrompt("话筒打开失败", "请确认话筒完好\n并且已经打开温暖医生调用话筒录音权限。", "知道了", "", null, null);
								}
							}
						}, null);
			}else {
				boolean isAgreeVoice = new PermissionTest().isVoicePermission();
				if (!isAgreeVoice){
					if (pDialog.isShowing()) {
						pDialog.dismiss();
					}
					showSelectPrompt("话筒打开失败", "请确认话筒完好\n并且已经打开温暖医生调用话筒录音权限。", "知道了", "", null, null);
				}
				else {
					// Uses the room number and method stored by getVideoRoomNo, so this must run
					// after a successful room request.
					startVideo(roomNo, videoMethod);
				}
			}
		}
	
		private void startVideo(String roomNo, int videoMethod){
			// The integer method from the server is mapped to the enum; only ZOOMVIDEO starts a
			// meeting, and every other method leaves the screen without action.
			VideoMethod vMethod = VideoMethod.getVideoMethod(videoMethod);
			
			switch (vMethod) {
			case ZOOMVIDEO:
				onClickBtnJoinMeeting(roomNo);
				break;

			default:
				break;
			}
			
		}

		private void getVideoRoomNo() {
			pDialog.show();
	                 Map<String,String> param = new HashMap<String, String>();
	                 // The request carries only the order id; the server decides whether the
	                 // appointment time has been reached.
	                 param.put("orderId", OrderId);
	                 VolleyHttpClient.getInstance(getApplicationContext())
	                                 .post("http://203.0.113.10:8080/warmdoctor/mobile/doctor/enterRoom4App", param, null,
	                             new Response.Listener<String>() {
	                                 @Override
	                                 public void onResponse(String res) {
	                                         ResultVo resultVo = JSONObject.parseObject(res,ResultVo.class);
	                                         
	                                         // A false status is shown as the appointment time not
	                                         // yet being reached; it covers any server refusal.
	                                         if (resultVo.isStatus()){
												roomNo = resultVo.getNum();
												videoMethod = resultVo.getVideoMethod();
	                                                                                         // A successful reply without a room number cannot
	                                                                                         // start a meeting, so an error toast is shown and
	                                                                                         // the flow stops.
	                                                                                         if (roomNo == null){
	                                                                                                 pDialog.dismiss();
	                                                                                                 ToastUtil.showSortToast(PatientInfo.this, "无法打开视频通讯,请联系客服");
	                                                                                         }else{
	                                                                                                 pDialog.dismiss();
	                                                                                                 // Repeats the empty-order check already made in
	                                                                                                 // onClick before the request is sent.
	                                                                                                 if (StringUtils.isEmpty(OrderId)){
	                                                                                                         ToastUtil.showLongToast(PatientInfo.this, "暂时没有预约");
	                                                                                                 }else {
	                                                                                                         PermissionRemind();
																								     }
	                                                         }
	                                         }else {
	                                                 pDialog.dismiss();
	                                                 ToastUtil.showSortToast(PatientInfo.this, "您预约的时间还没有到,无法进入视频");
	                                         }
	                                 }
	                     }, new Response.ErrorListener() {
	                         @Override
	                         public void onErrorResponse(VolleyError error) {
	                         	pDialog.dismiss();
	                             Log.e(TAG, "-->" + error.getMessage());
	                         }
	                     });
	     }

	// 保存会议参数并启动视频
	private void onClickBtnJoinMeeting(String roomNo) {
		// The prompt defaults to the appointment span, for example "09:00 - 09:30", and is
		// replaced by StaticParams.docName when that name is non-null and non-empty.
		String prompt = sDateTime + " - " + endDateTime;
		if (!"".equals(StaticParams.docName) && StaticParams.docName != null) {
			prompt = StaticParams.docName;
		}
		
		// Saves the meeting parameters as one semicolon-joined string, "0;" + room + ";" + user id
		// + ";" + order id; for example room 123, user u1 and order o9 give "0;123;u1;o9".
		SharePreferenceUtil.putValue(getApplicationContext(),"parameter", "0;" + roomNo + ";" + id + ";" + OrderId);

		
		// VideoHelper receives the same room, user and order values; only the meeting-started
		// state is handled, and it dismisses the progress dialog.
		new VideoHelper(PatientInfo.this, roomNo, id, OrderId,prompt, new VideoHelper.OnVideoStateListener() {
			@Override
			public void onListener(int state) {
				switch (state) {
				case VideoHelper.STATE_MEETING_STARTED:
					pDialog.dismiss();
					break;
				default:
					break;
				}
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Agreeing closes the agreement dialog and then runs the same order check and permission
		// check as the room-request path.
		case R.id.dialog_linear_agreement_ok:

			dialog.dismiss();
			if (StringUtils.isEmpty(OrderId)){
				pDialog.dismiss();
				ToastUtil.showLongToast(PatientInfo.this, "暂时没有预约");
			} else {
				PermissionRemind();
			}
            break;
		case R.id.dialog_button_agreement_no:
			pDialog.dismiss();
			dialog.dismiss();
			break;
		case R.id.title_linear_back:
			finish();
			break;
		case R.id.login_rl:
			// The patient id is saved to the "users" preferences on every tap, before the order
			// check, even when no order exists.
			sharePreferenceUtil.getEditor().putString("PatientId", PatientId).commit();
			if (StringUtils.isEmpty(OrderId)){
				ToastUtil.showLongToast(PatientInfo.this, "暂时没有预约");
			}
			else{
				// The video flow starts only when an order id came with the Intent.
				getVideoRoomNo();
			}
			break;
		}
	}

}
