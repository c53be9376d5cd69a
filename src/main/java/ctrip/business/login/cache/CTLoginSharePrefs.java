/*
 * Persists login values across app restarts in a private SharedPreferences file: the serialized
 * user model, the last user id and password, and the client ID. One shared instance opens the file
 * from the context given to its first getInstance call. Every setter goes through
 * commitDataToPrefs, which writes one key per commit.
 */
package ctrip.business.login.cache;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class CTLoginSharePrefs {
	/**
	 * 用来存储上次正常登录时用的值
	 */
	private final static String USER_ID = "USER_ID";
	private final static String USER_PWD = "USER_PWD";
	/**
	 * 客户端所登录账户的对象
	 */
	private final static String OPTION_USERMODEL_CACHE = "OPTION_USERMODEL_CACHE";

	private final static String OPTION_CLIENT_ID = "CLIENT_ID";

	private static final String PREFS_NAME_LOGINCACHE = "ctrip.business.login.cache";

	private static CTLoginSharePrefs instance = null;
	/**
	 * Stays null when the first context was null; from then on getters return null and setters do
	 * nothing for the life of the process.
	 */
	private SharedPreferences __loginSharePrefs = null;
	private Context __prefContext = null;

	private CTLoginSharePrefs(Context prefContext) {
		this.__prefContext = prefContext;
		if (__prefContext != null) {
			__loginSharePrefs = this.__prefContext.getSharedPreferences(
					PREFS_NAME_LOGINCACHE, Context.MODE_PRIVATE);
		}
	}

	public static CTLoginSharePrefs getInstance(Context prefContext) {
		if (instance == null) {
			instance = new CTLoginSharePrefs(prefContext);
		}
		return instance;
	}

	public void setUserModelCache(String usermodel) {
		commitDataToPrefs(OPTION_USERMODEL_CACHE, usermodel);
	}

	/**
	 * Gives an empty string when nothing was stored, and null only when the preferences file is
	 * unavailable.
	 */
	public String getUserModelCache() {
		if (__loginSharePrefs != null) {
			return __loginSharePrefs.getString(OPTION_USERMODEL_CACHE, "");
		} else {
			return null;
		}
	}

	public void setUserInput(String userId, String userPwd) {
		if (__loginSharePrefs != null) {
			commitDataToPrefs(USER_ID, userId);
			commitDataToPrefs(USER_PWD, userPwd);
		}
	}

	/**
	 * Builds a JSON object keyed USER_ID and USER_PWD, each defaulting to an empty string, or
	 * returns null when preferences are unavailable.
	 */
	public JSONObject getUserInput() {
		JSONObject obj = null;
		if (__loginSharePrefs != null) {
			try {
				obj = new JSONObject();
				obj.put(USER_ID, __loginSharePrefs.getString(USER_ID, ""));
				obj.put(USER_PWD, __loginSharePrefs.getString(USER_PWD, ""));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return obj;
	}

	public void setClientID(String clientID){
		if (__loginSharePrefs != null){
			commitDataToPrefs(OPTION_CLIENT_ID, clientID);
		}
		
	}
	
	public String getClientID(){
		if (__loginSharePrefs != null){
			return __loginSharePrefs.getString(OPTION_CLIENT_ID, "");
		}else{
			return null;
		}
	}
	
	/**
	 * Only Boolean, String, Float, Integer and Long values are written; any other type, null
	 * included, leaves the editor empty, so the commit stores nothing. commit blocks until the
	 * write finishes.
	 */
	private void commitDataToPrefs(String key, Object obj) {
		if (__loginSharePrefs != null) {
			SharedPreferences.Editor prefsEditor = __loginSharePrefs.edit();
			if (obj instanceof Boolean) {
				prefsEditor.putBoolean(key, (Boolean) obj);
			} else if (obj instanceof String) {
				prefsEditor.putString(key, (String) obj);
			} else if (obj instanceof Float) {
				prefsEditor.putFloat(key, (Float) obj);
			} else if (obj instanceof Integer) {
				prefsEditor.putInt(key, (Integer) obj);
			} else if (obj instanceof Long) {
				prefsEditor.putLong(key, (Long) obj);
			}
			prefsEditor.commit();
		}
	}

}
