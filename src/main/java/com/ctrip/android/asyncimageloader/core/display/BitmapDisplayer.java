/*
 * Contract for showing a bitmap in an ImageView, given where it was loaded from, and returning a
 * bitmap.
 */
package com.ctrip.android.asyncimageloader.core.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ctrip.android.asyncimageloader.core.assist.LoadedFrom;

public interface BitmapDisplayer {
    public Bitmap display(Bitmap bitmap, ImageView imageView, LoadedFrom loadedFrom);
}
