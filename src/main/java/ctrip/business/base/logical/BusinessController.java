/*
 * Static hub between the send framework and its callers. It runs a single request through
 * CtripBusiness and turns any exception into a failed response entity. It holds a string cache
 * keyed by CacheKeyEnum and hands response models from reader threads to the handler side through
 * a take-once map. DataReadThread stores a model under its token with putResponseModel before
 * messaging the handler, and the receiver collects it once with getResponseModel.
 */
package ctrip.business.base.logical;

import android.content.Context;
import android.telephony.TelephonyManager;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.ThreadStateManager;
import ctrip.business.base.enumclass.CacheKeyEnum;
import ctrip.business.base.utils.CtripException;
import ctrip.business.comm.CommLogUtil;
import ctrip.business.login.businessmodel.CtripBusiness;
import ctrip.business.ServerExceptionDefine;
import ctrip.business.login.config.CTLoginConfig;
import ctrip.business.login.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

/**
 * 业务框架控制器<br>
 * 
 *
 */
public class BusinessController {

	public static final double LATITUDE_AND_LONGITUDE_INVALID_VALUE = -360;
	// 缓存键值对
	private static HashMap<CacheKeyEnum, Object> attributeMap = new HashMap<CacheKeyEnum, Object>(
			16);

	/**
	 * Guarded by its own lock, so concurrent reader and producer threads take turns on it.
	 */
	private static HashMap<String, ResponseModel> responseMap = new HashMap<String, ResponseModel>();

	/**
	 * @category 获取网络的移动国家码(MCC)，取不到时返回0
	 *
	 */
	public static int getNetworkMCC() {
		// Reads the first three characters of the operator string as the country code, e.g.
		// "12345" gives 123. A string that is empty or only three characters long, or any
		// exception (such as a non-numeric prefix), yields 0.
		int mcc = -1;
		if (mcc == -1) {
			try {
				TelephonyManager tm = (TelephonyManager) CTLoginConfig
						.getApplication().getSystemService(
								Context.TELEPHONY_SERVICE);
				String mccmnc = tm.getNetworkOperator();
				if (StringUtil.emptyOrNull(mccmnc) == false&& mccmnc.length() > 3) {
					mcc = Integer.valueOf(mccmnc.substring(0, 3));
				} else {
					mcc = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
				mcc = 0;
			}
		}
		return mcc;
	}

	/**
	 * Removes the entry as it reads it, so each stored model can be taken once; a second call, or
	 * a key never stored, returns null.
	 */
	public static ResponseModel getResponseModel(String key) {
		synchronized (responseMap) {
			ResponseModel model = responseMap.get(key);
			responseMap.remove(key);
			return model;
		}
	}

	public static void putResponseModel(String key, ResponseModel responseModel) {
		synchronized (responseMap) {
			responseMap.put(key, responseModel);
		}
	}

	/**
	 * @purpose 添加缓存
	 * @param key
	 * @param value
	 */
	public static void setAttribute(CacheKeyEnum key, String value) {
		synchronized (attributeMap) {
			attributeMap.put(key, value);
		}
	}

	/**
	 * @purpose 获取缓存
	 * @param key
	 * @return
	 */
	public static String getAttribute(CacheKeyEnum key) {

		// Starts from an empty string, so a missing or null entry yields "" rather than null;
		// stored values become strings by concatenation.
		String retStr = "";

		synchronized (attributeMap) {
			if (attributeMap.containsKey(key)
					&& attributeMap.get(key) != null) {
				retStr = retStr + attributeMap.get(key);
			}
		}
		// A client_id that is empty or shorter than 20 characters is replaced by a fixed
		// 20-character default, e.g. a stored "12345" comes back as that default.
		if (key == CacheKeyEnum.client_id && (StringUtil.emptyOrNull(retStr) || retStr.length() < 20)) {
			retStr = "00000000000000000000";
		}

		return retStr;
	}

	/**
	 * @purpose 删除缓存
	 * @param key
	 */
	public static void removeAttribute(CacheKeyEnum key) {
		synchronized (attributeMap) {
			if (attributeMap.containsKey(key)) {
				attributeMap.remove(key);
			}
		}
	}

	/**
	 * 执行单个业务对象
	 * 
	 * @param requestEntity
	 * @return
	 */
	public static BusinessResponseEntity excuteData(
			BusinessRequestEntity requestEntity) {
		// Every failure becomes a response entity instead of an exception. CtripException code 1
		// is logged as cancelled, clears the token's thread state and sets state "2". Any other
		// exception sets state "1" with the service-failure code and message.
		BusinessResponseEntity responseEntity = null;
		try {
			responseEntity = CtripBusiness.getInstance().execCommand(
					requestEntity);
		} catch (CtripException e) {
			LogUtil.d("CtripException", e);
			responseEntity = BusinessResponseEntity.getInstance();
			if (e.getExceptionCode() == 1) {
				ThreadStateManager.removeThreadState(requestEntity.getToken());
				responseEntity.setResponseState("2");
				CommLogUtil.writeCommResultLog(requestEntity, "服务被取消了：", e);
			} else {
				responseEntity.setResponseState("1");
				responseEntity.setErrorCode(ServerExceptionDefine.EXP_SERVICE_FAIL);
				responseEntity.setErrorInfo(ServerExceptionDefine.getExceptionMsg(ServerExceptionDefine.EXP_SERVICE_FAIL));
				CommLogUtil.writeCommResultLog(requestEntity, "未知异常：", e);
			}
		} catch (Exception e) {
			LogUtil.d("Exception", e);
			responseEntity = BusinessResponseEntity.getInstance();
			responseEntity.setResponseState("1");
			responseEntity.setErrorCode(ServerExceptionDefine.EXP_SERVICE_FAIL);
			responseEntity.setErrorInfo(ServerExceptionDefine.getExceptionMsg(ServerExceptionDefine.EXP_SERVICE_FAIL));
			CommLogUtil.writeCommResultLog(requestEntity, "未知异常：", e);
		}

		return responseEntity;
	}

	
	public static String getSystemCurrentTime(){
	    // Seconds since the epoch as text, by integer division, e.g. 5999 ms gives "5".
	    return "" + (System.currentTimeMillis() / 1000);
	}
	
}
