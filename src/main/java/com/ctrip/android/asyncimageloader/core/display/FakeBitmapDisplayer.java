/*
 * Displayer that leaves the view alone: display returns the bitmap it was given and ignores both
 * the view and the load source.
 */
package com.ctrip.android.asyncimageloader.core.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ctrip.android.asyncimageloader.core.assist.LoadedFrom;

public final class FakeBitmapDisplayer implements BitmapDisplayer {
    public FakeBitmapDisplayer() {
    }

    @Override
    public Bitmap display(Bitmap bitmap, ImageView imageView, LoadedFrom from) {
        return bitmap;
    }
}
