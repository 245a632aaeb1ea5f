/*
 * Shows a doctor's pictures in a grid and uploads newly picked ones. Grid position 0 is a null
 * placeholder that opens AlbumActivity; every other position opens LookImageActivity. Each fetch
 * rebuilds mDocImage and, unless adding, resets the static BitmapListUtil.tempSelectBitmap to the
 * server's images as URL-bearing ImageItems. After the album returns RESULT_OK, the fetch runs
 * with isAdd true, then gets a Qiniu token and compresses and uploads every item that has no URL,
 * recording the results in imgKeys. When resCount reaches the size of tempSelectBitmap,
 * addDoctorImg posts the joined URLs and then reloads.
 */
package com.branobex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.branobex.activity.AlbumActivity;
import com.branobex.activity.LookImageActivity;
import com.branobex.activity.MyInfoActivity;
import com.branobex.adapter.DescribeAdapter;
import com.branobex.doctor.R;
import com.branobex.entity.BaseVo;
import com.branobex.entity.DoctorAttachment;
import com.branobex.entity.ImageItem;
import com.branobex.server.CompressImage;
import com.branobex.utils.BaseFragmentActivity;
import com.branobex.utils.BitmapListUtil;
import com.branobex.utils.ToastUtil;
import com.branobex.vo.DoctorInfoPicturesAndVideoVo;
import com.branobex.vo.RequestQiniuInfoMsg;
import com.branobex.volle.VolleyHttpClient;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class Fragment3 extends Fragment implements OnItemClickListener {
	private static final String TAG = "Myinfo_Fragment3";
	/**
	 * 跳转相册
	 */
	private final static int TAKE_ALBUM = 1002;
	/**
	 * 跳转查看大图
	 */
	private final static int TAKE_LOOK = 1003;
	private GridView my_gridView_describe;
	private DescribeAdapter mAdapter;
	TextView textView;
	private ArrayList<DoctorAttachment> mDocImage;
	private String id;
	/**
	 * Maps each item uploaded in a round to its remote URL, or to null until that upload succeeds;
	 * items that already have a URL are never put here.
	 */
	private Map<ImageItem, String> imgKeys = new HashMap<ImageItem, String>();
	/**
	 * Counts items finished in the current upload round, whether already remote, uploaded or
	 * failed; addDoctorImg runs once this equals tempSelectBitmap.size().
	 */
	private int resCount = 0;
	private DoctorInfoPicturesAndVideoVo andVideoVo;
	public static String[] imageUrls;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myinfo_fragment_3, container, false);
		this.my_gridView_describe = (GridView) view.findViewById(R.id.my_gridView_describe);
		my_gridView_describe.setOnItemClickListener(this);

		id = getArguments().getString("id");

		mDocImage = new ArrayList<DoctorAttachment>();
		mAdapter = new DescribeAdapter(mDocImage, getActivity());
		my_gridView_describe.setAdapter(mAdapter);

		// false on the first load, so tempSelectBitmap is replaced by the server's images.
		mGetMicroResumePhotoAlbum(false);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mDocImage.clear();
		// tempSelectBitmap is static and outlives this fragment, so it is emptied here.
		BitmapListUtil.tempSelectBitmap.clear();
		if (mAdapter != null) {
			mAdapter.clear();
		}
	}

	/**
	 * 获取微简历相册
	 * @param isAdd
	 */
	private void mGetMicroResumePhotoAlbum(final boolean isAdd) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", id);

		String url = "http://203.0.113.10:8080/warmdoctor/mobile/doctorInfo/findAllPathurl";
		VolleyHttpClient.getInstance(getActivity().getApplicationContext()).post(url, params, null,
				new Listener<String>() {

					@Override
					public void onResponse(String res) {
						// The response can arrive after the fragment has detached, when
						// getActivity() is null; returning early avoids using a missing activity.
						if (getActivity() == null) {
							return;
						}
						andVideoVo = JSONObject.parseObject(res, DoctorInfoPicturesAndVideoVo.class);
						List<DoctorAttachment> attachments = andVideoVo.getDoctorAttachments();
						mDocImage.clear();
						// The null entry at index 0 is the add tile, so server image k sits at
						// grid position k+1; onItemClick relies on this offset.
						mDocImage.add(null);

						if (andVideoVo.isStatus() == true) {
							// When adding, tempSelectBitmap keeps the earlier server items
							// together with the user's new picks, and no server items are appended
							// to it.
							if (!isAdd) {
								BitmapListUtil.tempSelectBitmap.clear();
							}

							DoctorAttachment docImage;
							int count = attachments.size();
							
							for (int j = 0; j < count; j++) {
								docImage = attachments.get(j);
								if(docImage != null){
									int type = docImage.getType();
									if (type == 0) {
										//添加图片
										mDocImage.add(docImage);

										ImageItem takePhoto = new ImageItem();
										String image = docImage.getPathUrl();
										Log.i(TAG, "-----img:"+image);

										//添加图片到相册中
										takePhoto.setImageUrl(image);
										if (!isAdd) {
											BitmapListUtil.tempSelectBitmap.add(takePhoto);
										}
									}
								}
							}
						}
						mAdapter.notifyDataSetChanged();
						
						// In the add case the upload is chained after the grid refresh.
						if (isAdd) {
							doUploadsToQiniu();
						}
						
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.v(TAG, "-->" + error.getMessage());
					}
				});
	}


	private void doUploadsToQiniu() {
		((BaseFragmentActivity) getActivity()).showProgress();
		
		Map<String, String> params = new HashMap<String, String>();
		VolleyHttpClient.getInstance(getActivity()).post("http://203.0.113.10:8080/warmdoctor/mobile/qiniu/getQiniuPublicUploadToken", params, null, new Listener<String>() {

			@Override
			public void onResponse(String res) {
				if (getActivity() == null) {
					return;
				}
				RequestQiniuInfoMsg infoMsg = JSONObject.parseObject(res, RequestQiniuInfoMsg.class);
				// With no token, a "try again later" toast is shown and the upload never starts.
				if (infoMsg.getUploadToken() != null) {
					uploadToQiNiu(infoMsg.getUploadToken());
				}else {
					ToastUtil.showSortToast(getActivity(), "请稍后重试");
					((BaseFragmentActivity) getActivity()).cancelProgress();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null) {
					return;
				}
				((BaseFragmentActivity) getActivity()).cancelProgress();
				Log.i(TAG, "-->" + error.getMessage());
			}
		});
	}

	/**
	 * 上传至七牛
	 * @param qiniutoken
	 */
	private void uploadToQiNiu(final String qiniutoken) {
		// Reset per round, because the callbacks below count up toward the list size.
		resCount = 0;
		final UploadManager uploadManager = new UploadManager();
		for (int i = 0; i < BitmapListUtil.tempSelectBitmap.size(); i++) {
			final ImageItem imageItem = BitmapListUtil.tempSelectBitmap.get(i);

			// Items that already have a URL count at once without uploading. For example, with
			// three items of which two have URLs, resCount is 2 after the loop, and the third
			// upload's completion brings it to 3.
			if (imageItem.getImageUrl() != null) {
				resCount++;
				((BaseFragmentActivity) getActivity()).setProgressContent("正在上传...");

				if (resCount == BitmapListUtil.tempSelectBitmap.size()) {
					addDoctorImg();
				}
			}else {
				// The object key joins the time, the id and the index i, so items started in the
				// same millisecond still get distinct keys.
				final String urlName = "photo/" + System.currentTimeMillis() + id + i + ".jpg";
				// The item is entered as null first; a successful upload replaces the null with
				// its URL, and a failed one stays null and is skipped in addDoctorImg.
				imgKeys.put(imageItem, null);

				CompressImage.getInstance(getActivity().getApplicationContext()).compress(imageItem.getImagePath(), 10, new CompressImage.OnImageCompressListener() {

					@Override
					public void onResponse(String url, CompressImage.TaskResult result) {
						// Every branch where the compression gives no usable bytes still
						// increments resCount, so the round can finish.
						if (result != null) {
							if (result instanceof CompressImage.TaskByteResult) {
								CompressImage.TaskByteResult tbr = (CompressImage.TaskByteResult) result;
								byte[] res = tbr.result;
								if (res != null) {
									if (res.length > 0) {
										uploadManager.put(res, urlName, qiniutoken, new UpCompletionHandler() {

											@Override
											public void complete(String key, ResponseInfo info, org.json.JSONObject response) {
												if (getActivity() == null) {
													return;
												}
												// The count goes up whether or not the upload
												// succeeded.
												resCount++;
												if (info.isOK()) {
													((BaseFragmentActivity) getActivity()).setProgressContent("正在上传...");
													// The stored URL is the image host prefix followed
													// by the returned key.
													imgKeys.put(imageItem, "http://images.example/" + key);
												}

												if (resCount == BitmapListUtil.tempSelectBitmap.size()) {
													addDoctorImg();
												}
											}
										}, null);
									}else {
										resCount++;
									}
								}else {
									resCount++;
								}
							}else {
								resCount++;
							}
						}else {
							resCount++;
						}
						if (resCount == BitmapListUtil.tempSelectBitmap.size()) {
							addDoctorImg();
						}
					}

					@Override
					public void onError(Exception e) {

						// A compression error counts as a finished item.
						resCount++;
						if (resCount == BitmapListUtil.tempSelectBitmap.size()) {
							addDoctorImg();
						}
					}
				});
			}
		}
	}

	/**
	 * 添加图片
	 */
	private void addDoctorImg() {

		// With no entries there is nothing to post, and the else branch only hides the progress.
		if (imgKeys != null && imgKeys.size() != 0) {
			List<String> imgs = new ArrayList<String>();
			// URLs are gathered in list order and joined with commas, skipping nulls; this drops
			// failed uploads and items that were never in imgKeys. For example, items with URLs a
			// and b give "a,b".
			for (int i = 0; i < BitmapListUtil.tempSelectBitmap.size(); i++) {
				ImageItem imageItem = BitmapListUtil.tempSelectBitmap.get(i);
				
				String url = imgKeys.get(imageItem);

				if (url != null) {
					imgs.add(url);
				}
			}

			String images = StringUtils.join(imgs.toArray(), ",");

			MyInfoActivity activity = (MyInfoActivity) getActivity();
			String docId = MyInfoActivity.docId;

			// Without a docId no request is sent; the progress is only hidden.
			if (StringUtils.isEmpty(docId)) {
				((BaseFragmentActivity) getActivity()).cancelProgress();
			}else {
				Map<String, String> params = new HashMap<String, String>();
				params.put("docId", docId);
				params.put("pathUrl", images);

				String url = "http://203.0.113.10:8080/warmdoctor/mobile/doctorInfo/addDoctorImg";
				VolleyHttpClient.getInstance(getActivity().getApplicationContext()).post(url, params, null, new Listener<String>() {

					@Override
					public void onResponse(String res) {
						if (getActivity() == null) {
							return;
						}
						((BaseFragmentActivity) getActivity()).cancelProgress();
						Log.i(TAG, "----ADDDOCTORIMG onResponse:" + res);
						BaseVo result = JSONObject.parseObject(res, BaseVo.class);
						if (result != null && result.isStatus() == true) {

							// On success the album is reloaded with isAdd false, so both the grid
							// and tempSelectBitmap then match the server.
							mGetMicroResumePhotoAlbum(false);
						} else {
							ToastUtil.showSortToast(getActivity(), "上传失败，请稍后重试");
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (getActivity() == null) {
							return;
						}
						((BaseFragmentActivity) getActivity()).cancelProgress();
						ToastUtil.showSortToast(getActivity(), "上传失败，请稍后重试");
						Log.i(TAG, "-->" + error.getMessage());
					}
				});
			}
		}else {
			((BaseFragmentActivity) getActivity()).cancelProgress();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {// 跳转到相册选择页面
			this.startActivityForResult(new Intent(getActivity(), AlbumActivity.class), TAKE_ALBUM);
		} else {// 跳转查看大图页面
			Intent intent = new Intent(getActivity(), LookImageActivity.class);
			intent.setAction("add");
			// Subtracting 1 removes the add-tile offset, turning a grid position into an index
			// into the server images.
			intent.putExtra("selection", (position - 1));
			startActivityForResult(intent, TAKE_LOOK);
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK acts: a return from the album adds and uploads, and a return from the
		// viewer just reloads.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case TAKE_ALBUM: // 相册界面
				mGetMicroResumePhotoAlbum(true);
				break;
				
			case TAKE_LOOK: // 查看大图
				mGetMicroResumePhotoAlbum(false);
				break;
			}
			break;
		}

	}
}
