/*
 * Draws its image clipped to a rectangle with 8 dp rounded corners; the clip shape is rebuilt on
 * every draw from the current size.
 */
package com.branobex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * 圆角ImageView
 */
public class FilletImageView extends ImageView {
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public FilletImageView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = 8 * getResources().getDisplayMetrics().density;
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// Clipping before super.onDraw confines the image to the rounded rectangle; drawing first
		// would leave square corners.
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
