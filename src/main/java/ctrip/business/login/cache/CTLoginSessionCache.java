/*
 * Keeps login session state in memory for the whole process in one shared instance: a locked
 * key-value map plus a result listener held outside it. Login status, the user model and the
 * client ID live in the map under keys from CTLoginConfig. logOut wipes the map and marks the
 * status LogOUT. It also blanks the persisted user model and saved credentials, and the user id
 * and name kept by BusinessController.
 */
package ctrip.business.login.cache;

import android.content.Context;

import ctrip.business.base.cachebean.CacheBean;
import ctrip.business.base.enumclass.CacheKeyEnum;
import ctrip.business.base.logical.BusinessController;
import ctrip.business.login.CTLogin;
import ctrip.business.login.businessmodel.UserInfoViewModel;
import ctrip.business.login.config.CTLoginConfig;

import java.util.HashMap;

public class CTLoginSessionCache extends CacheBean {

	/**
	 * Created by the first getInstance call; any context passed on later calls is ignored.
	 */
	private static CTLoginSessionCache instance = null;
	private Context __prefContext = null;
	private HashMap<String, Object> attributeMap = null;

	private CTLoginSessionCache(Context prefContext) {
		this.__prefContext = prefContext;
		attributeMap = new HashMap<String, Object>();
	}

	public static CTLoginSessionCache getInstance(Context context) {
		if (instance == null) {
			instance = new CTLoginSessionCache(context);
		}
		return instance;
	}

	public void put(String key, Object value) {
		synchronized (attributeMap) {
			attributeMap.put(key, value);
		}
	}

	/**
	 * A missing key and a key stored with null both give null; use contains to tell them apart.
	 */
	public Object get(String key) {
		Object obj;
		synchronized (attributeMap) {
			if (attributeMap.containsKey(key)) {
				obj = attributeMap.get(key);
			} else {
				obj = null;
			}
		}
		return obj;
	}

	public void clear() {
		synchronized (attributeMap) {
			attributeMap.clear();
		}
	}

	public boolean contains(String key) {
		synchronized (attributeMap) {
			return attributeMap.containsKey(key);
		}
	}

	public void remove(String key) {
		synchronized (attributeMap) {
			if (attributeMap.containsKey(key)) {
				attributeMap.remove(key);
			}
		}
	}

	/**
	 * Kept outside attributeMap, so clear and logOut leave the listener in place.
	 */
	public CTLogin.CTLoginResultListener mResultListener;

	public void setLoginResultListener(CTLogin.CTLoginResultListener listener) {
		this.mResultListener = listener;
	}

	public CTLogin.CTLoginResultListener getLoginResultListener() {
		return mResultListener;
	}

	public void setLoginStatus(CTLoginConfig.LoginStatusEnum obj) {
		if (instance != null) {
			instance.put(CTLoginConfig.LOGIN_STATUS_FLAG, obj);
		}
	}

	/**
	 * Returns null until some status is put, and LogOUT after logOut; the else branch only applies
	 * while the static instance is unset.
	 */
	public CTLoginConfig.LoginStatusEnum getLoginStatus() {
		if (instance != null) {
			return (CTLoginConfig.LoginStatusEnum) instance
					.get(CTLoginConfig.LOGIN_STATUS_FLAG);
		} else {
			return CTLoginConfig.LoginStatusEnum.LogOUT;
		}
	}

	public UserInfoViewModel getUserInfoModel() {
		if (instance != null) {
			return (UserInfoViewModel) instance
					.get(CTLoginConfig.OPTION_USERMODEL_CACHE);
		} else {
			return null;
		}
	}

	/**
	 * 登出接口
	 */
	public void logOut() {
		// clear has to run before the put, otherwise the LogOUT status would be wiped along with
		// every other entry, the client ID included.
		if (instance != null) {
			CTLoginSessionCache.getInstance(CTLoginConfig.getApplication())
					.clear();
			CTLoginSessionCache
					.getInstance(CTLoginConfig.getApplication()).put(
							CTLoginConfig.LOGIN_STATUS_FLAG,
							CTLoginConfig.LoginStatusEnum.LogOUT);
		}
		CTLoginSharePrefs.getInstance(CTLoginConfig.getApplication())
				.setUserModelCache("");
		CTLoginSharePrefs.getInstance(CTLoginConfig.getApplication())
				.setUserInput("", "");
		BusinessController.setAttribute(CacheKeyEnum.user_id, "");
		BusinessController.setAttribute(CacheKeyEnum.user_name, "");
	}

}
