package com.ctrip.ubt.mobile.metric;

import android.content.Context;
import android.os.Build;

import com.ctrip.ubt.mobile.util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Device facts that every event carries in its meta, and the User-Agent of the uploads.
 */
public class SystemInfoMetric {
    private SystemInfoMetric() {
    }

    /** The network as meta's "access" names it: "WIFI", "2G", "3G", "4G" or "None". */
    public static String getNetType(Context context) {
        return NetworkUtil.getNetworkName(context);
    }

    /**
     * A new map on each call, so callers may add to it. Keys are meta's field names.
     */
    public static Map<String, Object> getSystemInfo(Context context) {
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("access", getNetType(context));
        info.put("osVer", Build.VERSION.RELEASE);
        info.put("model", Build.MODEL);
        info.put("brand", Build.BRAND);
        return info;
    }

    public static String createReqUserAgentString(Context context) {
        // Gives "UBTMobileAgent/<package> (Android <release>; <model>)"; the release and model go
        // in as the build reports them.
        return "UBTMobileAgent/" + context.getPackageName() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
