/*
 * Central login configuration: keys shared by the caches, request and server constants, the
 * application context, and helpers for the client ID and device identity. setApplication must run
 * first, since the device helpers use the stored context directly and the cache singletons keep
 * whatever context they get on first use.
 */
package ctrip.business.login.config;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import ctrip.business.login.cache.CTLoginSessionCache;
import ctrip.business.login.cache.CTLoginSharePrefs;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

public class CTLoginConfig {
	
	private static Context mContext;
	
	//登录状态
	public static final String LOGIN_STATUS_FLAG = "LOGIN_STATUS_FLAG";
	//是否自动登录
	public static final String OPTION_IS_AUTO_LOGIN = "IS_AUTO_LOGIN";
	//用户名
	public static final String OPTION_USER_ID = "USER_ID";
	//密码
	public static final String OPTION_USER_PWD = "USER_PWD";
	//账号信息
	public static final String OPTION_USERMODEL_CACHE = "OPTION_USERMODEL_CACHE";
	//客户端ID
	public static final String OPTION_CLIENT_ID = "CLIENT_ID";
	
	//是否检测网络
	public static final boolean IS_CHECK_NETWORK = false;
	
	//系统代号
	public static final String SYSTEMCODE = "32";
	
	//平台代号
	public static final String SOURCEID = "8892";
	
	//语言
	public static final String LANGUAGE = "01";
	
	public static final String APPVERSION = "602.000";
	
	public static final String SERVER_IP_DNS = "mobile-api.example";
	public static final String MAIN_PRODUCT_IP = "203.0.113.65";
	public static final String MAIN_IP_SPECIAL_PRODUCT = "203.0.113.66";
	public static int shortHotPort = 995;
	public static int longConnectPort = 443;
	public static int MAIN_PRODUCT_PORT = 443;
	
	public static String MAIN_IP_DEV = "10.2.6.87";
	public static int MAIN_PORT_DEV = 443;
	
	//客户端ID的默认值
	public static final String __defaultClientID = "00000000000000000000";

	//状态枚举
	public enum LoginStatusEnum {
		Logging,
		MemberLogin,
		NonMemberLogin,
		LogOUT //登出状态
	}
	
	//验证ClientID新旧版本的依据：第10位
	private static boolean isNewVersionClientID(String clientID) {
		// substring(9, 10) is the tenth character: for an ID whose tenth character is '7' this is
		// true, while a null or empty ID gives false.
		return !StringUtil.emptyOrNull(clientID)
				&& !clientID.substring(9, 10).equals("0");
	}
	
	//保存ClientID
	public static void saveClientID(String clientID) {
		
		// IDs that are null, empty or shorter than 20 characters are ignored, so both stores stay
		// unchanged.
		if (StringUtil.emptyOrNull(clientID) || clientID.length() < 20) {
			return;
		}
		String oldClientID = CTLoginSharePrefs.getInstance(
				CTLoginConfig.getApplication()).getClientID();
		// Writes happen only when the ID differs from the persisted one, so an unchanged ID is not
		// put into the session cache either.
		if (!oldClientID.equals(clientID)) {
			CTLoginSessionCache.getInstance(CTLoginConfig.getApplication()).put(CTLoginConfig.OPTION_CLIENT_ID, clientID);
			CTLoginSharePrefs.getInstance(CTLoginConfig.getApplication()).setClientID(clientID);
		}
	}
	
	//获取ClientID
	public static String getClientID() {
		
		// Reads only the in-memory cache, never the preferences file, so after logOut's clear this
		// is null until the key is put again.
		return (String) CTLoginSessionCache.getInstance(
				CTLoginConfig.getApplication()).get(
				CTLoginConfig.OPTION_CLIENT_ID);
	}
	
	
	public static Context getApplication(){
		return mContext;
	}
	
	public static void setApplication(Context context){
		mContext = context;
	}
	
	/**
	 * 获取WIFI的MacAddress信息
	 */
	public static String getWifiInfo() {
		String mac = "";
		WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		if (wifi != null) {
			WifiInfo info = wifi.getConnectionInfo();
			if (info != null && info.getMacAddress() != null) {
				// Colons are stripped, so a 17-character colon-separated address becomes 12
				// characters; mac stays empty when Wi-Fi reports no address.
				mac = info.getMacAddress().replace(":", "");
			}
		}
		return mac;
	}

	/**
	 * 获取设备的UUID:WIFI的MacAddress信息加上手机设备的IMEI,最多取64位
	 */
	public static String getMobileUUID() {
		String uuid = getWifiInfo();
		TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		uuid += imei;
		// For example a 12-character MAC plus a 15-digit IMEI gives 27 characters, well under the
		// 64-character cap.
		if (uuid != null && uuid.length() > 64) {
			uuid = uuid.substring(0, 64);
		}
		return uuid;
	}

	/**
	 * 获取设备的DeviceCode:设备标识
	 */
	public static String getRequestUUID() {
		// Six fields are joined by '|', and the MAC appears both at the start of the first field
		// and as the second field.
		return getMobileUUID() + "|" + getWifiInfo() + "|" + Build.MODEL
				+ "|" + Build.BRAND + "|" + Build.VERSION.RELEASE
				+ "|" + NetworkStateUtil.getNetType();
	}

}
