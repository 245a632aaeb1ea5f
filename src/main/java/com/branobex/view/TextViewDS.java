/*
 * TextView whose typeface setter ignores the requested typeface and style and applies the
 * fonts/number_font.otf asset instead.
 */
package com.branobex.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * @Description 设置TextView的字体
 */
public class TextViewDS extends TextView {
	private Context mContext;

	public TextViewDS(Context context) {
		super(context);
		this.mContext = context;
	}

	public TextViewDS(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public TextViewDS(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	@Override
	public void setTypeface(Typeface tf, int style) {
		// In the layout editor nothing is applied. A font that fails to load is only logged and
		// leaves the current typeface. Each call creates a new Typeface from the asset.
		if (!isInEditMode()) {
			try {
				// Uses getContext() rather than mContext, which is still null if this runs during
				// TextView's own constructor.
				super.setTypeface(Typeface.createFromAsset(getContext()
						.getAssets(),
						"fonts/number_font.otf"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
