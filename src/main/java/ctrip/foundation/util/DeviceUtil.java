/*
 * Reads device facts for other modules: Wi-Fi and phone identifiers, model, SDK level, installed
 * packages, screen size and dp-to-pixel conversion. The identifier getters turn both a null value
 * and any exception, such as a missing permission, into an empty string, so they never return
 * null.
 */
package ctrip.foundation.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import ctrip.foundation.FoundationContextHolder;

public class DeviceUtil {

    public static String getMacAddress(Context context) {
        try {
            // The Wi-Fi service is fetched through the application context.
            WifiInfo info = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMEI(Context context) {
        try {
            // Without the phone-state permission this throws SecurityException, which is caught
            // below and gives "".
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static int getSDKVersionInt() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 only asks whether the package exists; NameNotFoundException means it is not
            // installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Width and height in pixels. */
    public static int[] getScreenSize(DisplayMetrics dm) {
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getPixelFromDip(DisplayMetrics dm, float dip) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 1.5 is 15 px, and 1.3 dp at density 2 is 2.6, which becomes 3.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, dm) + 0.5f);
    }

    public static int getPixelFromDip(float dip) {
        // FoundationContextHolder.context must be set first, otherwise this throws a
        // NullPointerException.
        return getPixelFromDip(FoundationContextHolder.context.getResources().getDisplayMetrics(), dip);
    }
}
