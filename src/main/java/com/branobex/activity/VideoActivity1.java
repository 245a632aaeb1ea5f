/*
 * Extends the meeting screen of the video SDK so that, besides the call, it reports the local
 * audio and video state to other components and can show a patient's details and medical records
 * over the call. The audio, video and connection flags are packed into a small JSON string and
 * broadcast once when the meeting connects, then every 20 seconds from a timer that onDestroy
 * cancels. Tapping the top bar requests the patient record for the PatientId kept in the "users"
 * preferences, and analysisData fills the header fields and two lists backed by
 * PatientDescribeAdapter2. Tapping a thumbnail opens an image browser fragment inside mImg, and
 * the back key closes these layers one at a time before offering to leave the meeting.
 */
package com.branobex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.branobex.doctor.R;
import com.branobex.entity.ImageItem;
import com.branobex.entity.MedicalAttachment;
import com.branobex.entity.MedicalRecord;
import com.branobex.entity.MedicalRecordInfo;
import com.branobex.entity.Patient;
import com.branobex.enums.RelationsEnum;
import com.branobex.fragment.ImageBrowseActivity;
import com.branobex.utils.BitmapListUtil;
import com.branobex.utils.DateTimeFormatUtil;
import com.branobex.utils.DateUtil;
import com.branobex.utils.SharePreferenceUtil;
import com.branobex.utils.VolleyHepler;
import com.branobex.view.BaseImageView;
import com.branobex.view.ListViewForScrollView;
import com.branobex.vo.MrHistoryVo;
import com.branobex.vo.PatientsInfoVo;
import com.branobex.volle.VolleyHttpClient;
import com.zipow.videobox.confapp.ConfMgr;
import com.zipow.videobox.confapp.VideoSessionMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

import us.zoom.sdk.MeetingActivity;

/**
 * VideoActivity 音\视频通话
 */
public class VideoActivity1 extends MeetingActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener{

	private static final String TAG = VideoActivity1.class.getSimpleName();

	/**
	 * Created in initTime and cancelled in onDestroy, so the background reports stop with the
	 * activity.
	 */
	private Timer timer;
	/**发送指令的Intent*/
	private Intent video_intent = new Intent("com.branobex.patient.VIDEO_STATUS");

	//主要是用于头部的显示
	@BindView(R.id.mImg)
	FrameLayout mImg;
	/**
	 * Loading indicator for the patient request: shown when the request starts and hidden again on
	 * both success and error.
	 */
	@BindView(R.id.mEmpty)
	LinearLayout mEmpty;

	//主要是用于头部点击事件显示与隐藏
	@BindView(R.id.title_linear_back)
	LinearLayout title_linear_back;
	@BindView(R.id.tv_back)
	TextView tv_back;
	@BindView(R.id.window_relative_top_2)
	LinearLayout window_relative_top_2;

	//主要是用于底部的显示
	@BindView(R.id.mPatient)
	LinearLayout mPatient;
	@BindView(R.id.name_info)
	TextView name_info;
	@BindView(R.id.sex_info)
	TextView sex_info;
	@BindView(R.id.age_info)
	TextView age_info;
	@BindView(R.id.relation_info)
	TextView relation_info;
	@BindView(R.id.city_info)
	TextView city_info;

	private SharePreferenceUtil sharePreferenceUtil;// 本地数据
	/**
	 * Read once in onCreate; a missing or empty value is sent to the server as an empty patientId
	 * rather than left out.
	 */
	private String  PatientId;
	private PatientsInfoVo infoVo ;//返回的页面数据
	/**
	 * Backing list shared with mPatientDescribeAdapter; analysisData clears and refills this same
	 * instance, so replacing it with a new list would leave the adapter showing stale rows.
	 */
	private List<MedicalRecordInfo> recordInfos;
	private PatientDescribeAdapter2 mPatientDescribeAdapter;

	@BindView(R.id.reserve_listView_describe)
	ListView reserve_listView_describe;

	/**
	 * Gives access to the container that hosts the image browser fragment.
	 */
	public FrameLayout getmLayout() {
		return mImg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs after super.onCreate so the fields are looked up in whatever layout the base class
		// has set up; the returned Unbinder is not kept.
		ButterKnife.bind(this);
		sharePreferenceUtil = new SharePreferenceUtil(VideoActivity1.this, "users");
		PatientId = sharePreferenceUtil.getString("PatientId");

		recordInfos = new ArrayList<MedicalRecordInfo>();
		mPatientDescribeAdapter = new VideoActivity1.PatientDescribeAdapter2(this, recordInfos);
		reserve_listView_describe.setAdapter(mPatientDescribeAdapter);

		// Status reports start here, before the meeting is connected, and the first timed one
		// fires 20 seconds later.
		initTime();
	}

	private void initTime() {
		// Runs on the Timer's own background thread, not the UI thread, and reads the same status
		// values as onMeetingConnected.
		TimerTask task = new TimerTask(){
			@Override
			public void run() {

					boolean isAudioMuted = isAudioMuted();
					Log.i("isAudioMuted", "isAudioMuted == " + isAudioMuted);
					VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoObj();
					// Video counts as muted whenever the video session has not been started.
					boolean isVideoMuted = !videoMgr.isVideoStarted();
					Log.i("isVideoMuted", "isVideoMuted == " + isVideoMuted);
					boolean isAudioConnected = isAudioConnected();
					Log.i("isAudioConnected", "isAudioConnected == " + isAudioConnected);

				  // Hand-built JSON with raw booleans, e.g. muted audio, no video and connected
				  // audio gives {"isAudioMuted":true,"isVideoMuted":true,"isAudioConnected":true}.
				  String AudioVideoStatus = "{" +
						"\"isAudioMuted\":" + isAudioMuted +
						",\"isVideoMuted\":" + isVideoMuted +
						",\"isAudioConnected\":" + isAudioConnected +
						"}";

				video_intent.putExtra("AudioVideoStatus", AudioVideoStatus);
				sendBroadcast(video_intent);
			}
		};
		timer = new Timer();
		// First run after 20000 ms, then 20000 ms between runs, until timer.cancel in onDestroy.
		timer.schedule(task, 20000,20000);
	}

	@Override
	protected void onMeetingConnected(){
		// The top panels and toolbar are revealed only once the meeting is connected.
		findViewById(R.id.panelTop).setVisibility(View.VISIBLE);
		findViewById(R.id.confToolbar).setVisibility(View.VISIBLE);
		findViewById(R.id.panelTop2).setVisibility(View.VISIBLE);
		// The status is read after the base class has handled the connection, so receivers get a
		// first report at once instead of waiting for the next timer tick.
		super.onMeetingConnected();//完成会议连接

			boolean isAudioMuted = isAudioMuted();
			Log.i("isAudioMuted", "isAudioMuted == " + isAudioMuted);
			VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoObj();
			boolean isVideoMuted = !videoMgr.isVideoStarted();
			Log.i("isVideoMuted", "isVideoMuted == " + isVideoMuted);
			boolean isAudioConnected = isAudioConnected();
			Log.i("isAudioConnected", "isAudioConnected == " + isAudioConnected);

		String AudioVideoStatus = "{" +
				"\"isAudioMuted\":" + isAudioMuted +
				",\"isVideoMuted\":" + isVideoMuted +
				",\"isAudioConnected\":" + isAudioConnected +
				"}";

		video_intent.putExtra("AudioVideoStatus", AudioVideoStatus);
		sendBroadcast(video_intent);
	}

	@OnClick({R.id.window_relative_top_2})
	public void window_relative_top_2(){
		// Reveals the patient panel before the request returns; every tap fetches the data again
		// rather than reusing the last response.
		tv_back.setText("返回视频");
		mPatient.setVisibility(View.VISIBLE);
		getHomeData();
	}

	@OnClick({R.id.title_linear_back})
	public void title_linear_back(){
		// Hides only the patient panel; an open image browser in mImg keeps its own visibility.
		mPatient.setVisibility(View.GONE);
	}

	@Override
	protected int getLayout() {
		return R.layout.video_audio_main;
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onRestart() {
		super.onRestart();
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(timer!=null){
			timer.cancel();
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK://按电话的返回键
				// Back closes layers in order: the image browser in mImg first, then the patient
				// panel, and only when both are hidden does it ask about leaving the meeting;
				// returning true stops the default back handling.
				if (mPatient.getVisibility() != View.GONE) {
					if (mImg.getVisibility() != View.GONE) {
						mImg.setVisibility(View.GONE);
					} else {
						mPatient.setVisibility(View.GONE);
					}
				} else {
					showLeaveDialog();
				}
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	//adapter的监听事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
							   long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	private void getHomeData() {
		Map<String,String> params = new HashMap<String, String>();
		// Sends an empty string for a null or empty id so the parameter is always present.
		if (StringUtils.isEmpty(PatientId)) {
			params.put("patientId", "");
		} else {
			params.put("patientId", PatientId);
		}
		Log.i(TAG, "-------PatientId:"+ PatientId);
		if (mEmpty.getVisibility() != View.VISIBLE) {
			mEmpty.setVisibility(View.VISIBLE);
		}
		VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8080/warmdoctor/mobile/doctor/showUserPatientsInfo4App", params, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String res) {
						Log.i(TAG, "-------res:" + res);
						// The parsed response is kept in infoVo, which analysisData reads; the
						// loading indicator is hidden before the views are filled.
						infoVo = JSONObject.parseObject(res, PatientsInfoVo.class) ;
						if (mEmpty.getVisibility() != View.GONE) {
							mEmpty.setVisibility(View.GONE);
						}
						analysisData();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (mEmpty.getVisibility() != View.GONE) {
							mEmpty.setVisibility(View.GONE);
						}
						Log.e(TAG, "--->" + error.getMessage());
					}
				});
	}

	private void analysisData() {
		// Nothing is updated unless the response status is true, so a failed lookup leaves the
		// previous patient's values on screen.
		if (infoVo.isStatus()){
			Patient patient = infoVo.getPatient();
			String name = patient.getRealname();
			if (StringUtils.isEmpty(name)){
				// Empty names are written as "" so a previous patient's name does not remain.
				name_info.setText("");
			}else{
				name_info.setText(name);
			}
			String age = patient.getAge();
			// The age field is read as a date in the yyyy年MM月dd日 form; when calculateAge yields an
			// empty string, the raw field is shown unchanged.
			String calculateAge = DateUtil.calculateAge(age,"yyyy年MM月dd日");
			age_info.setText(""+(StringUtils.isEmpty(calculateAge) ? age : calculateAge));

			// true shows 女 (female), false shows 男 (male).
			if (patient.isGender()){
				sex_info.setText("女");
			}else{
				sex_info.setText("男");
			}

			RelationsEnum relationsEnum = RelationsEnum.getRelationsEnum(patient.getRelation());
			// With no matching relation, the old text in relation_info is left as is.
			if (relationsEnum != null){
				relation_info.setText(relationsEnum.getRelation());
			}

			String address = patient.getAddress();
			if (StringUtils.isEmpty(address)){
				city_info.setText("");
			}else{
				city_info.setText(address);
			}

			// The current record becomes the single row of the main list; its attachments are
			// copied only when the response carries them.
			if (infoVo.getMedicalRecord() != null){
				MedicalRecord medicalRecord = infoVo.getMedicalRecord();
				recordInfos.clear();

				MedicalRecordInfo medicalRecordInfo = new MedicalRecordInfo();
				medicalRecordInfo.setId(medicalRecord.getId());
				medicalRecordInfo.setPatientId(medicalRecord.getPatientId());
				medicalRecordInfo.setContent(medicalRecord.getContent());
				medicalRecordInfo.setRemoved(medicalRecord.isRemoved());
				medicalRecordInfo.setCreatedTime(medicalRecord.getCreatedTime());
				medicalRecordInfo.setUpdatedTime(medicalRecord.getUpdatedTime());
				if (infoVo.getListMedicAtt() != null){
					medicalRecordInfo.setListMedicAtt(infoVo.getListMedicAtt());
				}
				recordInfos.add(medicalRecordInfo);
				mPatientDescribeAdapter.notifyDataSetChanged();
			}

			if (infoVo.getMrHistoryVo() != null){
				// History arrives as a JSON string and is parsed here; the history list is looked
				// up by id and gets a fresh adapter on every load.
				List<MrHistoryVo> mrHistoryVoList = JSONArray.parseArray(infoVo.getMrHistoryVo(),MrHistoryVo.class);
				ListViewForScrollView history_listView_describe = (ListViewForScrollView) findViewById(R.id.history_listView_describe);
				List<MedicalRecordInfo> history_recordInfos = new ArrayList<MedicalRecordInfo>();
				for (int i=0;i<mrHistoryVoList.size();i++){
					MedicalRecord medicalRecord = mrHistoryVoList.get(i).getMedicalRecord();

					MedicalRecordInfo medicalRecordInfo = new MedicalRecordInfo();
					medicalRecordInfo.setId(medicalRecord.getId());
					medicalRecordInfo.setPatientId(medicalRecord.getPatientId());
					medicalRecordInfo.setContent(medicalRecord.getContent());
					medicalRecordInfo.setRemoved(medicalRecord.isRemoved());
					medicalRecordInfo.setCreatedTime(medicalRecord.getCreatedTime());
					medicalRecordInfo.setUpdatedTime(medicalRecord.getUpdatedTime());
					if (mrHistoryVoList.get(i).getListMedicAtt() != null){
						medicalRecordInfo.setListMedicAtt(mrHistoryVoList.get(i).getListMedicAtt());
					}
					history_recordInfos.add(medicalRecordInfo);
				}

				PatientDescribeAdapter2 mHistoryPatientDescribeAdapter = new PatientDescribeAdapter2(this, history_recordInfos);
				history_listView_describe.setAdapter(mHistoryPatientDescribeAdapter);
			}

		}
	}

	/**
	 * Shows each medical record as a row with its time, text and a strip of thumbnails for its
	 * image attachments, and opens the full image browser on tap.
	 */
	public class PatientDescribeAdapter2 extends BaseAdapter {
		private Activity activity;
		private List<MedicalRecordInfo> recordInfos;
		private ImageLoader imageLoader;
		/**
		 * Holder of the row currently being filled; each getView call sets it anew from the
		 * inflated or recycled row.
		 */
		private  PatientDescribeViewHolder holder ;
		/**
		 * Caches one thumbnail view per attachment so returning to a row reuses the loaded image
		 * instead of building it again.
		 */
		private Map<MedicalAttachment, BaseImageView> imgMap = new HashMap<MedicalAttachment, BaseImageView>();
		private Map<Integer,ArrayList<ImageItem>> mPatientImgs;

		public PatientDescribeAdapter2(Activity activity,List<MedicalRecordInfo> recordInfos){
			this.activity = activity;
			this.recordInfos = recordInfos;
			mPatientImgs = new HashMap<Integer,ArrayList<ImageItem>>();
			imageLoader = VolleyHepler.getInstance(activity).getImageLoader();
		}

		@Override
		public int getCount() {
			return recordInfos != null ? recordInfos.size() :  0;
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
			if(convertView == null){
				// A new row is inflated only when there is no recycled view; its child views are
				// stored in a holder set as the tag.
				convertView = View.inflate(activity, R.layout.item_patient_describe, null);
				holder = new PatientDescribeViewHolder();
				holder.describe_textView_time = (TextView) convertView.findViewById(R.id.describe_textView_time);
				holder.describe_textView_info = (TextView) convertView.findViewById(R.id.describe_textView_info);
				holder.describe_linear_imgPath = (LinearLayout) convertView.findViewById(R.id.describe_linear_imgPath);
				convertView.setTag(holder);
			}else{
				holder = (PatientDescribeViewHolder) convertView.getTag();
			}
			MedicalRecordInfo recordInfo = recordInfos.get(position);
			holder.describe_textView_time.setText((DateTimeFormatUtil.long2StringByHHmm(recordInfo.getCreatedTime().getTime())));
			holder.describe_textView_info.setText(recordInfo.getContent());
			// Recycled rows still hold the thumbnails of their previous record, so they are
			// removed before the new ones are added.
			holder.describe_linear_imgPath.removeAllViews();
			if (recordInfo.getListMedicAtt().size() > 0){
				ArrayList<ImageItem> images = new ArrayList<ImageItem>();

				for (int i = 0;i < recordInfo.getListMedicAtt().size();i++){
					MedicalAttachment attachment = recordInfo.getListMedicAtt().get(i);
					// Only type 1 attachments become thumbnails, and each gets its index among
					// them: types [2,1,1] give positions 0 and 1 to the last two.
					if (attachment.getType() == 1){
						attachment.setPosition(images.size());
						String imgUrl = attachment.getPathUrl();
						ImageItem takePhoto = new ImageItem();
						takePhoto.setImageUrl(imgUrl);
						images.add(takePhoto);

						View child = showPatientImg(attachment,position,recordInfo.getListMedicAtt());
						holder.describe_linear_imgPath.addView(child);
					}
				}
			}
			return convertView;
		}

		private View showPatientImg(final MedicalAttachment attachment,int position,final List<MedicalAttachment> list) {
			BaseImageView view = imgMap.get(attachment);
			// A cached view that is still attached elsewhere is replaced by a new one, since a
			// view can have only one parent.
			if (view == null || view.getParent() != null){
				int pos = attachment.getPosition();
				view = new BaseImageView(activity);
				// Fixed 150 by 150 pixel thumbnails with a 5 pixel gap on the right.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(150, 150);
				lp.setMargins(0, 0, 5, 0);
				view.setLayoutParams(lp);
				Glide.with(activity)
						.load(attachment.getPathUrl()+"?imageView2/1/w/200/h/200").placeholder(R.drawable.empty_photo)
						.into(view);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Rebuilds the shared tempSelectBitmap and the URL list from the type 1
						// attachments in list order, the same order used for positions, so the
						// stored position picks the tapped image.
						BitmapListUtil.tempSelectBitmap.clear();
						List<String> images = new ArrayList<String>();
						for (MedicalAttachment mt : list){
							if (mt.getType() != 1){
								continue;
							}
							ImageItem imageItem = new ImageItem();
							imageItem.setImageUrl(mt.getPathUrl());
							BitmapListUtil.tempSelectBitmap.add(imageItem);
							images.add(mt.getPathUrl());
						}
						FragmentManager manager = getSupportFragmentManager();
						FragmentTransaction transaction = manager.beginTransaction();
						ImageBrowseActivity fragment = new ImageBrowseActivity();
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("images", (ArrayList<String>)images);
						bundle.putInt("position",attachment.getPosition());
						fragment.setArguments(bundle);
						// The browser replaces whatever fragment mImg held, and mImg is then made
						// visible; the back key hides it again.
						transaction.replace(R.id.mImg, fragment);
						transaction.commit();
						mImg.setVisibility(View.VISIBLE);
					}
				});
				imgMap.put(attachment, view);
			}
			return view;
		}

		class PatientDescribeViewHolder{
			public TextView describe_textView_time;
			public TextView describe_textView_info;
			public LinearLayout describe_linear_imgPath;
		}

		/**
		 * Releases every cached thumbnail view and empties the cache.
		 */
		public void clear(){
			for (Map.Entry<MedicalAttachment, BaseImageView> e : imgMap.entrySet()) {
				BaseImageView baseImageView = e.getValue();
				if(baseImageView!=null) {
					baseImageView.clear();
				}
			}
			imgMap.clear();
		}
	}
}
