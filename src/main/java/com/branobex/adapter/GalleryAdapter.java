/*
 * Adapter for a Gallery that shows one full-size BaseImageView per image item, cached per position
 * in imgMap and returned instead of convertView. A bind uses the item's stored bitmap when it is
 * present and not recycled. Otherwise it loads the item's URL and, once the view reports the image
 * shown, saves the view's bitmap back into the item so later binds skip the load. getBitmapToView
 * reads from the cached view, and clear releases all cached views.
 */
package com.branobex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.branobex.entity.ImageItem;
import com.branobex.view.BaseImageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class GalleryAdapter extends BaseAdapter {

	private int positionCount = -1;
	private List<ImageItem> mItems;
	private Map<Integer, BaseImageView> imgMap = new HashMap<>();
	private Context context;

	public GalleryAdapter(Context context,List<ImageItem> data) {
		mItems = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return mItems != null ? mItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each position keeps the same image view until clear is
		// called.
		BaseImageView baseImageView = imgMap.get(position);
		if (baseImageView == null) {
			baseImageView = new BaseImageView(context);
			baseImageView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.MATCH_PARENT));
			imgMap.put(position, baseImageView);
		}
		final ImageItem imageItem =  mItems.get(position);
		Bitmap bitmap = imageItem.getBitmap();
		if (bitmap != null && !bitmap.isRecycled()) {
			baseImageView.setImageBitmap(bitmap);
		} else {
			baseImageView.setImageUrl(mItems.get(position).getImageUrl());
			// The listener is set only on the URL path; when isShow is true it stores the view's
			// bitmap in the item, which later binds check first.
			baseImageView.setOnImageShowListener(new BaseImageView.OnImageShowListener() {
				@Override
				public void onShow(boolean isShow, BaseImageView imageView) {
					if (isShow) {
						imageItem.setBitmap(imageView.getBitmap());
					}
				}
			});
		}
		return baseImageView;
	}

	/**
	 * pos must have been bound by getView since the last clear, otherwise the map has no view for
	 * it and this throws NullPointerException.
	 */
	public Bitmap getBitmapToView(int pos) {
		BaseImageView baseImageView = imgMap.get(pos);
		return baseImageView.getBitmap();
	}

	class ViewHolder {
		ImageView gallery_imageView;
	}

	/**
	 * After this, getView builds new views, so getBitmapToView needs the position rebound first.
	 */
	public void clear() {
		Iterator<Entry<Integer, BaseImageView>> iterator = imgMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<Integer, BaseImageView> next = iterator.next();
			BaseImageView baseImageView = next.getValue();
            if (baseImageView != null) {
            	baseImageView.clear();
			}
		}
		imgMap.clear();
	}
}
