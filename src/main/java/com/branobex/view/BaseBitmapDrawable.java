/*
 * BitmapDrawable with an added used flag; each constructor only forwards to the matching
 * BitmapDrawable constructor.
 */
package com.branobex.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;

/**
 * @Description 自定义BitmapDrawable
 */
public class BaseBitmapDrawable extends BitmapDrawable {

    /**
     * Starts false and is only stored and returned through setUsed and isUsed; nothing in this
     * class acts on it.
     */
    private boolean isUsed;

    public BaseBitmapDrawable() {
        super();
    }

    public BaseBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public BaseBitmapDrawable(Resources res, String filepath) {
        super(res, filepath);
    }

    public BaseBitmapDrawable(Resources res, InputStream is) {
        super(res, is);
    }

    public boolean isUsed() {
        return isUsed;
    }

    public void setUsed(boolean used) {
        isUsed = used;
    }
}
