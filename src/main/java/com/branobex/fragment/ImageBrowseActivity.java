/*
 * Inflates a pager whose pages are ImageViews built on demand and filled by Glide from the URL
 * list in the arguments, then jumps to the given start page. Each page view is added to and
 * removed from the pager directly, so isViewFromObject compares the view with the returned key by
 * identity.
 */
package com.branobex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.branobex.doctor.R;

import java.util.List;

/**
 * 图片浏览 (a Fragment despite its name): pages through the "images" URLs from "position" on.
 * Its back button goes to the host's onClick.
 */
public class ImageBrowseActivity extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_image_browse, container, false);
		// The arguments must hold an "images" list before the view is built; the adapter keeps
		// this list, and its size is the page count.
		final List<String> images = getArguments().getStringArrayList("images");
		ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View v, Object o) {
				return v == o;
			}

			@Override
			public Object instantiateItem(ViewGroup parent, int position) {
				ImageView img = new ImageView(parent.getContext());
				Glide.with(ImageBrowseActivity.this).load(images.get(position))
						.placeholder(R.drawable.empty_photo).into(img);
				parent.addView(img);
				return img;
			}

			@Override
			public void destroyItem(ViewGroup parent, int position, Object o) {
				parent.removeView((View) o);
			}
		});
		// With no "position" argument, getInt yields 0, the first page.
		pager.setCurrentItem(getArguments().getInt("position"));
		// The cast requires the host activity to implement View.OnClickListener; otherwise it
		// throws ClassCastException.
		view.findViewById(R.id.pic_imageButton_back).setOnClickListener((View.OnClickListener) getActivity());
		return view;
	}
}
