package com.ctrip.android.asyncimageloader.core.assist;

import android.widget.ImageView;

public enum ViewScaleType {
    FIT_INSIDE, CROP;

    /**
     * Defines view scale type from the scale type of the given {@link android.widget.ImageView ImageView}.
     *
     * @param imageView ImageView whose scale type is examined
     * @return Appropriate view scale type
     */
    public static ViewScaleType fromImageView(ImageView imageView) {
        // FIT modes and CENTER_INSIDE keep the whole image visible; every other mode, including
        // any unlisted one, falls back to CROP.
        switch (imageView.getScaleType()) {
            case FIT_CENTER:
            case FIT_XY:
            case FIT_START:
            case FIT_END:
            case CENTER_INSIDE:
                return FIT_INSIDE;
            case CENTER:
            case MATRIX:
            case CENTER_CROP:
            default:
                return CROP;
        }
    }
}
