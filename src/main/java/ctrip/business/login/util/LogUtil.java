/*
 * Thin wrappers over android.util.Log with one fixed tag. x logs at verbose level and puts its tag
 * argument in front of the message.
 */
package ctrip.business.login.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "am";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String msg, Throwable e) {
        Log.d(TAG, msg, e);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void x(String tag, String msg) {
        Log.v(TAG, tag + msg);
    }
}
