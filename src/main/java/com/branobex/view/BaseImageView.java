/*
 * Shows a picture fetched by url through the shared Volley ImageLoader and tells a listener
 * whether it arrived. Callers control zoom: they read getScale and the min and max, then call
 * zoomTo, which refits the drawable to the view and scales it about the centre.
 */
package com.branobex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.branobex.utils.VolleyHepler;

/**
 * An ImageView that loads its url itself through VolleyHepler's ImageLoader, and zooms by a
 * plain matrix scale around its centre.
 */
public class BaseImageView extends ImageView {
	private static final float MINI_ZOOM = 1f, MAX_ZOOM = 3f;
	private ImageLoader.ImageContainer mContainer;
	private OnImageShowListener mListener;
	/**
	 * Holds the last value given to zoomTo, starting at 1; zoomTo stores any value, and the min
	 * and max are only reported to callers.
	 */
	private float mScale = MINI_ZOOM;

	public interface OnImageShowListener {
		void onShow(boolean isShow, BaseImageView v);
	}

	public BaseImageView(Context context) {
		super(context);
	}

	public BaseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnImageShowListener(OnImageShowListener l) {
		mListener = l;
	}

	public void setImageUrl(String url) {
		// Cancelling the previous request keeps a late response for an old url from replacing the
		// new picture or firing the listener.
		if (mContainer != null) {
			mContainer.cancelRequest();
		}
		if (TextUtils.isEmpty(url)) {
			// Nothing to load (Volley's ImageLoader can't take a null url).
			setImageDrawable(null);
			return;
		}
		mContainer = VolleyHepler.getInstance(getContext()).getImageLoader()
				.get(url, new ImageLoader.ImageListener() {
					@Override
					public void onResponse(ImageLoader.ImageContainer c, boolean isImmediate) {
						// An immediate call without a bitmap only means "loading".
						if (c.getBitmap() != null) {
							setImageBitmap(c.getBitmap());
							if (mListener != null) {
								mListener.onShow(true, BaseImageView.this);
							}
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						if (mListener != null) {
							mListener.onShow(false, BaseImageView.this);
						}
					}
				});
	}

	public Bitmap getBitmap() {
		Drawable d = getDrawable();
		// Returns null when nothing is shown or when the drawable is not a bitmap.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	/** Stops a pending load and lets go of the picture. */
	public void clear() {
		if (mContainer != null) {
			mContainer.cancelRequest();
			mContainer = null;
		}
		// After clear, onShow is not called again until a new listener is set.
		mListener = null;
		setImageDrawable(null);
	}

	public float getScale() {
		return mScale;
	}

	public float getMiniZoom() {
		return MINI_ZOOM;
	}

	public float getMaxZoom() {
		return MAX_ZOOM;
	}

	public void zoomTo(float scale) {
		mScale = scale;
		Drawable d = getDrawable();
		// Without a drawable only the scale is stored; the matrix is applied by the next zoomTo
		// call made after a picture is set.
		if (d == null) {
			return;
		}
		Matrix m = new Matrix();
		m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		// First fits the drawable into the view keeping its aspect ratio, then scales it about the
		// view centre: a 1000x500 image in a 500x500 view fits at 0.5 as 500x250, and zoomTo(2)
		// makes it 1000x500 centred, cropped on the left and right.
		m.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(m);
	}
}
