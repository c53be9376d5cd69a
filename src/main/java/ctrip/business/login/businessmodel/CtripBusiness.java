/*
 * Sends business requests to the server and turns the outcome into a response entity, checking
 * cancellation by token throughout. execCommand checks the token's thread state, hands the request
 * to BusinessOther, checks the state again, and marks the token finished. sendServer serializes
 * the request bean into a KeepAliveTask and runs it through Executors.doServer. On a zero response
 * code it deserializes the body into the given bean class. It then logs request and response bytes
 * as text and maps the task result onto response state, error code and message. Any cancel check
 * throws CtripException with code 1, which ends the call at once.
 */
package ctrip.business.login.businessmodel;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.business.ServerExceptionDefine;
import ctrip.business.ErrorCodeFromServerEnum;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.base.utils.CtripException;
import ctrip.business.comm.CommConfig;
import ctrip.business.comm.CommExpLogUtil;
import ctrip.business.comm.Executors;
import ctrip.business.comm.KeepAliveConfig;
import ctrip.business.comm.KeepAliveFailEnum;
import ctrip.business.comm.KeepAliveTask;
import ctrip.business.comm.RequestDataBean;
import ctrip.business.comm.ResponseDataBean;
import ctrip.business.handle.Serialize;
import ctrip.business.handle.SerializeException;
import ctrip.business.login.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;

public class CtripBusiness {
	/**
	 * Created lazily by the first getInstance call; the private constructor leaves getInstance as
	 * the only way to obtain an object.
	 */
	private static CtripBusiness instance;
	private CtripBusiness() {
	}
	public static CtripBusiness getInstance() {
		if (instance == null) {
			instance = new CtripBusiness();
		}
		return instance;
	}
	public BusinessResponseEntity execCommand(BusinessRequestEntity requestEntity) {
		String token = requestEntity.getToken();
		ThreadStateEnum state = ThreadStateManager.getThreadState(token);
		// A token with no recorded state is treated the same as a cancelled one, so a token must
		// be registered with ThreadStateManager before this call.
		if(state == null || state == ThreadStateEnum.cancel){
			throw new CtripException(1, "Thread of token:"+token+" has canceled");
		}
		BusinessResponseEntity responseEntity = BusinessOther.getInstance().execCommand(requestEntity);
		// The token is read again after the delegate returns, so the second check and the finish
		// mark use whatever token the entity holds at that point.
		token = requestEntity.getToken();
		if(ThreadStateManager.isThreadStateCancel(token)){
			throw new CtripException(1, "Thread of token:"+token+" has canceled");
		}
		// Reached only when no cancel was seen; a cancel during the delegate call throws above and
		// leaves the state as it was.
		ThreadStateManager.setThreadState(requestEntity.getToken(), ThreadStateEnum.finish);
		return responseEntity;
	}
	public static BusinessResponseEntity sendServer(BusinessRequestEntity requestEntity,Class<?> businessBeanClass) {
		BusinessResponseEntity responseEntity = BusinessResponseEntity.getInstance();
		CommConfig.EnvTypeEnum envType = CommConfig.getInstance().getCommConfigSource().getCurrentEnvType();
		// In the test environment the network check is skipped; otherwise an unavailable network
		// goes straight to the error branch without building a task.
		if(envType == CommConfig.EnvTypeEnum.ENV_TYPE_TEST || NetworkStateUtil.checkNetworkState()){
			CtripBusinessBean requestBean = requestEntity.getRequestBean();
			String token = requestEntity.getToken();
			KeepAliveTask task = new KeepAliveTask(requestBean.getRealServiceCode(),token);
            // On a SerializeException this is null and the task records SERIALIZE_REQUEST_FAIL;
            // handleReturnMsg maps that fail type to EXP_SERVICE_FAIL when the task is not
            // successful.
            byte[] requestByte = serializeRequest(task,requestEntity.getRequestBean());
            RequestDataBean requestDataBean = task.buileRequest(requestByte);
            // Cancel is checked before and after the blocking server call; a throw here skips
            // deserialization, logging and result mapping.
            checkIsCancel(token);
            Executors.doServer(task,requestEntity);
            checkIsCancel(token);
            
            // The body is deserialized only for a successful task with response code 0; if
            // deserialization fails the response bean is set to null and SERIALIZE_RESPONSE_FAIL
            // is recorded on the task.
            if (task.isSuccess() && task.getResponseDataBean().getResponseCode() == 0) {
            	responseEntity.setResponseBean(serializeResponse(task,businessBeanClass));
            }
            
            //以下代码均为打印日志的
            if(requestDataBean != null){
        		byte[] beforeGzipBody = requestDataBean.body;
        		byte[] head = requestDataBean.head;
        		byte[] requestHeadPrefix = requestDataBean.headPrefix;  
        		String charsetName = requestDataBean.charsetName;
        		String headPrefixStr = "";
        		String headStr = "";
        		String bodyStr ="";
        		// Bytes are decoded with the charset carried by the request bean; an unknown
        		// charset name is caught and logged, and the three log lines are skipped.
        		try {
        			headPrefixStr = new String(requestHeadPrefix,charsetName);
        			headStr = new String(head,charsetName);
        			bodyStr = new String(beforeGzipBody,charsetName);
        			headPrefixStr = "$$Request headPrefix "+charsetName+"= ["+headPrefixStr+"]";
        			headStr = "$$Request Head "+charsetName+"= ["+headStr+"]";
        			bodyStr = "$$Request body "+charsetName+"= ["+bodyStr+"]";
        			LogUtil.x("request headPrefixStr=", headPrefixStr);
        			LogUtil.x("request headStr=", headStr);
        			LogUtil.x("request bodyStr=", bodyStr);
        		} catch (UnsupportedEncodingException e) {
        			LogUtil.d("UnsupportedEncodingException:", e);
        		}
        	}
            if(task.getResponseDataBean() != null){
            	byte[] respHeadPrefix =  task.getResponseDataBean().headPrefixDate;
    			byte[] respHead =  task.getResponseDataBean().headDate;
    			byte[] respBody =  task.getResponseDataBean().bodyDate;
    			String _charsetName = task.getResponseDataBean().getCharsetName();
    			String headPrefixStr = "";
        		String headStr = "";
        		String bodyStr ="";
            	// Decoded with the charset the response reports, which can differ from the
            	// request's charset.
            	try {
            		headPrefixStr = new String(respHeadPrefix,_charsetName);
        			headStr = new String(respHead,_charsetName);
        			bodyStr = new String(respBody,_charsetName);
        			headPrefixStr = "$$Response headPrefix "+_charsetName+"= ["+headPrefixStr+"]";
        			headStr = "$$Response Head "+_charsetName+"= ["+headStr+"]";
        			bodyStr = "$$Response body "+_charsetName+"= ["+bodyStr+"]";
            		LogUtil.x("response headPrefixStr=", headPrefixStr);
        			LogUtil.x("response headStr=", headStr);
        			LogUtil.x("response bodyStr=", bodyStr);
        		} catch (UnsupportedEncodingException e) {
        			LogUtil.d("UnsupportedEncodingException:", e);
        		}
            }
            
            CommExpLogUtil.writeLogToFile(task);
            // Sets responseState, error code and message from the task; this runs after
            // deserialization, so a successful code-0 result gets state "0" even when the body
            // could not be parsed.
            handleReturnMsg(responseEntity,task);
            // Puts back the request bean captured before the call, so the entity ends with the
            // same bean it started with.
            if(task.isUseBaffle){
            	requestEntity.setRequestBean(requestBean);
            }
            
		}else{
			responseEntity.setResponseState("1");
			responseEntity.setErrorCode(ServerExceptionDefine.EXP_NETWORK_NOTAVAILABLE);
			responseEntity.setErrorInfo(ServerExceptionDefine.getExceptionMsg(ServerExceptionDefine.EXP_NETWORK_NOTAVAILABLE));
		}
		return responseEntity;
    }
	
	private static void handleReturnMsg(BusinessResponseEntity responseEntity,KeepAliveTask task){
		// Maps the outcome of a successful task by server response code: 0 gives state "0" with
		// error code 0 and empty info, 1 is a server-reported error, 2 is a timeout, and any other
		// value is treated as a service failure.
		if (task.isSuccess()) {
			ResponseDataBean responseDataBean = task.getResponseDataBean();
			if(responseDataBean.getResponseCode() == 2){
				responseEntity.setResponseState("1");
				responseEntity.setErrorCode(ServerExceptionDefine.EXP_REQUEST_TIMEOUT);
				responseEntity.setErrorInfo(ServerExceptionDefine.getErrorMessageWithFailTask(ServerExceptionDefine.EXP_REQUEST_TIMEOUT,task));
			}else if(responseDataBean.getResponseCode() == 1){
				responseEntity.setResponseState("1");
				responseEntity.errorCodeFromServer = ErrorCodeFromServerEnum.getEnumByValue(responseDataBean.errorCode);
				String errorInfor =responseDataBean.getErrorInfor();	
				LogUtil.d("responseDataBean.debugInfor:["+responseDataBean.debugInfor+"] token:["+task.getToken()+"] businessCode:["+task.getBusinessCode()+"]");			
				// The server's own error text is preferred; for example, a code-1 response
				// carrying a non-empty errorInfor yields EXP_FROM_SERVER_COMMON with that text,
				// while an empty one falls back to EXP_SERVICE_FAIL.
				if(StringUtil.emptyOrNull(errorInfor)){
					responseEntity.setErrorCode(ServerExceptionDefine.EXP_SERVICE_FAIL);
					responseEntity.setErrorInfo(ServerExceptionDefine.getErrorMessageWithFailTask(ServerExceptionDefine.EXP_SERVICE_FAIL,task));
				}else{
					responseEntity.setErrorCode(ServerExceptionDefine.EXP_FROM_SERVER_COMMON);
					responseEntity.setErrorInfo(errorInfor);
				}
			}else if(responseDataBean.getResponseCode() == 0){
				responseEntity.setResponseState("0");
				responseEntity.setErrorCode(0);
				responseEntity.setErrorInfo("");
			}else{
				responseEntity.setResponseState("1");
				responseEntity.setErrorCode(ServerExceptionDefine.EXP_SERVICE_FAIL);
				responseEntity.setErrorInfo(ServerExceptionDefine.getErrorMessageWithFailTask(ServerExceptionDefine.EXP_SERVICE_FAIL,task));
			}
		} else {
			responseEntity.setResponseState("1");
			// For a failed task, a socket timeout takes precedence over the recorded fail type.
			if (task.getException() instanceof SocketTimeoutException) {
				responseEntity.setErrorCode(ServerExceptionDefine.EXP_REQUEST_TIMEOUT);
				responseEntity.setErrorInfo(ServerExceptionDefine.getErrorMessageWithFailTask(ServerExceptionDefine.EXP_REQUEST_TIMEOUT,task));
			} else {
				// These fail types come from building, serializing or repeating data rather than
				// from the connection, so they report a service failure; every other fail type
				// reports a poor network.
				if (task.getFailType() == KeepAliveFailEnum.BUILD_REQUEST_DATA_FAIL
						||task.getFailType() == KeepAliveFailEnum.BUILD_RESPONSE_DATA_FAIL
						||task.getFailType() == KeepAliveFailEnum.RESPONSE_REPEAT_FAIL
						||task.getFailType() == KeepAliveFailEnum.SERIALIZE_REQUEST_FAIL
						||task.getFailType() == KeepAliveFailEnum.SERIALIZE_RESPONSE_FAIL) {
					responseEntity.setErrorCode(ServerExceptionDefine.EXP_SERVICE_FAIL);
					responseEntity.setErrorInfo(ServerExceptionDefine.getErrorMessageWithFailTask(ServerExceptionDefine.EXP_SERVICE_FAIL,task));
				} else {
					responseEntity.setErrorCode(ServerExceptionDefine.EXP_NETWORK_NOGOOD);
					responseEntity.setErrorInfo(ServerExceptionDefine.getErrorMessageWithFailTask(ServerExceptionDefine.EXP_NETWORK_NOGOOD,task));
				}
			}
		}
	}
	

	/**
	 * Same rule as execCommand: a missing or cancel state throws CtripException with code 1.
	 */
	private static void checkIsCancel(String token){
		ThreadStateEnum state = ThreadStateManager.getThreadState(token);
		if(state == null || state == ThreadStateEnum.cancel){
			throw new CtripException(1, "Thread of token:"+token+" has canceled");
		}
	}
	/**
	 * 序列化请求数据
	 */
	private static byte[] serializeRequest(KeepAliveTask task,CtripBusinessBean requestBean){
		byte[] requestByte = null;
        try {
        	// The charset is chosen per real service code, so beans with different service codes
        	// can serialize with different encodings.
        	String charsetName = KeepAliveConfig.getCharsetByBusinessCode(requestBean.getRealServiceCode());
			requestByte = Serialize.serialize(requestBean,charsetName);
		} catch (SerializeException e) {
			task.setFailType(KeepAliveFailEnum.SERIALIZE_REQUEST_FAIL);
			task.setException(e);
		}
        return requestByte;
	}
	/**
	 * 反序列化回包数据
	 */
	private static CtripBusinessBean serializeResponse(KeepAliveTask task,Class<?> businessBeanClass){
		CtripBusinessBean businessBean = null;
		ResponseDataBean responseDataBean = task.getResponseDataBean();
		// The charset comes from the response itself, not from the request's service code.
		String charsetName = responseDataBean.getCharsetName();
		try {
			businessBean = (CtripBusinessBean) Serialize.deserialize(responseDataBean.getBodyDate(), 
					businessBeanClass,charsetName);
		} catch (SerializeException e) {
			task.setFailType(KeepAliveFailEnum.SERIALIZE_RESPONSE_FAIL);
			task.setException(e);
		}
		return businessBean;
	}
}
