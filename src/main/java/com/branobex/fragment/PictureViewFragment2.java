/*
 * Shows a swipeable full-screen gallery of the images passed in the fragment arguments, with one
 * dot per image and a "current/total" counter that follow the selected item. Tapping an image
 * slides the title bar in or out, and a double tap toggles zoom. The delete path is separate:
 * delDoctorImg asks for confirmation, then works on the shared static list
 * BitmapListUtil.tempSelectBitmap. If the image has a URL, it posts a server request first.
 * remove() then updates that list, the dots and the adapter, and finishes the activity once the
 * list is empty.
 */
package com.branobex.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
import com.branobex.activity.MyInfoActivity;
import com.branobex.adapter.GalleryAdapter;
import com.branobex.doctor.R;
import com.branobex.entity.BaseVo;
import com.branobex.entity.ImageItem;
import com.branobex.utils.BaseFragmentActivity;
import com.branobex.utils.BitmapListUtil;
import com.branobex.utils.ToastUtil;
import com.branobex.view.BaseImageView;
import com.branobex.view.PicGallery;
import com.branobex.volle.VolleyHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PictureViewFragment2 extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener
{

	private PicGallery gallery;
	private GalleryAdapter mAdapter;
	private LinearLayout pic_linear_title;
	private RadioGroup pic_radioGroup_dot;
	private ImageButton pic_imageButton_back;
	private ImageButton pic_imageButton_delect;
	private TextView pic_textView_save;
	private TextView pic_textView_count;
	/**
	 * List taken from the arguments; the delete path does not touch it and uses
	 * BitmapListUtil.tempSelectBitmap instead.
	 */
	private ArrayList<ImageItem> tempSelectBitmap;
	private String action;
	private TranslateAnimation mTransTitleShow;
	private TranslateAnimation mTransTitleCancel;
	/**
	 * Starting index read from the arguments, while position below follows whatever onItemSelected
	 * last reported.
	 */
	private int selection;
	private int position;
	static final String TAG = PictureViewFragment2.class.getSimpleName();

	public GalleryAdapter getAdapter()
	{
		return mAdapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflating with a null parent means the layout's root LayoutParams are not applied
		// against the container.
		return inflater.inflate(R.layout.fragment_picture_view, null);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// mAdapter stays null when the arguments held no images, because setGalleryData never ran.
		if (mAdapter != null)
		{
			mAdapter.clear();
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		pic_linear_title = (LinearLayout) view.findViewById(R.id.pic_linear_title);
		pic_textView_count = (TextView) view.findViewById(R.id.pic_textView_count);
		pic_imageButton_back = (ImageButton) view.findViewById(R.id.pic_imageButton_back);
		pic_imageButton_back.setOnClickListener(this);
		pic_imageButton_delect = (ImageButton) view.findViewById(R.id.pic_imageButton_delect);
		pic_imageButton_delect.setOnClickListener(this);
		pic_textView_save = (TextView) view.findViewById(R.id.pic_textView_save);
		pic_textView_save.setOnClickListener(this);
		pic_radioGroup_dot = (RadioGroup) view.findViewById(R.id.pic_radioGroup_dot);// 装点的容器

		// Show slides the title bar down over 300 ms, from 15% of the parent's height above its
		// place to its resting place; Cancel below runs the same motion in reverse.
		mTransTitleShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT, -0.15f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mTransTitleShow.setDuration(300);
		mTransTitleCancel = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_PARENT, -0.15f);
		mTransTitleCancel.setDuration(300);
		gallery = (PicGallery) view.findViewById(R.id.pic_gallery);
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		// The gallery must be given the detector itself, otherwise the double tap never reaches
		// MySimpleGesture.
		gallery.setDetector(new GestureDetector(getActivity(), new MySimpleGesture()));
		gallery.setOnItemClickListener(this);
		gallery.setOnItemSelectedListener(this);
		Bundle bundle = getArguments();// 得到传过来的数据
		// getArguments() must not be null here, and "ImgData" must hold an ArrayList of ImageItem,
		// or this line throws.
		tempSelectBitmap = (ArrayList<ImageItem>) bundle.getSerializable("ImgData");// 图片数据集合
		action = bundle.getString("action");// 执行的操作
		selection = bundle.getInt("selection");// 当前显示图片的第几张
		Log.i("tempSelectBitmap.size()", "tempSelectBitmap.size()");
		// A missing or empty list skips all setup, so there is no adapter, no dots and the counter
		// is never set.
		if (tempSelectBitmap != null && tempSelectBitmap.size() != 0)
		{
			// 初始化图片预览数据
			setGalleryData(tempSelectBitmap, action);
			// This must follow setGalleryData, because it indexes the dot children built there; a
			// selection outside 0..size-1 makes getChildAt return null.
			setGalleryItem(selection);
		}

	}

	/**
	 * 设置画廊的数据集
	 * 
	 * @param tempSelectBitmap
	 */
	public void setGalleryData(ArrayList<ImageItem> tempSelectBitmap, String action)
	{
		// action must not be null, since a switch on a null String throws NullPointerException.
		switch (action)
		{
		// Only "add" shows the delete button; every other value hides it, and the save text is
		// hidden in both branches.
		case "add":
			pic_imageButton_delect.setVisibility(View.VISIBLE);
			pic_textView_save.setVisibility(View.GONE);
			break;
		default:
			pic_textView_save.setVisibility(View.GONE);
			pic_imageButton_delect.setVisibility(View.GONE);
			break;
		}
		// Each call builds a fresh adapter over the given list and replaces the gallery's current
		// one.
		mAdapter = new GalleryAdapter(getActivity(), tempSelectBitmap);
		gallery.setAdapter(mAdapter);
		// Clearing first keeps exactly one dot per image when this is called again from remove().
		pic_radioGroup_dot.removeAllViews();// 移除应用里面的所有view
		for (int i = 0; i < tempSelectBitmap.size(); i++)
		{ // 动态添加点
			RadioButton dotRadioButton = new RadioButton(getActivity());
			RadioGroup.LayoutParams rasioGroupParams = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so the dots are spaced 15 px apart whatever the screen
			// density.
			rasioGroupParams.setMargins(15, 0, 0, 0);
			dotRadioButton.setLayoutParams(rasioGroupParams);
			dotRadioButton.setButtonDrawable(R.drawable.bg_selecter_picture_dot);
			pic_radioGroup_dot.addView(dotRadioButton);
		}
	}

	/**
	 * 设置画廊显示的item
	 * 
	 * @param position
	 */
	public void setGalleryItem(int position)
	{
		// setSelection leads to onItemSelected, which also fixes the counter and the other dots;
		// marking the dot here shows it at once.
		gallery.setSelection(position);
		pic_radioGroup_dot.getChildAt(position).setSelected(true);
	}

	/**
	 * 删除写真或个人图片
	 * 
	 * @param pos
	 */
	@SuppressWarnings("deprecation")
	private void delDoctorImg(final int pos)
	{
		((BaseFragmentActivity) getActivity()).showSelectPrompt("删除图片", "您确定要删除这张写真图片吗？", "删除", "不删除", new BaseFragmentActivity.OnDialogCertianClickListener()
		{

			@Override
			public void OnDialogCertianClick(AlertDialog dialog, View v)
			{
				// pos indexes the shared BitmapListUtil list, so that list must still line up with
				// the gallery's items.
				ImageItem imageItem = BitmapListUtil.tempSelectBitmap.get(pos);
				String imageUrl = imageItem.getImageUrl();

				// An image with no URL exists only locally, so it is removed without a server call
				// or a progress dialog.
				if (StringUtils.isEmpty(imageUrl))
				{// 若url为空则，不请求服务器
					remove(pos);
					return;
				}
				((BaseFragmentActivity) getActivity()).showProgress();// 显示加载中
				Map<String, String> params = new HashMap<String, String>();
				params.put("docId", MyInfoActivity.docId);
				params.put("pathUrl", imageUrl); 
				VolleyHttpClient.getInstance(getActivity().getApplicationContext()).post("http://203.0.113.1:8080/warmdoctor/mobile/doctorInfo/delDoctorImg", params, null, new Response.Listener<String>()
				{
					@Override
					public void onResponse(String res)
					{
						// The response can arrive after the fragment has left its activity;
						// returning here avoids calling into a null activity.
						if (getActivity() == null)
						{
							return;
						}
						((BaseFragmentActivity) getActivity()).cancelProgress();
						Log.i(TAG, "----DELDOCTORIMG onResponse:" + res);
						BaseVo result = JSONObject.parseObject(res, BaseVo.class);
						if (result != null && result.isStatus())
						{
							// Returning RESULT_OK with the activity's own intent lets the caller
							// know that a deletion reached the server.
							getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
							remove(pos);
						}
						else
						{
							ToastUtil.showSortToast(getActivity(), "删除失败，不能删除");
						}
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						if (getActivity() == null)
						{
							return;
						}
						((BaseFragmentActivity) getActivity()).cancelProgress();
						ToastUtil.showSortToast(getActivity(), "删除失败，请稍后重试");
						Log.i(TAG, "-->" + error.getMessage());
					}
				});
			}
		}, null);
	}

	private void remove(int pos)
	{
		// With 3 images, deleting pos 2 leaves 2 and selects index 1 below, while deleting pos 0
		// rebuilds the gallery and selects index 0.
		BitmapListUtil.tempSelectBitmap.remove(pos);
		// Every dot looks the same, so dropping the last one keeps the count equal to the list
		// size.
		pic_radioGroup_dot.removeViewAt(pic_radioGroup_dot.getChildCount() - 1);// 移除条目
		if (BitmapListUtil.tempSelectBitmap.size() == 0)
		{
			getActivity().finish();
		}
		else
		{
			if (pos == 0)
			{
				// Passing "updateCase" takes the default branch, so the delete button is hidden
				// after the rebuild.
				setGalleryData(BitmapListUtil.tempSelectBitmap, "updateCase");
				setGalleryItem(0);
			}
			else
			{
				setGalleryItem(pos - 1);
				// This branch keeps the existing adapter and only asks it to refresh, after
				// selecting the item before the deleted one.
				mAdapter.notifyDataSetChanged();
			}
			ToastUtil.showSortToast(getActivity(), "删除成功");
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Each tap on an item flips the title bar between shown and hidden, playing the matching
		// slide animation.
		if (pic_linear_title.getVisibility() == View.GONE)
		{
			pic_linear_title.setVisibility(View.VISIBLE);
			pic_linear_title.startAnimation(mTransTitleShow);
		}
		else
		{
			pic_linear_title.startAnimation(mTransTitleCancel);
			pic_linear_title.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// For position 0 of 3 images the counter reads "1/3"; the loop then clears every other
		// dot, so only one stays selected.
		this.position = position;
		pic_radioGroup_dot.getChildAt(position).setSelected(true);
		int count = pic_radioGroup_dot.getChildCount();
		pic_textView_count.setText((position + 1) + "/" + count);
		for (int i = 0; i < count; i++)
		{
			if (i != position)
			{
				pic_radioGroup_dot.getChildAt(i).setSelected(false);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{

	}

	private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			// A confirmed single tap is consumed without any action here; the title toggle comes
			// from onItemClick.
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			// Only a BaseImageView is zoomed: above its minimum scale it returns to the minimum,
			// otherwise it jumps to its maximum.
			View view = gallery.getSelectedView();
			if (view instanceof BaseImageView)
			{
				BaseImageView imageView = (BaseImageView) view;
				if (imageView.getScale() > imageView.getMiniZoom())
				{
					imageView.zoomTo(imageView.getMiniZoom());
				}
				else
				{
					imageView.zoomTo(imageView.getMaxZoom());
				}
			}

			return true;
		}
	}

}
