/*
 * Collects device and network identifiers into a JSON object: cached user and client IDs, the
 * Wi-Fi MAC without colons, GSM cell and area codes, a fixed OS label and the IMEI when present.
 * getDeviceInfo is the entry point, and the two private helpers normalize strings and read the
 * MAC. Both system services come from the application held by CTLoginConfig.
 */
package ctrip.business.base.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import ctrip.business.base.enumclass.CacheKeyEnum;
import ctrip.business.base.logical.BusinessController;
import ctrip.business.login.config.CTLoginConfig;
import ctrip.foundation.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoUtil {

    /**
     * Null or empty input becomes "", so put never receives null (org.json would drop the key) and
     * each of these keys is always present.
     */
    private static String getUnNullString(String inStr) {
        return StringUtil.emptyOrNull(inStr) ? "" : inStr;
    }

    /**
     * Returns "" when the Wi-Fi service, its connection info or the MAC is unavailable; otherwise
     * it strips colons, e.g. 02:00:00:aa:bb:cc becomes 020000aabbcc.
     */
    private static String getWifiInfo() {
        String macAddress = "";
        WifiManager wifi = (WifiManager) CTLoginConfig.getApplication().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                macAddress = info.getMacAddress().replace(":", "");
            }
        }
        return macAddress;
    }

    public static JSONObject getDeviceInfo() {
        JSONObject retDict = new JSONObject();
        try {
            retDict.put("account",
                    getUnNullString(BusinessController.getAttribute(CacheKeyEnum.user_id)));
            retDict.put("clientID",
                    getUnNullString(BusinessController.getAttribute(CacheKeyEnum.client_id)));
            retDict.put("port", "");
            retDict.put("IP", "");
            retDict.put("mac", getUnNullString(getWifiInfo()));
            // Cell and area codes stay empty unless the phone type is GSM and a location is
            // reported; the cast to GsmCellLocation is only attempted for GSM phones.
            String cellIdStr = "";
            String areaCodeStr = "";
            TelephonyManager telephony = (TelephonyManager) CTLoginConfig.getApplication().getSystemService(
                    Context.TELEPHONY_SERVICE);
            if (telephony.getPhoneType() == (TelephonyManager.PHONE_TYPE_GSM)) {
                GsmCellLocation location = (GsmCellLocation) telephony.getCellLocation();
                if (location != null) {
                    int cellId = location.getCid();
                    int areaCode = location.getLac();
                    cellIdStr = cellId + "";
                    areaCodeStr = areaCode + "";
                }
            }
            retDict.put("areaCode", areaCodeStr);
            retDict.put("baseStation", cellIdStr);
            retDict.put("wifiMac", "");
            // OS is a fixed Chinese label for Android.
            retDict.put("OS", "安卓");
            // Unlike the other keys, IMEI is left out entirely when the ID is null or empty.
            String imei = telephony.getDeviceId();
            if (!StringUtil.emptyOrNull(imei)) {
                retDict.put("IMEI", imei);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retDict;
    }
}
