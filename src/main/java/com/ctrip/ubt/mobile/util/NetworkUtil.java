/*
 * Reads the active network from ConnectivityManager and classifies it two ways: as a
 * Constant.NET_TYPE_* code for the agent and as the name that meta records. Both paths share
 * getActiveNetworkInfo and is2G, so a subtype counted as 2G is 2G in both. They differ only in
 * that the name splits an LTE subtype out as "4G", while the code keeps it in the 3G class.
 */
package com.ctrip.ubt.mobile.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ctrip.ubt.mobile.common.Constant;

public class NetworkUtil {
    private NetworkUtil() {
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // A null context yields no info, which every caller reads as no connection.
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * One of Constant.NET_TYPE_*: Wi-Fi, 2G for the slow mobile networks, 3G for the faster ones
     * (4G included), NONE without a connection.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return Constant.NET_TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return Constant.NET_TYPE_WIFI;
        }
        return is2G(info.getSubtype()) ? Constant.NET_TYPE_2G : Constant.NET_TYPE_3G;
    }

    /** "WIFI", "2G", "3G", "4G", or "None" without a connection. */
    public static String getNetworkName(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "None";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (is2G(info.getSubtype())) {
            return "2G";
        }
        // Any other connected type, not only mobile, ends here: it is "4G" only for an LTE
        // subtype, otherwise "3G".
        return info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE ? "4G" : "3G";
    }

    /**
     * NETWORK_TYPE_UNKNOWN and any subtype not listed fall to default, so they count in the faster
     * class.
     */
    private static boolean is2G(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return true;
            default:
                return false;
        }
    }
}
