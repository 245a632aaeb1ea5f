/*
 * Decodes an image file at a reduced power-of-two sample size, then crops it to an exact thumbnail
 * size.
 */
package com.branobex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

/**
 * 图片工具
 */
public class BitmapUtil {

	/** 按目标尺寸采样读取图片，再居中裁成 width x height 的缩略图 */
	public static Bitmap createThumbnail(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Doubles the sample while half the current size still covers the target: a 4000x3000
		// image for 200x200 stops at 8 (500x375), because 16 would leave only 187 rows;
		// extractThumbnail then scales and centre-crops to 200x200.
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= width
				&& options.outHeight / (options.inSampleSize * 2) >= height) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		return ThumbnailUtils.extractThumbnail(bitmap, width, height);
	}
}
