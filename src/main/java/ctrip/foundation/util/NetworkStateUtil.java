/*
 * Reports whether the device has an active connection and names it as Wi-Fi or a mobile
 * generation, reading ConnectivityManager through the context in FoundationContextHolder, which
 * must be set before any call. getNetworkTypeForHybrid reuses getNetType and renames only the
 * no-connection case.
 */
package ctrip.foundation.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import ctrip.foundation.FoundationContextHolder;

public class NetworkStateUtil {

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) FoundationContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean checkNetworkState() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** "WIFI", "2G", "3G", "4G", or "None" without a connection. */
    public static String getNetType() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "None";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Subtypes not listed, including unknown ones and any that are newer than LTE, fall to
        // "3G"; for example, NETWORK_TYPE_EDGE gives "2G" and NETWORK_TYPE_UMTS gives "3G".
        // Connected types other than Wi-Fi also land in this switch.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "3G";
        }
    }

    /** The same type as the web pages name it: "Unknown" without a connection. */
    public static String getNetworkTypeForHybrid() {
        String type = getNetType();
        return "None".equals(type) ? "Unknown" : type;
    }
}
