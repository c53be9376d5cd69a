/*
 * Listener for image load events that extends the universal image loader listener. It re-declares
 * the start, failure, completion and cancellation callbacks and adds a callback that takes an
 * integer progress value.
 */
package com.ctrip.android.asyncimageloader.core.assist;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

public interface ImageLoadingListener extends com.nostra13.universalimageloader.core.assist.ImageLoadingListener {
    public void onLoadingStarted(String imageUri, View view);

    public void onLoadingFailed(String imageUri, View view, FailReason failReason);

    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    public void onLoadingCancelled(String imageUri, View view);

    public void onLoadingProgress(int progress);
}
