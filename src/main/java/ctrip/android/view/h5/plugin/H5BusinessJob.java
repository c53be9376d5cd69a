/*
 * Contract for business jobs run on behalf of an H5 page. An implementation handles a business
 * code with its arguments and reports back once through BusinessResultListener, giving a result
 * code, output JSON and an optional custom error code.
 */
package ctrip.android.view.h5.plugin;

import ctrip.android.view.h5.activity.H5Fragment;

import org.json.JSONObject;

public abstract class H5BusinessJob {

	public abstract void doBusinessJob(String businessCode, H5Fragment h5Fragment, JSONObject argumentDict, BusinessResultListener businessResultListener);

	public enum eBusinessResultCode{
		BusinessResultCode_Sucess, //成功处理
		BusinessResultCode_Faild, //处理失败
		BusinessResultCode_BusinessCode_Not_Exist, //业务ID不存在
	}

	
	public interface BusinessResultListener {
		/**
		 * errorCode is a custom error that, when non-empty, takes precedence over the result code.
		 */
		void businessResult(eBusinessResultCode businessResultCode, JSONObject outJsonObj, String errorCode);
	}


	
}
