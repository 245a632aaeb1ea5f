/*
 * Groups image items under a bucket name, with a public counter.
 */
package com.branobex.entity;

import java.util.List;

public class ImageBucket {
	/**
	 * The counter starts at 0 and is never derived from imageList here.
	 */
	public int count = 0;

	public List<ImageItem> imageList;

	public String bucketName;
}
