/*
 * Writes error and info messages to the Android log under one fixed tag.
 */
package ctrip.common;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "am";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
