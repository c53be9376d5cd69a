/*
 * Support code for an app update flow: installing a downloaded APK through the system viewer,
 * checking connectivity and free external storage, and building a query string of channel and
 * device values. getParamToString starts from ChannelUtil's cached channel settings and lets URI
 * parameters override them by case-insensitive name. It then appends the Wi-Fi MAC and IMEI and
 * stores the same values as a nested map in params. Each instance method relies on the Context
 * given to the constructor.
 */
package ctrip.android.am;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.widget.ProgressBar;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UpdateManager {

	/* 下载地址 */
	protected String apkUrl = "http://m.app.example/market/download.aspx?App=3&from=xxxxx&";
	/* 下载包安装路径 */
	protected final String savePath = android.os.Environment.getExternalStorageDirectory() + File.separator + "download" + File.separator;
	protected String saveFileName = "";
	private boolean interceptFlag = false;
	/* 更新进度条 */
	private ProgressBar mProgress;
	private Dialog downloadDialog;
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private int progress;
	private Thread downLoadThread; // 下载线程
	protected static Uri uri = null;
	private Context mContext;
	private ConnectivityManager conManager;
	// 渠道和设备参数
	public HashMap<String, Object> params = null;
	/**
	 * Each prefix includes its '=' so the value is concatenated straight after it.
	 */
	public final String SOURCEID = "sourceid=";
	public final String OUID = "ouid=";
	public final String SID = "sid=";
	public final String ALLIANCEID = "allianceid=";
	public final String TELEPHONE = "telephone=";
	public final String DEVICEID = "deviceId=";

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	protected void installApk(String saveFileName) {
		File apkfile = new File(saveFileName);
		// A missing file returns silently, so the caller gets no signal.
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent();
		// Needed to start an activity from a Context that may not be an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction(android.content.Intent.ACTION_VIEW);
		// The file Uri with the APK MIME type routes the intent to the package installer.
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	protected boolean checkNetworkState() {
		boolean flag = false;
		// Fetched lazily, then cached for later calls.
		if (conManager == null) {
			conManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		if (conManager == null) {
			flag = false;
		} else {
			NetworkInfo info = conManager.getActiveNetworkInfo();
			// A connection still being set up counts as available.
			if (info != null && info.isConnectedOrConnecting()) {
				flag = true;
			}
		}

		return flag;
	}

	public static boolean isSDCardAvailaleSize() {
		String sdStatus = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(sdStatus)) {
			return false;
		}

		File dir = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(dir.getPath());
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();
		// The threshold is 30 MiB, 31,457,280 bytes, computed in long. For example, 4096-byte
		// blocks with 10,000 free give 40,960,000 bytes, so the result is true. An unmounted card
		// returns false before StatFs is used.
		if (availCount * blockSize > 30 * 1024 * 1024) {
			return true;
		} else {
			return false;
		}

	}

	public String getParamToString(Uri uri) {
		ChannelUtil.ChannelInfo channelInfo = ChannelUtil.getChannelInfo(mContext);
		// 从配置文件中读取的参数
		String configSourceId = channelInfo.sourceId;
		String configOuId = channelInfo.ouId;
		String configSId = channelInfo.sId;
		String configAllianceId = channelInfo.alianceId;
		String configTelePhone = channelInfo.telephone;
		String sourceId = configSourceId;
		String macAddress = "";
		String ouId = configOuId;
		String sId = configSId;
		String allianceId = configAllianceId;
		String telephone = configTelePhone;
		HashMap<String, String> _uri_param = CtripURLUtil.getValueMap(uri);
		HashMap<String, String> local_param = null;
		if (_uri_param != null && _uri_param.size() > 0) {
			local_param = new HashMap<String, String>();
			Iterator<Map.Entry<String, String>> iterator = _uri_param.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> paramEntry = iterator.next();
				String paramName = paramEntry.getKey();
				String paramValue = paramEntry.getValue();
				if (paramName != null) {
					// Upper-casing lets sourceid, SourceId and SOURCEID all match below. Names
					// that differ only in case collapse to one key, and HashMap iteration order
					// decides which value remains.
					paramName = paramName.toUpperCase();
				}
				local_param.put(paramName, paramValue);
			}
		}

		// URI里面的参数
		if (local_param != null) {
			// A present key overrides the config value even when its value is empty.
			if (local_param.containsKey("SOURCEID")) {
				sourceId = local_param.get("SOURCEID");
			}
			if (local_param.containsKey("OUID")) {
				ouId = local_param.get("OUID");
			}
			if (local_param.containsKey("SID")) {
				sId = local_param.get("SID");
			}
			if (local_param.containsKey("ALLIANCEID")) {
				allianceId = local_param.get("ALLIANCEID");
			}

			if (local_param.containsKey("TELEPHONE")) {
				telephone = local_param.get("TELEPHONE");
			}
		}

		WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		if (wifi != null) {
			WifiInfo info = wifi.getConnectionInfo();
			if (info != null && info.getMacAddress() != null) {
				macAddress = info.getMacAddress();
				// For example, aa:bb:cc:dd:ee:ff becomes aabbccddeeff.
				macAddress = macAddress.replace(":", "");
			}
		}

		TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the READ_PHONE_STATE permission; a null result is concatenated below
		// as the text null.
		String imei = telephonyManager.getDeviceId();
		String deviceId = macAddress + "_" + imei;
		String appVerson = "1.2";
		params = new HashMap<String, Object>();
		params = this.getBaseInfoFromLite(sourceId, ouId, sId, allianceId, telephone, macAddress, imei, appVerson);

		// Values are joined unencoded in a fixed order. With no channel data and no URI
		// parameters, the result starts
		// sourceid=9839&ouid=&sid=507927&allianceid=66389&telephone=4000000000&deviceId=.
		return SOURCEID + sourceId + "&" + OUID + ouId + "&" + SID + sId + "&" + ALLIANCEID + allianceId + "&" + TELEPHONE + telephone + "&"
				+ DEVICEID + deviceId;
	}

	private HashMap<String, Object> getBaseInfoFromLite(String sourceId, String ouId, String sId, String alianceId, String telephone, String macAddress,
			String imei, String appVerson) {
		// Channel values sit under "channel" and device values under "device", with lower-case
		// keys unlike the upper-case lookups above.
		HashMap<String, Object> params = new HashMap<String, Object>();
		HashMap<String, String> channelParameters = new HashMap<String, String>();
		HashMap<String, String> deviceParameters = new HashMap<String, String>();
		channelParameters.put("sourceid", sourceId);
		channelParameters.put("ouid", ouId);
		channelParameters.put("sid", sId);
		channelParameters.put("allianceid", alianceId);
		channelParameters.put("telephone", telephone);
		deviceParameters.put("macAddress", macAddress);
		deviceParameters.put("imei", imei);
		params.put("channel", channelParameters);
		params.put("device", deviceParameters);
		params.put("appVerson", appVerson);

		return params;
	}
}
