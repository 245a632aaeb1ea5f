/*
 * Carries one image's remote url and local path along with a decoded thumbnail, which is transient
 * and so dropped when the item is serialized. Equality and hashing go by the path first, then the
 * url.
 */
package com.branobex.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * An image chosen or shown by the app: a remote url or a local path, and its thumbnail.
 */
public class ImageItem implements Serializable {

	private String imageUrl;
	private String imagePath;
	/**
	 * After deserialization this is null, so readers must handle a missing bitmap.
	 */
	private transient Bitmap bitmap;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** Two items are the same image when their local paths (or, without one, their urls) match. */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof ImageItem))
			return false;
		ImageItem other = (ImageItem) o;
		// Two items with neither a path nor a url are equal only when they are the same object,
		// and an item with a path never equals one that has only a url.
		return imagePath != null ? imagePath.equals(other.imagePath)
				: other.imagePath == null && imageUrl != null && imageUrl.equals(other.imageUrl);
	}

	@Override
	public int hashCode() {
		return imagePath != null ? imagePath.hashCode() : imageUrl != null ? imageUrl.hashCode() : 0;
	}

}
