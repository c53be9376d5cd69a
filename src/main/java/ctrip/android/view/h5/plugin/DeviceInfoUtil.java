/*
 * Collects device identifiers and location for H5 pages: the Wi-Fi MAC without colons, cached
 * coordinates, the GSM cell id and area code, IMEI and IMSI. getDeviceInfo puts these into a
 * JSONObject with fixed keys and writes empty strings where a value is unavailable. Every call
 * reads system services through FoundationContextHolder.context, so that context must be set
 * first.
 */
package ctrip.android.view.h5.plugin;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoUtil {

	/**
	 * Maps null or empty input to "", so JSON values and return values are never null.
	 */
	private static String getUnNullString(String inStr) {
		
		return StringUtil.emptyOrNull(inStr)?"":inStr;
	}
	

	public static String getMacAddress() {
		String macAddress = "";
		WifiManager wifi = (WifiManager) FoundationContextHolder.context.getSystemService(Context.WIFI_SERVICE);
		if(wifi == null) {
			return getUnNullString(macAddress); 
		}
		WifiInfo info = wifi.getConnectionInfo();
		if(info == null) {
			return getUnNullString(macAddress);
		}
		
		if(info.getMacAddress() != null)
			macAddress = info.getMacAddress().replace(":", "");
		return getUnNullString(macAddress); 
	}

	public static JSONObject getDeviceInfo() {
	
		JSONObject  retDict =  new JSONObject();
		try {
			// "port", "IP" and "wifiMac" are always sent as empty strings.
			retDict.put("port", "");
			retDict.put("IP", "");
			retDict.put("mac", getUnNullString(getMacAddress()));

			CTCoordinate2D geoPoint = CTLocationUtil.getCachedCoordinate();
			
			String latStr ="";
			if( geoPoint != null ) {
				// The double is turned into text (for example 31.2 gives "31.2"), so once a
				// coordinate is cached this is never empty; with no cached coordinate both fields
				// stay "".
				latStr = getUnNullString(geoPoint.latitude + "");
			}
			retDict.put("latitude", latStr);
			
			String lgStr = "";
			if(geoPoint != null) {
				lgStr = getUnNullString(geoPoint.longitude + "");
			}
			retDict.put("longitude", lgStr);

			String cellId = "";
			String areaCode = "";
			//Get Cell Id & areaCode;
			TelephonyManager tm = (TelephonyManager)FoundationContextHolder.context.getSystemService(Context.TELEPHONY_SERVICE);
			// Only GSM phones report a cell; CDMA phones and phones with no radio leave "areaCode"
			// and "baseStation" empty.
			if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
	        	GsmCellLocation locationd = (GsmCellLocation) tm.getCellLocation();
	        	if (locationd != null) {
	        		int id = locationd.getCid();
	        		int lac = locationd.getLac();
	        		cellId = "" + id;
		        	areaCode = "" + lac;
	        	}
	        }
			retDict.put("areaCode", areaCode);
			retDict.put("baseStation", cellId);

			
			retDict.put("wifiMac", "");
			retDict.put("OS", "安卓");
			
			//get IMEI
			String imeiStr = tm.getDeviceId();
			// Unlike the other fields, "IMEI" is left out entirely when the ID is null or empty,
			// not sent as "".
			if (!StringUtil.emptyOrNull(imeiStr)) {
				retDict.put("IMEI", imeiStr);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return retDict;
	}

	
	public static String getTelePhoneIMEI() {
		TelephonyManager tm = (TelephonyManager) FoundationContextHolder.context.getSystemService(Context.TELEPHONY_SERVICE);
		String imeiStr ="";
		if(tm !=null){
			imeiStr = tm.getDeviceId();
			imeiStr = getUnNullString(imeiStr);
		}
		return imeiStr;
	}
	
	public static String getTelePhoneIMSI() {
		TelephonyManager tm = (TelephonyManager) FoundationContextHolder.context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi ="";
		// A missing TelephonyManager or a null subscriber ID both yield "".
		if(tm !=null){
			imsi = tm.getSubscriberId();
			imsi = getUnNullString(imsi);
		}
		return imsi;
	}



	
}
