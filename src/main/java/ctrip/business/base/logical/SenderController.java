/*
 * Lazily created singleton that routes server results back by business code. A listener registered
 * under a code is told of success or failure once and then removed. If ThreadPool has a queue
 * under the same code, a ResponseModel carrying the outcome is also put on it; DataReadThread
 * polls that queue map by token. It also keeps a class-path map of Sender instances, creating them
 * by reflection.
 */
package ctrip.business.base.logical;

import ctrip.business.BusinessResponseEntity;
import ctrip.business.login.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;

public class SenderController {
	private static SenderController senderController = null;

	private HashMap<String, SenderResultListener> hashMap = new HashMap<String, SenderResultListener>();
	private HashMap<String, Sender> senderMap = new HashMap<String, Sender>();

	private SenderController() {
	}

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static SenderController getInstance() {
		if (senderController == null) {
			senderController = new SenderController();
		}
		return senderController;
	}

	/**
	 * 注册逻辑处理结果监听器
	 * 
	 * @param businessCode
	 * @param resultListener 
	 */
	public void registerBusinessListener(String businessCode, SenderResultListener resultListener ) {
		// A second registration for the same code replaces the first listener.
		hashMap.put(businessCode, resultListener);
	}

	/**
	 * 删除监听器
	 * @param businessCode
	 */
	public void unregisterBusinessListener(String businessCode) {
		if(hashMap.containsKey(businessCode)){
			hashMap.remove(businessCode);
		}
	}

	/**
	 * 数据发送成功处理
	 * 
	 * @param businessCode
	 * @param businessResponseEntity
	 */
	public void reciverSuccess(String businessCode, BusinessResponseEntity businessResponseEntity) {
		// An unregistered code only logs an error; a registered code with a null listener still
		// feeds the queue and is then removed.
		if (senderController != null && hashMap.containsKey(businessCode)) {
			if(hashMap.get(businessCode) != null){
				hashMap.get(businessCode).senderSuccess(businessResponseEntity);
			}
			ArrayBlockingQueue<ResponseModel> arrayBlockingQueue = ThreadPool.getInstance().getNowExeNames().get(businessCode);
			if(arrayBlockingQueue != null){
				ResponseModel responseModel = new ResponseModel();
				responseModel.setSuccess(true);
				// addInfo is copied only when non-empty, so an empty value leaves the model's
				// addInfo null.
				if(StringUtil.emptyOrNull(businessResponseEntity.getAddInfo()) == false){
					responseModel.setAddInfo(businessResponseEntity.getAddInfo());
				}
				try {
					// put blocks while the queue is full, until a reader takes a model or the
					// thread is interrupted.
					arrayBlockingQueue.put(responseModel);
				} catch (InterruptedException e) {
					LogUtil.d("Exception",e);
				}
			}
			senderController.unregisterBusinessListener(businessCode);
		} else {
			LogUtil.e("Can't Find businessCode");
		}
	}

	/**
	 * 数据发送失败处理
	 * @param businessCode
	 * @param businessResponseEntity
	 */
	public void reciverError(String businessCode,BusinessResponseEntity businessResponseEntity) {
		if (senderController != null &&  hashMap.containsKey(businessCode)) {
			if(hashMap.get(businessCode) != null){
				hashMap.get(businessCode).senderFail(businessResponseEntity.getErrorInfo());
			}
			ArrayBlockingQueue<ResponseModel> arrayBlockingQueue = ThreadPool.getInstance().getNowExeNames().get(businessCode);
			if(arrayBlockingQueue != null){
				ResponseModel responseModel = new ResponseModel();
				responseModel.setSuccess(false);
				responseModel.setErrorInfo(businessResponseEntity.getErrorInfo());
				try {
					arrayBlockingQueue.put(responseModel);
				} catch (InterruptedException e) {
					LogUtil.d("Exception",e);
				}
			}
			senderController.unregisterBusinessListener(businessCode);
			
		} else {
			LogUtil.e("Can't Find businessCode");
		}
	}
	
	/**
	 * Returns the cached instance for the class path, otherwise a new one from the no-argument
	 * constructor, or null if loading or creating it fails. A new instance is not stored, so
	 * callers use putSender to keep it.
	 */
	public Sender getSender(String classPath){
		Sender sender = null;
		if(senderMap.containsKey(classPath)){
			sender = senderMap.get(classPath);
		}else{
			try {
				sender = (Sender) Class.forName(classPath).newInstance();
			} catch (IllegalAccessException e) {
				LogUtil.d("Exception",e);
			} catch (InstantiationException e) {
				LogUtil.d("Exception",e);
			} catch (ClassNotFoundException e) {
				LogUtil.d("Exception",e);
			}
		}
		return sender;
	}
	
	/**
	 * The first sender stored for a class path is kept; later calls with the same path are
	 * ignored.
	 */
	public void putSender(String classPath, Sender sender){
		if(senderMap.containsKey(classPath) == false){
			senderMap.put(classPath, sender);
		}
	}
	
	/**
	 * SenderResultListener<br>
	 * 功能说明：发送结果回调监听器依赖发送结果回调接口
	 * 
	 *
	 */
	public interface SenderResultListener {
		/**
		 * 数据发送成功处理
		 * @param businessResponseEntity
		 */
		void senderSuccess(BusinessResponseEntity businessResponseEntity);
		/**
		 * 数据发送失败处理
		 * @param errorInfo
		 */
		void senderFail(String errorInfo);
		
		void excutePage();
	}
	
}
