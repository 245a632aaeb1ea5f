/*
 * Collects a doctor's profile (real name, hospital, department, job title, city, invitation code)
 * and up to nine audit photos, then submits them. The city and job-title pick lists come from
 * shared basic parameters, which are read from the AppUtil.basicParams cache or fetched once and
 * cached there. On submit, validate copies the form into fields. With no photos the profile is
 * posted at once; otherwise an upload token is fetched, every photo is re-encoded and uploaded to
 * Qiniu, and the profile is posted with the resulting image URLs only after the last upload
 * succeeds. The customer-service sheet, the city wheel and the job wheel all share the single
 * mDialog field, so a button always cancels whichever of them was opened last.
 */
package com.branobex.activity.login;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.branobex.adapter.CityWheelViewAdapter;
import com.branobex.doctor.R;
import com.branobex.entity.BasicParam;
import com.branobex.utils.AppUtil;
import com.branobex.utils.Base2Activity;
import com.branobex.utils.BitmapUtil;
import com.branobex.utils.Constants;
import com.branobex.utils.FileUtils;
import com.branobex.utils.MediaUtil;
import com.branobex.utils.ToastUtil;
import com.branobex.view.FilletImageView;
import com.branobex.vo.DoctorInfoVerifyVo;
import com.branobex.vo.MoreParamVo;
import com.branobex.vo.RequestQiniuInfoMsg;
import com.branobex.volle.VolleyHttpClient;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.WheelView;

import org.apache.commons.lang3.StringUtils;

public class PersonageActivity extends Base2Activity implements
		View.OnClickListener {
	private static final String TAG = "PersonageActivity";

	private Intent intent;
	private LinearLayout title_linear_back, personage_linear_photo;
	private Button personage_button_ok, personage_button_change,
			personage_button_change_job;
	private FilletImageView patientInfo_imageView_img_add;
	private EditText name, hospital_ame, department_name, personage_editText_job,
			personage_code_invite;
	/**
	 * Pick lists built from comma-separated basic parameters; they stay null until initParam finds
	 * the matching keys, and while null the wheel buttons open nothing.
	 */
	private List<String> cityLists, jobLists;
	private TextView personage_textView_prompt,personage_textView_city;
	private AlertDialog mDialog;
	/**
	 * cityName keeps this default unless the city wheel's OK button replaces it, and it is sent as
	 * the location. inviteId is overwritten by validate before every submission.
	 */
	private String inviteId = "", cityName = "上海市";
	private WheelView dialog_personage_wheel_job, dialog_personage_wheel_city;
	private Button dialog_personage_wheel_button_ok,contactCustomerService;
	/**
	 * Next key for imgFiles; it only ever grows, so a key is never reused after a photo is
	 * deleted.
	 */
	private int position;
	private String photoPrompt, mRealName, mHospitalAme, mDepartmentName,
			mJobTitle, id;
	/**
	 * Maps each picked photo's key to its local file path. Its size drives the nine-photo limit
	 * and decides whether submission uploads first.
	 */
	private Map<Integer, String> imgFiles;
	private TextView cancel, textView_wx, info_phone;
	/**
	 * URLs of uploaded photos, filled by upload callbacks; its size reaching imgFiles.size() is
	 * the signal that every upload finished.
	 */
	private List<String> imgKeys;
	private String auditpic;
	private DoctorInfoVerifyVo infoVerifyVo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_activity_personage);

		imgFiles = new HashMap<Integer, String>();
		// The WeChat handle is created and registered before any click can reach onClick, which
		// uses it to open the client.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
		initView();
		initParam();
	}

	// initialize
	private void initView() {
		title_linear_back = (LinearLayout) findViewById(R.id.title_linear_back);
		title_linear_back.setOnClickListener(this);

		personage_textView_prompt = (TextView) findViewById(R.id.personage_textView_prompt);
		personage_textView_city = (TextView) findViewById(R.id.personage_textView_city);
		personage_button_change = (Button) findViewById(R.id.personage_button_change);
		personage_button_change.setOnClickListener(this);
		personage_button_change_job = (Button) findViewById(R.id.personage_button_change_job);
		personage_button_change_job.setOnClickListener(this);


		// The add tile sits at index 0 of the photo row; getPictures inserts each new thumbnail at
		// index 1, so the newest photo appears right after the tile.
		personage_linear_photo = (LinearLayout) findViewById(R.id.personage_linear_photo);
		patientInfo_imageView_img_add = new FilletImageView(this);
		LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(
				150, 150);
		patientInfo_imageView_img_add.setLayoutParams(linearParam);
		patientInfo_imageView_img_add.setScaleType(ImageView.ScaleType.CENTER_CROP);
		patientInfo_imageView_img_add
				.setImageResource(R.drawable.ic_bg_img_add);
		personage_linear_photo.addView(patientInfo_imageView_img_add, 0);
		patientInfo_imageView_img_add
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Request code 0 is what onActivityResult routes to getPictures.
						intent = MediaUtil.getAlbumIntent();
						startActivityForResult(
								Intent.createChooser(intent, "选择图片"),
								0);
					}
				});
		personage_button_ok = (Button) findViewById(R.id.personage_button_ok);
		personage_button_ok.setOnClickListener(this);

		contactCustomerService = (Button) findViewById(R.id.contactCustomerService);
		contactCustomerService.setOnClickListener(this);

		name = (EditText) findViewById(R.id.name);
		hospital_ame = (EditText) findViewById(R.id.personage_hospital_ame);
		department_name = (EditText) findViewById(R.id.personage_department_name);
		personage_editText_job = (EditText) findViewById(R.id.personage_editText_job);
		personage_code_invite = (EditText) findViewById(R.id.personage_code_invite);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Builds a bottom sheet and routes its three views back to this method, so the cancel,
		// WeChat and phone cases below assume mDialog still holds this sheet.
		case R.id.contactCustomerService:
			mDialog = new AlertDialog.Builder(this).create();
			mDialog.show();
			Window window = mDialog.getWindow();
			window.setContentView(R.layout.dialog_info);
			window.setGravity(Gravity.BOTTOM);

			cancel = (TextView) window.findViewById(R.id.cancel);
			cancel.setOnClickListener(this);
			textView_wx = (TextView) window.findViewById(R.id.textView_wx);
			textView_wx.setOnClickListener(this);

			info_phone = (TextView) window.findViewById(R.id.info_phone);
			info_phone.setOnClickListener(this);
			break;
		
		case R.id.textView_wx:
			mDialog.cancel();
			// A false result is treated as the client not being installed, and a toast is shown
			// instead.
			boolean installed = api.openWXApp();
			if (!installed) {
				ToastUtil.showSortToast(this, "您还没有安装微信客户端");
			}
			break;
		case R.id.info_phone:
			mDialog.cancel();
			Uri uri = Uri.parse("tel:400-000-0000");
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			// Starts the dialer only if some activity resolves the ACTION_DIAL intent, since
			// startActivity with no handler throws ActivityNotFoundException.
			boolean isIntentSafe = (getPackageManager().queryIntentActivities(intent,
					PackageManager.GET_ACTIVITIES)).size() > 0;
			if (isIntentSafe) {
				startActivity(intent);
			}
			break;
		case R.id.cancel:
			mDialog.cancel();
			break;
		// Only the city wheel sends its OK button here; the job wheel sets its own listener on a
		// button with the same id, so this case always reads the city wheel's position.
		case R.id.dialog_personage_wheel_button_ok:
			cityName = cityLists.get(dialog_personage_wheel_city
					.getCurrentItem());
			personage_textView_city.setText(cityName);
			mDialog.cancel();
			break;
		case R.id.title_linear_back:
			finish();
			break;
		case R.id.personage_button_change:
			initCityWheel();
			break;
		case R.id.personage_button_change_job:
			initJobWheel();
			break;
		// validate must run first because it fills the fields mPerfectInfo sends. Chosen photos
		// force the upload path, which calls mPerfectInfo itself once every upload has succeeded.
		case R.id.personage_button_ok:
			if (validate()) {
				if (imgFiles.size() == 0) {
					mPerfectInfo();
				} else {
					doUploadsToQiniu();
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A canceled or failed pick is ignored, so the photo row stays unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				getPictures(data);
				break;

			default:
				break;
			}
		}
	}

	// 获取参数
	private void initParam() {
		// The user id comes from the launching intent and is sent as userId; it is also part of
		// each uploaded photo's remote key.
		id = getIntent().getStringExtra("id");
		Log.i(TAG, "--------userId:" + id);
		// Uses cached parameters when present. A value such as "A,B,C" under hospital_location
		// becomes a three-item city list.
		if (AppUtil.basicParams != null) {
			for (BasicParam basicParam : AppUtil.basicParams) {
				if ("doctor_audit_content".equals(basicParam.getOkey())) {
					photoPrompt = basicParam.getOvalue();
					personage_textView_prompt.setText(photoPrompt);
				}
				if ("hospital_location".equals(basicParam.getOkey())) {
					cityLists = Arrays.asList(basicParam.getOvalue()
							.split(","));
				}
				if ("wx_job_title".equals(basicParam.getOkey())) {
					jobLists = Arrays.asList(basicParam.getOvalue().split(
							","));
				}
			}
		} else {
			// With no cache the parameters are fetched and stored in AppUtil.basicParams for later
			// use. On a network error or a non-OK code the lists stay null and both wheel buttons
			// silently do nothing.
			Map<String, String> params = new HashMap<String, String>();
			params.put("v", "0.1");
			params.put("okey", "");
			params.put("type", "2");
			VolleyHttpClient
					.getInstance(getApplicationContext())
					.getJson("http://203.0.113.1:8280/warmdoc/app/opera/get.ap", params, null,
							new Response.Listener<String>() {
								@Override
								public void onResponse(String res) {
									MoreParamVo moreParam = JSONObject
											.parseObject(res,
													MoreParamVo.class);
									if (moreParam.getCode() == Constants.CODE_BASE2VO_OK) {
										AppUtil.basicParams = moreParam
												.getMessage();
										for (BasicParam basicParam : AppUtil.basicParams) {
											if ("doctor_audit_content"
													.equals(basicParam
															.getOkey())) {
												photoPrompt = basicParam
														.getOvalue();
												personage_textView_prompt
														.setText(photoPrompt);
											}
											if ("hospital_location"
													.equals(basicParam
															.getOkey())) {
												cityLists = Arrays.asList(basicParam.getOvalue().split(","));
											}
											if ("wx_job_title"
													.equals(basicParam
															.getOkey())) {
												jobLists = Arrays.asList(basicParam.getOvalue().split(","));
											}
										}
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									ToastUtil.showSortToast(PersonageActivity.this, "网络异常，请稍后重试");
									Log.i(TAG, "-->" + error.getMessage());
								}
							});
		}
	}

	private void initCityWheel() {
		// The dialog opens only after the city list has loaded.
		if (cityLists != null) {
			mDialog = new AlertDialog.Builder(this).create();
			// Taps outside do not close the wheel; only its OK button cancels mDialog.
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
			Window wheelWindow = mDialog.getWindow();
			wheelWindow.setContentView(R.layout.dialog_wheel_city);
			wheelWindow.setGravity(Gravity.CENTER);

			TextView dialog_personage_weel_title = (TextView) wheelWindow
					.findViewById(R.id.dialog_personage_weel_title);
			dialog_personage_weel_title.setText("请选择城市");
			dialog_personage_wheel_city = (WheelView) wheelWindow
					.findViewById(R.id.dialog_personage_wheel_content);
			dialog_personage_wheel_button_ok = (Button) wheelWindow
					.findViewById(R.id.dialog_personage_wheel_button_ok);
			dialog_personage_wheel_button_ok.setOnClickListener(this);

			CityWheelViewAdapter cityAdapter = new CityWheelViewAdapter(this,
					cityLists);
			dialog_personage_wheel_city.setViewAdapter(cityAdapter);
		}
	}

	private void initJobWheel() {
		if (jobLists != null) {
			mDialog = new AlertDialog.Builder(this).create();
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
			Window wheelWindow = mDialog.getWindow();
			wheelWindow.setContentView(R.layout.dialog_wheel_city);
			wheelWindow.setGravity(Gravity.CENTER);

			TextView dialog_personage_weel_title = (TextView) wheelWindow
					.findViewById(R.id.dialog_personage_weel_title);
			dialog_personage_weel_title.setText("请选择职称");
			dialog_personage_wheel_job = (WheelView) wheelWindow
					.findViewById(R.id.dialog_personage_wheel_content);
			dialog_personage_wheel_button_ok = (Button) wheelWindow
					.findViewById(R.id.dialog_personage_wheel_button_ok);
			dialog_personage_wheel_button_ok
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The selection is held in a local variable. The submitted title is
							// whatever the job edit text holds when validate reads it.
							final String mJobTitle = jobLists
									.get(dialog_personage_wheel_job
											.getCurrentItem());
							// Choosing "其他" shows a prompt and clears the edit text so the user
							// types a title of their own. The wheel dialog is still canceled
							// below, while the prompt stays open until its own button is pressed.
							if ("其他".equals(mJobTitle)) {
								final AlertDialog dialog = new AlertDialog.Builder(
										PersonageActivity.this).create();
								dialog.show();
								Window window = dialog.getWindow();
								window.setContentView(R.layout.dialog_prompt);
								window.setGravity(Gravity.CENTER);
								TextView dialog_textView_prompt_content = (TextView) window
										.findViewById(R.id.dialog_textView_prompt_content);
								dialog_textView_prompt_content
										.setText("您选择了其他职称\n\n请在输入框输入您的职称");
								Button dialog_button_prompt_ok = (Button) window
										.findViewById(R.id.dialog_button_prompt_ok);
								dialog_button_prompt_ok
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog.dismiss();
												personage_editText_job
														.setText("");
											}
										});
							} else {
								personage_editText_job
										.setText(mJobTitle);
							}
							mDialog.cancel();
						}
					});

			CityWheelViewAdapter cityAdapter = new CityWheelViewAdapter(this,
					jobLists);
			dialog_personage_wheel_job.setViewAdapter(cityAdapter);
		}
	}

	private void getPictures(Intent data) {
		// A result with no intent does nothing.
		if (data != null) {
			Uri uri = data.getData();
			ContentResolver cr = getContentResolver();
			Cursor cursor = cr.query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null,
					null, null);
			// The file path is looked up in the _data column. A missing cursor, no rows or a null
			// path means the image has no readable local file, so it is rejected with a toast.
			if (cursor == null) {
				ToastUtil.showLongToast(PersonageActivity.this, "请选择本地相册图片");
				return;
			}
			List<Map<String, Object>> list = FileUtils.cursorToList(cursor);
			if (list.isEmpty() || list.get(0).get("_data") == null) {
				ToastUtil.showLongToast(PersonageActivity.this, "请选择本地相册图片");
				return;
			}
			String imgPath = list.get(0).get("_data").toString();

			FilletImageView patientInfo_imageView_img_n = new FilletImageView(
					this);
			LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(
					150, 150);
			linearParam.setMargins(5, 0, 0, 0);
			patientInfo_imageView_img_n.setLayoutParams(linearParam);
			patientInfo_imageView_img_n.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The 150x150 thumbnail is only for display; imgFiles keeps the full path, which
			// uploadToQiNiu decodes again.
			Bitmap bitmap = BitmapUtil.createThumbnail(imgPath, 150, 150);
			patientInfo_imageView_img_n.setImageBitmap(bitmap);
			// The listener captures the current key. For example, three picks get keys 0, 1 and 2;
			// deleting the second leaves 0 and 2, and the next pick gets key 3.
			patientInfo_imageView_img_n
					.setOnLongClickListener(new PhotosListener(position));
			personage_linear_photo.addView(patientInfo_imageView_img_n, 1);
			imgFiles.put(position, imgPath);
			position++;
			// At nine photos the add tile is hidden; deleting any photo shows it again.
			if (imgFiles.size() >= 9)
				patientInfo_imageView_img_add.setVisibility(View.GONE);
		}
	}

	/**
	 * Offers deletion of one thumbnail on long press, using the imgFiles key it was created with.
	 */
	class PhotosListener implements View.OnLongClickListener {
		private int pos;

		public PhotosListener(int position) {
			pos = position;
		}

		@Override
		public boolean onLongClick(final View v) {
			AlertDialog.Builder mDialog = new AlertDialog.Builder(
					PersonageActivity.this);
			mDialog.setInverseBackgroundForced(false);
			mDialog.setTitle("提示");
			mDialog.setPositiveButton("删除",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Removes both the view and its path, so the thumbnail count and the
							// map size stay equal.
							personage_linear_photo.removeView(v);
							imgFiles.remove(pos);
							if (patientInfo_imageView_img_add.getVisibility() == View.GONE)
								patientInfo_imageView_img_add
										.setVisibility(View.VISIBLE);
						}
					});
			mDialog.setNegativeButton("取消", null);
			mDialog.create();
			mDialog.show();
			return false;
		}
	}

	private void doUploadsToQiniu() {
		// The progress dialog shown here stays up until a failure or the final submission response
		// dismisses it.
		pDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		VolleyHttpClient
				.getInstance(getApplicationContext())
				.post("http://203.0.113.1:8080/warmdoctor/mobile/qiniu/getQiniuPublicUploadToken", params, null,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String res) {
								Gson gson = new Gson();
								RequestQiniuInfoMsg infoMsg = gson.fromJson(
										res, RequestQiniuInfoMsg.class);
								// With no token the upload is abandoned and the user can press
								// submit again.
								if (infoMsg.getUploadToken() != null) {
									uploadToQiNiu(infoMsg.getUploadToken());
								} else {
									pDialog.dismiss();
									ToastUtil.showSortToast(PersonageActivity.this, "上传失败，请稍后重试");
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								pDialog.dismiss();
								Log.i(TAG, "-->" + error.getMessage());
							}
						});
	}

	private void uploadToQiNiu(String uploadToken) {
		final UploadManager uploadManager = new UploadManager();
		// The URL list is recreated on every attempt, so a retry never counts URLs from an earlier
		// attempt.
		imgKeys = new ArrayList<String>();
		for (Integer key : imgFiles.keySet()) {
			// Each photo is decoded in full and written out again through MediaUtil before upload.
			// If saving fails, the loop stops and submission is reported as failed.
			Bitmap bitmap = BitmapFactory.decodeFile(imgFiles.get(key));
			File imgFile = null;
			String savePath = System.currentTimeMillis() + key + ".jpg";
			imgFile = MediaUtil.saveFileForBitmap(bitmap, savePath);
			if (imgFile != null) {
				// The remote key combines the current time, the user id and the photo key, so
				// photos from one submission get different names.
				uploadManager.put(imgFile, "10000000000/AddCasesActivity/photo/"
						+ System.currentTimeMillis() + id + key + ".jpg",
						uploadToken, new UpCompletionHandler() {
							@Override
							public void complete(String fileKey, ResponseInfo info,
									org.json.JSONObject response) {
								// Any failed upload dismisses the progress dialog and shows a
								// toast; because imgKeys can then never reach the photo count, the
								// profile is not posted.
								if (!info.isOK()) {
									pDialog.dismiss();
									ToastUtil.showSortToast(PersonageActivity.this, "上传失败，请稍后重试");
									return;
								}
								imgKeys.add("http://images.example/" + fileKey);
								// The callback that brings the count level with the photo count
								// posts the profile. With three photos, the third successful
								// callback does it, whatever order the uploads finish in. The tree
								// under FileUtils.getRootPath() is then deleted.
								if (imgKeys.size() == imgFiles.size()) {
									mPerfectInfo();
									FileUtils.recursionDeleteFile(new File(
											FileUtils.getRootPath()));
								}
							}
						}, null);
			} else {
				pDialog.dismiss();
				ToastUtil.showSortToast(PersonageActivity.this, "上传失败，请稍后重试");
				return;
			}
		}
	}

	private void mPerfectInfo() {
		// With photos the URLs are joined by commas, for example two uploads give "url1,url2";
		// with none an empty auditpic is sent.
		if (imgFiles.size() != 0) {
			Object[] imgKeysStr = imgKeys.toArray();
			auditpic = StringUtils.join(imgKeysStr, ",");
		} else {
			auditpic = "";
		}

		// Every form value here was copied by the most recent validate call; location is the
		// default city unless the user picked another one.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", id);
		params.put("realname", mRealName);
		params.put("hospitalName", mHospitalAme);
		params.put("departmentsName", mDepartmentName);
		params.put("jobtitle", mJobTitle);
		params.put("location", cityName);
		params.put("inviteId", inviteId);
		params.put("auditpic", auditpic);
		Log.i(TAG, "----------auditpic:" + auditpic);
		VolleyHttpClient
				.getInstance(getApplicationContext())
				.post("http://203.0.113.1:8080/warmdoctor/mobile/user/perfectUserDoctorInfo2", params, null,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String res) {
								pDialog.dismiss();
								infoVerifyVo = JSONObject.parseObject(res,
										DoctorInfoVerifyVo.class);
								// A false status leaves the user on this screen with the form
								// intact, so pressing submit again restarts the whole flow,
								// uploads included.
								if (!infoVerifyVo.isStatus()) {
									ToastUtil.showSortToast(PersonageActivity.this,
											"资料提交失败，请稍后重试");
									return;
								}
								ToastUtil.showSortToast(PersonageActivity.this,
										"资料提交成功，请重新登录");
								// On success the login screen is opened; this activity is not
								// finished here.
								intent = new Intent(PersonageActivity.this,
										LoginActivity.class);
								startActivity(intent);
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								pDialog.dismiss();
								ToastUtil.showSortToast(PersonageActivity.this, "网络异常，请稍后重试");
								Log.e(TAG, "-->" + error.getMessage());

							}
						});
	}

	/**
	 * Fields are checked in order and only the first empty one is reported. StringUtils.isEmpty
	 * only rejects null or "", so a name made of spaces passes. The invitation code is optional
	 * and is copied without any check.
	 */
	private boolean validate() {
		boolean valid = false;
		mRealName = name.getText().toString();
		mHospitalAme = hospital_ame.getText().toString();
		mDepartmentName = department_name.getText().toString();
		mJobTitle = personage_editText_job.getText().toString();
		inviteId = personage_code_invite.getText().toString();
		if (StringUtils.isEmpty(mRealName)) {
			ToastUtil.showSortToast(getApplicationContext(), "请输入真实姓名");
		} else if (StringUtils.isEmpty(mHospitalAme)) {
			ToastUtil.showSortToast(getApplicationContext(), "请输入医院名称");
		} else if (StringUtils.isEmpty(mDepartmentName)) {
			ToastUtil.showSortToast(getApplicationContext(), "请输入科室名称");
		} else if (StringUtils.isEmpty(mJobTitle)) {
			ToastUtil.showSortToast(getApplicationContext(), "请输入职称");
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Assigned in onCreate and used only to open the WeChat client from the customer-service
	 * sheet.
	 */
	private IWXAPI api;
}
