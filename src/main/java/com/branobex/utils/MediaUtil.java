/*
 * Builds the gallery pick intent and turns bitmaps into JPEG files or byte arrays. Images are
 * decoded at a reduced size first so that large photos fit in memory.
 */
package com.branobex.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 相册与图片文件工具
 */
public class MediaUtil {

	/** 从相册选一张图片，返回其 content Uri */
	public static Intent getAlbumIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}

	/** 以JPEG保存到 FileUtils.getRootPath()，失败返回null */
	public static File saveFileForBitmap(Bitmap bitmap, String name) {
		File file = new File(FileUtils.getRootPath(), name);
		try {
			// Writes at quality 90; an existing file with the same name is overwritten.
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 读取图片，缩到最长边不超过1280后按JPEG 80压缩 */
	public static byte[] compressImageToByteArray(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// The power-of-two sample grows until the longer side fits within 1280: for 4000x3000 the
		// longer side goes 4000, 2000, then 1000 at sample 4, so about 1000x750 is decoded.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		return baos.toByteArray();
	}
}
