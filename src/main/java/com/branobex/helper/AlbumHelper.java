/*
 * Scans the MediaStore's external images newest first on a new thread, groups the rows into
 * ImageBucket objects keyed by bucket id, and decodes a downsampled thumbnail for every image. The
 * result is handed to the callback through a post to the main looper. init must be called with a
 * Context before the first query, because the query reads the content resolver from that stored
 * context.
 */
package com.branobex.helper;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.branobex.entity.ImageBucket;
import com.branobex.entity.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images from the MediaStore, grouped by album (bucket), each with a small
 * thumbnail. The query runs off the UI thread; the callback runs on it.
 */
public class AlbumHelper {
	/**
	 * The smallest side a thumbnail may be shrunk to; halving stops before either side would drop
	 * below it.
	 */
	private static final int THUMB_SIZE = 200;
	private static AlbumHelper instance;
	private Context context;

	public interface OnQueryImagesCallBack {
		void callBack(List<ImageBucket> bucketList);
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// The application context is kept, so this long-lived singleton does not hold on to an
		// Activity.
		this.context = context.getApplicationContext();
	}

	/** Always reads the MediaStore afresh (the album asks with refresh true). */
	public void getImagesBucketList(boolean refresh, final OnQueryImagesCallBack callBack) {
		// Built here on the main looper, so the callback runs on the UI thread whichever thread
		// made the call.
		final Handler ui = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				final List<ImageBucket> list = queryBuckets();
				ui.post(new Runnable() {
					public void run() {
						callBack.callBack(list);
					}
				});
			}
		}).start();
	}

	private List<ImageBucket> queryBuckets() {
		// A LinkedHashMap keeps buckets in the order in which their first, and so newest, image
		// appeared.
		Map<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_ID,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			try {
				int data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				int bucketId = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
				int bucketName = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				while (cursor.moveToNext()) {
					String id = cursor.getString(bucketId);
					ImageBucket bucket = map.get(id);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = cursor.getString(bucketName);
						bucket.imageList = new ArrayList<ImageItem>();
						map.put(id, bucket);
					}
					ImageItem item = new ImageItem();
					item.setImagePath(cursor.getString(data));
					item.setBitmap(thumbnail(item.getImagePath()));
					bucket.imageList.add(item);
					// count is raised once for every image added to the bucket.
					bucket.count++;
				}
			} finally {
				cursor.close();
			}
		}
		return new ArrayList<ImageBucket>(map.values());
	}

	private static android.graphics.Bitmap thumbnail(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		o.inSampleSize = 1;
		// Example: for 3000x2000, size 1 gives 1500x1000 and size 2 gives 750x500, both at least
		// 200, so the size doubles to 2 and then 4; at 4 the check gives 375x250, so it becomes 8;
		// at 8 it gives 187, so the loop stops and the image decodes at 375x250.
		while (o.outWidth / (o.inSampleSize * 2) >= THUMB_SIZE
				&& o.outHeight / (o.inSampleSize * 2) >= THUMB_SIZE) {
			o.inSampleSize *= 2;
		}
		o.inJustDecodeBounds = false;
		// A file that cannot be decoded yields null, which AlbumGridViewAdapter shows as an empty
		// image.
		return BitmapFactory.decodeFile(path, o);
	}
}
