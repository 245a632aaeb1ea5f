/*
 * Shows a list of images in a swipeable gallery with a dot indicator and a position counter, and
 * lets the user save the current image to the device gallery or delete it. The host must call
 * setGalleryData after the view is created, and only then setGalleryItem, because both use views
 * bound in onViewCreated and the dots built per image. Deletion and saving both index
 * BitmapListUtil.tempSelectBitmap by the selected position stored in onItemSelected, so that
 * shared list must match the gallery's data.
 */
package com.branobex.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.branobex.activity.MyInfoActivity;
import com.branobex.adapter.GalleryAdapter;
import com.branobex.doctor.R;
import com.branobex.entity.BaseVo;
import com.branobex.entity.ImageItem;
import com.branobex.utils.BaseFragmentActivity;
import com.branobex.utils.BitmapListUtil;
import com.branobex.utils.ToastUtil;
import com.branobex.utils.VolleyHepler;
import com.branobex.view.BaseImageView;
import com.branobex.view.PicGallery;
import com.branobex.volle.VolleyHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PictureViewFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	private static final String TAG = PictureViewFragment.class.getSimpleName();

	private LinearLayout pic_linear_title;
	private TextView pic_textView_count, pic_textView_save;
	private RadioGroup pic_radioGroup_dot;
	private PicGallery gallery;
	private ImageButton pic_imageButton_back,pic_imageButton_delect;
	/**
	 * Index of the gallery item last reported by onItemSelected; save and delete both act on this
	 * index.
	 */
	private int position;
	public GalleryAdapter getAdapter() {
		return mAdapter;
	}
	private GalleryAdapter mAdapter;

	private TranslateAnimation mTransTitleShow, mTransTitleCancel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_picture_view, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mAdapter != null) {
			mAdapter.clear();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		pic_linear_title = (LinearLayout) view
				.findViewById(R.id.pic_linear_title);
		pic_textView_count = (TextView) view
				.findViewById(R.id.pic_textView_count);

		pic_imageButton_back = (ImageButton) view
				.findViewById(R.id.pic_imageButton_back);
		pic_imageButton_back.setOnClickListener(this);
		pic_imageButton_delect = (ImageButton) view
				.findViewById(R.id.pic_imageButton_delect);
		pic_imageButton_delect.setOnClickListener(this);
		pic_textView_save = (TextView) view
				.findViewById(R.id.pic_textView_save);
		pic_textView_save.setOnClickListener(this);
		pic_radioGroup_dot = (RadioGroup) view
				.findViewById(R.id.pic_radioGroup_dot);

		// Slides the title bar down from 15% of the parent's height above its place to its normal
		// place over 300 ms.
		mTransTitleShow = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, -0.15f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		mTransTitleShow.setDuration(300);

		// Does the reverse of the show animation: slides the title bar from its place up by 15% of
		// the parent's height.
		mTransTitleCancel = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, -0.15f);
		mTransTitleCancel.setDuration(300);

		gallery = (PicGallery) view.findViewById(R.id.pic_gallery);
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		// Double taps are handled by MySimpleGesture, which toggles the zoom of the selected
		// image.
		gallery.setDetector(new GestureDetector(getActivity(),
				new MySimpleGesture()));
		gallery.setOnItemClickListener(this);
		gallery.setOnItemSelectedListener(this);
	}

	/**
	 * Any action other than "add" hides the delete button and shows the save text instead. The
	 * adapter is rebuilt and one dot is made per item, so the dot count always equals data.size().
	 * onItemSelected and setGalleryItem depend on this to index dots by gallery position.
	 */
	public void setGalleryData(ArrayList<ImageItem> data, String action) {
		switch (action) {
		case "add":
			pic_imageButton_delect.setVisibility(View.VISIBLE);
			pic_textView_save.setVisibility(View.GONE);
			break;
		default:
			pic_imageButton_delect.setVisibility(View.GONE);
			pic_textView_save.setVisibility(View.VISIBLE);
			break;
		}
		mAdapter = new GalleryAdapter(getActivity(), data);
		gallery.setAdapter(mAdapter);
		pic_radioGroup_dot.removeAllViews();
		for (int i = 0; i < data.size(); i++) {
			RadioButton dotRadioButton = new RadioButton(getActivity());
			RadioGroup.LayoutParams rasioGroupParams = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.WRAP_CONTENT);
			rasioGroupParams.setMargins(15, 0, 0, 0);
			dotRadioButton.setLayoutParams(rasioGroupParams);
			dotRadioButton.setButtonDrawable(R.drawable.bg_selecter_picture_dot);
			pic_radioGroup_dot.addView(dotRadioButton);

		}

	}
	/**
	 * id must be a valid index into the current data, or getChildAt returns null and setSelected
	 * throws.
	 */
	public void setGalleryItem(int id){
		gallery.setSelection(id);
		pic_radioGroup_dot.getChildAt(id).setSelected(true);
	}

	/**
	 * Asks for confirmation first. An image with no URL exists only locally and is removed at
	 * once. Otherwise the server is asked to delete it, and the local copy is removed only after a
	 * successful response.
	 */
	private void delDoctorImg(final int pos) {
		((BaseFragmentActivity) getActivity()).showSelectPrompt(
				"删除图片",
				"您确定要删除这张写真图片吗？",
				"删除",
				"不删除",
				new BaseFragmentActivity.OnDialogCertianClickListener() {
					@Override
					public void OnDialogCertianClick(AlertDialog dialog, View v) {
						ImageItem imageItem = BitmapListUtil.tempSelectBitmap.get(pos);
						String imageUrl = imageItem.getImageUrl();
						if (StringUtils.isEmpty(imageUrl)) {
							remove(pos);
						}else{
							((BaseFragmentActivity) getActivity()).showProgress();
							Map<String, String> params = new HashMap<String, String>();
							params.put("docId", MyInfoActivity.docId);
							params.put("pathUrl", imageUrl);
							VolleyHttpClient.getInstance(getActivity()
									.getApplicationContext()).post("http://203.0.113.10:8080/warmdoctor/mobile/doctorInfo/delDoctorImg",
									params, null, new Response.Listener<String>() {
								@Override
								public void onResponse(String res) {
									// The response can arrive after the fragment is detached, when
									// getActivity() is null. Returning here avoids touching a
									// missing activity.
									if (getActivity() == null) {
										return;
									}
									((BaseFragmentActivity) getActivity()).cancelProgress();
									Log.i(TAG, "----DELDOCTORIMG onResponse:" + res);
									BaseVo result = JSONObject.parseObject(res,
											BaseVo.class);
									if (result != null && result.isStatus()) {
										// Marks the host's result as OK so that whoever started it
										// knows a server-side image changed.
										getActivity().setResult(Activity.RESULT_OK,getActivity().getIntent());
										remove(pos);
									} else {
										ToastUtil.showSortToast(getActivity(),
												"删除失败，不能删除");
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									if (getActivity() == null) {
										return;
									}
									((BaseFragmentActivity) getActivity()).cancelProgress();
									ToastUtil.showSortToast(getActivity(), "删除失败，请稍后重试");
									Log.i(TAG, "-->" + error.getMessage());
								}
							});
						}
					}
				}, null);

	}
	/**
	 * The dots look the same, so dropping the last one keeps the count equal to the list size. An
	 * emptied list closes the screen. For example, with three images, deleting index 2 leaves two
	 * and selects index 1. Deleting index 0 rebuilds the adapter instead, because there is no
	 * earlier item to select.
	 */
	private void remove(int pos) {
		BitmapListUtil.tempSelectBitmap.remove(pos);
		pic_radioGroup_dot.removeViewAt(pic_radioGroup_dot
				.getChildCount()-1);
		if (BitmapListUtil.tempSelectBitmap.size() == 0) {
			getActivity().finish();
		} else {
			if (pos==0){
				setGalleryData(BitmapListUtil.tempSelectBitmap, "updateCase");
				setGalleryItem(0);
			}else{
				setGalleryItem(pos-1);
				// This refresh only shows the removal if the adapter holds the same list object as
				// BitmapListUtil.tempSelectBitmap.
				mAdapter.notifyDataSetChanged();
			}
			ToastUtil.showSortToast(getActivity(), "删除成功");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pic_imageButton_back:
			getActivity().finish();
			break;
		case R.id.pic_textView_save:
			final Bitmap bitmap = BitmapListUtil.tempSelectBitmap
					.get(position).getBitmap();
			final String filePath = BitmapListUtil.tempSelectBitmap
					.get(position).getImageUrl();
			final String title = System.currentTimeMillis() + "";
			// Uses the bitmap already in memory when it is still usable. Otherwise the image is
			// fetched again by its URL through the shared Volley image loader. The title is the
			// current time in milliseconds.
			if (bitmap != null && !bitmap.isRecycled()) {
				String saveFilePath = MediaStore.Images.Media.insertImage(getActivity()
						.getContentResolver(), bitmap, title, "温暖医生视频看");
				// insertImage returns the new content URI as a string, or null if the insert
				// failed. On null, no message is shown.
				if (saveFilePath != null) {
					ToastUtil.showLongToast(getActivity(), "图片保存成功，可在相册查看");
					Intent intent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					final Uri uri = Uri.parse(saveFilePath);
					intent.setData(uri);
					// Asks the media scanner to index the new entry so that it shows up in the
					// gallery apps.
					getActivity().sendBroadcast(intent);
				}
			} else {
				VolleyHepler.getInstance(
						getActivity().getApplicationContext())
						.getImageLoader()
						.get(filePath, new ImageLoader.ImageListener() {
							@Override
							public void onErrorResponse(VolleyError e) {
								Log.e(TAG, "pic_textView_save onErrorResponse:" + e.getMessage());
								if (getActivity() != null) {
									ToastUtil.showSortToast(getActivity(), "图片保存失败，请稍后重试");
								}
							}
							@Override
							public void onResponse(
									ImageLoader.ImageContainer container, boolean isImmediate) {
								// Volley may call back right away with a null bitmap when the
								// image is not cached, and again later with the loaded one. The
								// null check skips that first call.
								final Bitmap loadBitmap = container.getBitmap();
								if (loadBitmap != null && getActivity() != null) {
									String saveFilePath = MediaStore.Images.Media.insertImage(
											getActivity().getContentResolver(),
											loadBitmap, title, "温暖医生视频看");
									if (saveFilePath != null) {
										ToastUtil.showLongToast(getActivity(),
												"图片保存成功，可在相册查看");
										Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
										final Uri uri = Uri.parse(saveFilePath);
										intent.setData(uri);
										getActivity().sendBroadcast(intent);
									}
								}
							}
						});
			}
			break;
		case R.id.pic_imageButton_delect:
			delDoctorImg(position);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Single taps on an item toggle the title bar. When hidden it is made visible and slid in;
		// when visible it is slid out and hidden.
		if (pic_linear_title.getVisibility() == View.GONE) {
			pic_linear_title.setVisibility(View.VISIBLE);
			pic_linear_title.startAnimation(mTransTitleShow);
		} else {
			pic_linear_title.startAnimation(mTransTitleCancel);
			pic_linear_title.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Keeps only the dot at the new position selected and sets the counter to the 1-based
		// position. For example, position 2 of 5 dots shows "3/5".
		this.position = position;
		pic_radioGroup_dot.getChildAt(position).setSelected(true);
		int count = pic_radioGroup_dot.getChildCount();
		pic_textView_count.setText(position + 1 + "/" + count);
		for (int i = 0; i < count; i++) {
			if (i != position) {
				pic_radioGroup_dot.getChildAt(i).setSelected(false);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	private class MySimpleGesture extends
			GestureDetector.SimpleOnGestureListener {

		/**
		 * Toggles between the two zoom limits. Any scale above the minimum zooms back out to the
		 * minimum. An image already at the minimum, such as scale 1.0 with minimum 1.0, zooms to
		 * the maximum.
		 */
		public boolean onDoubleTap(MotionEvent event) {
			View selectedView = gallery.getSelectedView();
			if (selectedView instanceof BaseImageView) {
				BaseImageView imageView = (BaseImageView) selectedView;
				if (imageView.getScale() > imageView.getMiniZoom()) {
					imageView.zoomTo(imageView.getMiniZoom());
				} else {
					imageView.zoomTo(imageView.getMaxZoom());
				}
			}
			return true;
		}

		/**
		 * Returning true reports confirmed single taps as consumed by this listener.
		 */
		public boolean onSingleTapConfirmed(MotionEvent event) {
			return true;
		}
	}



}
