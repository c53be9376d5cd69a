/*
 * Works out the app's channel settings once per process and caches them in a static field.
 * getChannelInfo first parses a JSON string saved in private shared preferences. If that is absent
 * or unparsable, it reads the META-INF/channel entry of the installed APK, and that read also
 * saves the raw text to preferences so later processes skip the zip. getSourceId and
 * getChannelTelephone read fields of the cached result.
 */
package ctrip.android.am;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelUtil {
	private final static String kDefaultSourceId = "9839";
	private final static String kDefaultPhone = "4000000000";
	/**
	 * Set by the first getChannelInfo call and never cleared here, so later calls return the same
	 * object whatever Context they pass.
	 */
	private static ChannelInfo channelInfo = null;
	private static final String kChannelKey = "kChannelKey";
	private static final String kChannelInfoStringKey = "kChannelInfoStringKey";

	private static ZipFile zipFile = null;

	public static boolean emptyOrNull(String inStr) {
		return inStr == null || inStr.length() == 0;
	}

	private static String readChannelInfoFromPackage(Context ctx) {
		ApplicationInfo appinfo = ctx.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		// sourceDir is the path of the installed APK, itself a zip archive, so the channel file is
		// read as one of its entries.
		return readTextFileFromZip(ctx, sourceDir, FILE_NAME);
	}

	private static void convertJSONObjectToChannelInfo(JSONObject jsonObj, ChannelInfo retInfo) {
		if (jsonObj != null && retInfo != null) {
			// When a key is missing, phone and source ID fall back to defaults and the other three
			// IDs fall back to empty strings. This overwrites ChannelInfo's own alliance and sid
			// initial values whenever any JSON object was parsed.
			retInfo.telephone = jsonObj.optString("TelePhone", kDefaultPhone);
			retInfo.sourceId = jsonObj.optString("SourceID", kDefaultSourceId);
			retInfo.alianceId = jsonObj.optString("AllianceID", "");
			retInfo.ouId = jsonObj.optString("OUID", "");
			retInfo.sId = jsonObj.optString("SID", "");
		}
	}

	private static JSONObject jsonObjectFromString(String inStr) {
		JSONObject jsonObj = null;
		// Null, empty and malformed input all yield null, so callers treat each as no data.
		if (!emptyOrNull(inStr)) {
			try {
				jsonObj = new JSONObject(inStr);
			} catch (JSONException e) {

			}
		}
		return jsonObj;
	}

	// 先从SharePerference里找,如果有,则直接从SharePerference里取;如果没有,从APK包里取
	public static ChannelInfo getChannelInfo(Context ctx) {
		if (channelInfo != null) {
			return channelInfo;
		}
		ChannelInfo retInfo = new ChannelInfo();
		String channelInfoString = null;
		if (ctx != null) {

			SharedPreferences userInfo = ctx.getSharedPreferences(kChannelKey, 0);
			if (userInfo != null) {
				channelInfoString = userInfo.getString(kChannelInfoStringKey, "");
			}

			JSONObject jsonObj = jsonObjectFromString(channelInfoString);
			// Reached when preferences hold nothing (the default "" fails the empty check) or hold
			// text that is not valid JSON.
			if (jsonObj == null) {// SharePerference里没有，从APK包里读

				jsonObj = jsonObjectFromString(readChannelInfoFromPackage(ctx));

			}
			// If both sources fail, jsonObj is null and retInfo keeps its field initializers.
			convertJSONObjectToChannelInfo(jsonObj, retInfo);
		}
		// A present but empty JSON value passes through optString, so these checks restore the
		// defaults; the other fields may stay empty.
		if (emptyOrNull(retInfo.telephone)) {
			retInfo.telephone = kDefaultPhone;
		}
		if (emptyOrNull(retInfo.sourceId)) {
			retInfo.sourceId = kDefaultSourceId;
		}
		// Cached even when ctx was null, so such a first call pins the defaults for the rest of
		// the process.
		channelInfo = retInfo;

		return retInfo;
	}

	private static void writeChannelInfoToSharedPreference(Context ctx, String channelInfoString) {
		if (ctx != null && !emptyOrNull(channelInfoString)) {
			SharedPreferences userInfo = ctx.getSharedPreferences(kChannelKey, 0);
			if (userInfo != null) {
				userInfo.edit().putString(kChannelInfoStringKey, channelInfoString).commit();
			}
		}
	}

	private static final String FILE_NAME = "META-INF/channel";

	private static String readTextFileFromZip(Context ctx, String zipFilePath, String desiredFile) {
		String result = null;
		if (desiredFile != null && desiredFile.length() != 0 && zipFilePath != null && zipFilePath.length() != 0) {
			try {
				zipFile = new ZipFile(zipFilePath);
				if (zipFile != null) {
					ZipEntry zipEntry = zipFile.getEntry(desiredFile);
					if (zipEntry != null) {
						InputStream inputStream = zipFile.getInputStream(zipEntry);
						InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

						StringBuilder sb = new StringBuilder();
						BufferedReader br = new BufferedReader(inputStreamReader);
						// readLine drops line terminators, so a multi-line file becomes one string
						// with its lines joined directly.
						String ret = br.readLine();
						while (ret != null) {
							sb.append(ret);
							ret = br.readLine();
						}

						result = new String(sb.toString());
						inputStream.close();
						inputStreamReader.close();
						br.close();
					}
					zipFile.close();
				}
			} catch (Exception e) {
			}
			// Runs whether or not the read succeeded; the writer skips null or empty text, so only
			// a file that was read gets persisted.
			writeChannelInfoToSharedPreference(ctx, result);
		}
		return result;
	}

	/**
	 * 获取渠道ID
	 */
	public static String getSourceId(final Context context) {
		return getChannelInfo(context).sourceId;
	}

	/**
	 * 获取渠道联系电话
	 */
	public static String getChannelTelephone(final Context context) {
		return getChannelInfo(context).telephone;
	}

	/**
	 * 渠道信息类
	 */
	public static class ChannelInfo {
		/**
		 * 渠道ID
		 */
		public String sourceId = kDefaultSourceId;
		/**
		 * 渠道联系电话
		 */
		public String telephone = kDefaultPhone;
		/**
		 * 渠道Alliance ID
		 */
		public String alianceId = "66389";
		public String ouId = "";
		public String sId = "507927";

		@Override
		public String toString() {
			return "sourceId:" + sourceId + ",telephone:" + telephone;
		}
	}

}
