/*
 * Holds fixed values for sharing: a thumbnail size and several download and mobile web addresses,
 * all static finals read by other code.
 */
package ctrip.business.share.util;

public class CTConstantValue {
    public static final int THUMB_SIZE = 100;
    /**
     * These String constants are compile-time constants, so classes that read them get the value
     * inlined and must be rebuilt after a change here.
     */
    public static final String CTRIP_STD_URL = "http://download.travelapp.example/client/android/app_std.apk";
    public static final String CTRIP_WIRELESS_STD_URL = "http://m.travelapp.example/m/c350";
    public static final String CTRIP_WIRELESS_STD_URL_WEIBO = "http://m.travelapp.example/m/c366 ";


    public static final String CTRIP_TIE_YOU_URL = "http://a.railtickets.example";

    public static final String CTRIP_TRAVEL_URL = "http://i1.dpfile.com/download/dianping-m_5_7.apk";
    public static final String CTRIP_VERYZHUN_URL = "http://cdn.feeyo.com/Download/veryzhun_ctrip.apk ";

}
