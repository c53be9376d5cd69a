/*
 * Lists the scaling modes that can be requested for decoded images.
 */
package com.ctrip.android.asyncimageloader.core.assist;

public enum ImageScaleType {
    NONE, IN_SAMPLE_POWER_OF_2, IN_SAMPLE_INT, EXACTLY, EXACTLY_STRETCHED
}
