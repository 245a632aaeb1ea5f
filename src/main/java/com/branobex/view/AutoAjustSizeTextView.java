/*
 * Keeps text on one line by shrinking the font until the text fits, recomputed whenever the text
 * or the width changes.
 */
package com.branobex.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** A one-line TextView that shrinks its text size (down to a third) until the text fits its width. */
public class AutoAjustSizeTextView extends TextView {

	private final float maxSize;

	public AutoAjustSizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The size set at construction, from XML or the theme, is the ceiling every fit starts
		// from, so shorter text grows back to it.
		maxSize = getTextSize();
		setSingleLine();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		fit(getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit(w);
	}

	private void fit(int width) {
		int available = width - getPaddingLeft() - getPaddingRight();
		// Before layout the width is 0, so fit returns here and onSizeChanged does the work once a
		// width is known.
		if (available <= 0) {
			return;
		}
		Paint paint = new Paint(getPaint());
		String text = getText().toString();
		float size = maxSize;
		paint.setTextSize(size);
		// Steps down 1 px at a time on a copy of the paint: with a 48 px maximum the floor is 16
		// px, and text that still overflows at 16 px stays at 16 px.
		while (size > maxSize / 3 && paint.measureText(text) > available) {
			size--;
			paint.setTextSize(size);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
