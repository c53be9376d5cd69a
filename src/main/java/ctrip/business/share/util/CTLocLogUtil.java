/*
 * Writes debug messages to the Android log only when a static flag allows it, and forwards trace
 * and metric events by reflection to an agent class looked up by name at run time, so this class
 * has no compile-time dependency on it.
 */
package ctrip.business.share.util;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.Map;

public class CTLocLogUtil {
    public static final String TAG = "CTLocLogUtil";
    /**
     * Off by default, so i() drops every message until setLogEnable(true) is called.
     */
    private static boolean mLogEnable = false;

    public static void setLogEnable(boolean enable) {
        mLogEnable = enable;
    }

    public static void i(String msg) {
        if (mLogEnable) {
            Log.i(TAG, msg);
        }
    }

    public static void logTrace(final String trace, Object description) {
        i("logTrace trace:" + trace);

        try {
            // A missing class or method, or a failing call, lands in the catch below, so the
            // caller only gets a log line rather than an exception.
            Class<?> cls = Class.forName("com.ctrip.ubt.mobile.UBTMobileAgent");
            Method getInstanceMethod = cls.getMethod("getInstance");
            Object UBTMobileAgentObj = getInstanceMethod.invoke(cls);
            Method logTraceMethod = cls.getMethod("trace", String.class, Object.class);
            logTraceMethod.invoke(UBTMobileAgentObj, trace, description);
        } catch (Exception e) {
            e.printStackTrace();
            i("logTrace exception:" + e.getMessage());
        }
    }

    public static void logMetrics(String name, Number value,
                  Map<String, String> tags) {
        try {
            i("logMetrics name:" + name);
            Class<?> cls = Class.forName("com.ctrip.ubt.mobile.UBTMobileAgent");
            Method getInstanceMethod = cls.getMethod("getInstance");
            Object UBTMobileAgentObj = getInstanceMethod.invoke(cls);
            Method sendMetricMethod = cls.getMethod("sendMetric", String.class, Number.class, Map.class);
            sendMetricMethod.invoke(UBTMobileAgentObj, name, value, tags);
        } catch (Exception e) {
            e.printStackTrace();
            i("logMetrics exception:" + e.getMessage());
        }
    }
}
