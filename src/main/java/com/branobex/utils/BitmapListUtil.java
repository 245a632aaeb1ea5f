/*
 * Keeps one static list that every screen reads and edits in place; entries stay until some caller
 * removes them.
 */
package com.branobex.utils;

import com.branobex.entity.ImageItem;

import java.util.ArrayList;

/**
 * The process-wide list of selected images, shared by the album, the viewer and the profile screens.
 */
public class BitmapListUtil {
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
