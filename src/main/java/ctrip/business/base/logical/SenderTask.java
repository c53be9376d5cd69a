/*
 * Runs one or more business requests in order on a worker thread, keeps each response in an array
 * parallel to the requests, and calls a SenderCallBack after each one. It then posts one
 * ResponseModel (success, error or canceled) into the blocking queue that ThreadPool holds for the
 * task's token. run() marks the token active in ThreadStateManager and lets an optional
 * SenderPrepareCall abort early with an error. It then takes either the sync path, which sends
 * nothing, or the sequential path. Task type 2 adds child-task data to the model, and type 3 finds
 * its queue under the part of the token before the first underscore.
 */
package ctrip.business.base.logical;

import android.os.Looper;

import java.util.concurrent.ArrayBlockingQueue;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.ServerExceptionDefine;
import ctrip.business.login.util.LogUtil;
import ctrip.foundation.util.StringUtil;

public class SenderTask implements Runnable {
	/**
	 * Read during sending and reporting but set only through setTaskType, so it is 0 unless set
	 * before run(). Type 2 adds child-task data and a child-service callback, and type 3 changes
	 * the queue lookup key.
	 */
	private int taskType;// 任务类型
	/**
	 * Attached to every request before it is sent, and used as the key both in ThreadStateManager
	 * and in ThreadPool's map of result queues.
	 */
	private String token; // 一次请求Id
	/**
	 * Never null after construction: setField substitutes a callback whose methods return false,
	 * so with it sendRequest stops after the first request that returns state 0 or 1.
	 */
	private SenderCallBack resultCallBack = null;
	private SenderPrepareCall preCall = null;
	private BusinessRequestEntity[] requestEntityArr = null;
	/**
	 * Read only by reciverSuccess, where it overrides which response supplies addInfo, so it must
	 * be a valid index into the response array.
	 */
	private Integer addInforIndex = null;// 有多个请求的时候只取其中一个请求附带的的addInfor
	/**
	 * Same length as the requests; slot i receives the response to request i, and slots after the
	 * request where sending stopped stay null.
	 */
	private BusinessResponseEntity[] responseEntityArr = null;

	private int childTaskCount = 0;// 当本次处理是主服务的时候，子服务的数量
	/**
	 * Starts empty and changes only through setChildTaskIndexArr; it and childTaskCount are put on
	 * the model only for task type 2.
	 */
	private int[] childTaskIndexArr = new int[0];
	/**
	 * Holds the outcome of the most recent request with state 0 or 1, or false after a cancel, so
	 * after the loop it decides between success and error reporting; callbacks can overwrite it
	 * through modifyLastResponseEntity.
	 */
	public boolean isSuccess = false;
	/**
	 * When true, run() reports success without sending any request.
	 */
	private boolean sync;// 执行是否同步进行

	/**
	 * Task type stays 0 here; callers set it with setTaskType before handing the task to
	 * ThreadPool.
	 */
	public SenderTask(boolean sync, Integer addInforIndex, boolean caching,
			String token, SenderPrepareCall preCall,
			SenderCallBack resultCallBack,
			BusinessRequestEntity... requestEntityArr) {
		this.sync = sync;
		this.addInforIndex = addInforIndex;
		setField(token, preCall, resultCallBack, requestEntityArr);
	}

	private void setField(String token, SenderPrepareCall preCall,
			SenderCallBack resultCallBack,
			BusinessRequestEntity... requestEntityArr) {
		this.token = token;
		this.requestEntityArr = requestEntityArr;
		// The response array is sized from the request array, so the request array must not be
		// null; varargs with no requests gives an empty array.
		responseEntityArr = new BusinessResponseEntity[this.requestEntityArr.length];
		if (resultCallBack == null) {
			this.resultCallBack = new SenderCallBack() {

				public boolean senderSuccess(SenderTask senderTask, int index) {
					return false;
				}

				public boolean senderFail(SenderTask senderTask, int index) {
					return false;
				}
			};
		} else {
			this.resultCallBack = resultCallBack;
		}
		this.preCall = preCall;

	}

	public void run() {
		try {
			Looper looper = Looper.myLooper();// 如果子线程或者子线程有异步操作，要执行looper准备工作，否则报错。
			if (looper == null) {
				Looper.prepare();
			}
			if (requestEntityArr != null) {
				if (!StringUtil.emptyOrNull(token)) {
					LogUtil.e("**thread***"+Thread.currentThread().getId()+"**token**"+token);
					// The token is removed from ThreadStateManager at the end of the normal path
					// only; the prepare abort below returns early and the exception path does not
					// reach that removal.
					ThreadStateManager.setThreadState(token,
							ThreadStateEnum.activite);// 当前线程加入执行名单中
				}
				if (preCall != null) {// 是否需要在网络请求前附加一些前期准备
					StringBuilder errMsg = new StringBuilder();
					// executePrepare sees all requests and writes its reason into errMsg; false
					// stops the task before any request is sent.
					boolean iscontinue = preCall
							.executePrepare(requestEntityArr, errMsg);
					if (!iscontinue) {
						// The error goes out in a fresh array with only slot 0 filled, so
						// responseEntityArr stays empty and no SenderCallBack method runs for this
						// abort.
						BusinessResponseEntity responsity = BusinessResponseEntity
								.getInstance();
						BusinessRequestEntity entity = requestEntityArr[0];
						responsity.setResponseBean(null);
						responsity.setErrorInfo(errMsg.toString());
						// 错误才有notify
						BusinessResponseEntity[] responsityArr = new BusinessResponseEntity[requestEntityArr.length];
						responsityArr[0] = responsity;
						reciverError(responsityArr, 0);
						return;
					}
				}
				if (sync) {
					sendRequestSync();
				} else {
					sendRequest();
				}
				LogUtil.e("**thread***"+Thread.currentThread().getId()+"**token**"+token);
				if (!StringUtil.emptyOrNull(token)) {
					ThreadStateManager.removeThreadState(token);
				}
			}
		} catch (Exception e) {
			// On any exception the last response slot gets error 90004 and is reported as an
			// error; if that slot is still null, an empty response is placed there first.
			LogUtil.d("Exception", e);
			try {
				int requestLastIndex = responseEntityArr.length - 1;
				if (responseEntityArr[requestLastIndex] == null) {
					responseEntityArr[requestLastIndex] = BusinessResponseEntity.getInstance();
				}
				responseEntityArr[requestLastIndex].setErrorCode(ServerExceptionDefine.EXP_SERVICE_FAIL);
				responseEntityArr[requestLastIndex]
						.setErrorInfo(ServerExceptionDefine.getExceptionMsg(ServerExceptionDefine.EXP_SERVICE_FAIL));
				reciverError(responseEntityArr, requestLastIndex);
			} catch (Exception e1) {
				LogUtil.d("Exception", e1);
			}
		}
	}
	
	/**
	 * 同步执行，不进入请求队列，直接调用成功回调方法
	 */
	public void sendRequestSync() {
		// senderSuccess runs for index 0 and its return value is ignored; the reported response is
		// a new entity with state 0, not one from responseEntityArr.
		resultCallBack.senderSuccess(this, 0);

		BusinessResponseEntity[] responsityArr = new BusinessResponseEntity[] { BusinessResponseEntity.getInstance() };
		responsityArr[0].setResponseState("0");
		reciverSuccess(responsityArr, 0);
	}

	/**
	 * 将所有的请求顺序执行,并自动附加token
	 */
	public void sendRequestForHttpFramework() {
		// Runs the same loop as sendRequest but only fills responses, updates isSuccess and calls
		// the callbacks; it posts nothing to ThreadPool's result queue, even on cancel.
		int requestIndex = 0;
		for (BusinessRequestEntity requestEntityTemp : requestEntityArr) {
			requestEntityTemp.setToken(token);
			boolean iscontinue = true;
			BusinessResponseEntity responsity = BusinessController.excuteData(requestEntityTemp);
			responseEntityArr[requestIndex] = responsity;// 请求返回放置于对应的容器，以便后面的请求使用
			// State 0 is success, 1 failure and 2 cancel; any other state leaves isSuccess
			// unchanged and the loop goes on to the next request.
			if (responsity.getResponseState() == "0") {
				isSuccess = true;
				iscontinue = resultCallBack.senderSuccess(this, requestIndex);// 将resultCallBack中执行请求时额外定义的一些处理也加进来
			} else if (responsity.getResponseState() == "1") {
				isSuccess = false;
				iscontinue = resultCallBack.senderFail(this, requestIndex);
			} else if (responsity.getResponseState() == "2") {
				// 请求取消，直接调用失败
				iscontinue = false;
				isSuccess = false;
				resultCallBack.senderFail(this, requestIndex);
			}
			requestIndex++;
			if (!iscontinue) {
				break;
			}
		}
	}
	

	/**
	 * 将所有的请求顺序执行,并自动附加token
	 */
	public void sendRequest() {
		// Example: with three requests, suppose the first returns state 0 and senderSuccess
		// returns true, and the second returns 1 and senderFail returns false. The loop then
		// breaks with requestIndex 2 and isSuccess false. reciverError reports slot 1, and slot 2
		// stays null.
		boolean isCanceled = false;
		int requestIndex = 0;
		for (BusinessRequestEntity requestEntityTemp : requestEntityArr) {
			requestEntityTemp.setToken(token);
			boolean iscontinue = true;
			BusinessResponseEntity responsity = BusinessController.excuteData(requestEntityTemp);
			// The response is stored before the callback runs, so the callback can read it and the
			// earlier ones through getResponseEntityArr.
			responseEntityArr[requestIndex] = responsity;// 请求返回放置于对应的容器，以便后面的请求使用
			if (responsity.getResponseState() == "0") {
				isSuccess = true;
				iscontinue = resultCallBack.senderSuccess(this, requestIndex);// 将resultCallBack中执行请求时额外定义的一些处理也加进来
			} else if (responsity.getResponseState() == "1") {
				isSuccess = false;
				iscontinue = resultCallBack.senderFail(this, requestIndex);
			} else if (responsity.getResponseState() == "2") {
				// 请求取消，直接调用失败
				iscontinue = false;
				// Cancel stops the loop whatever senderFail returns, since its result is not used
				// here.
				isSuccess = false;
				isCanceled = true;
				resultCallBack.senderFail(this, requestIndex);
			}
			requestIndex++;
			if (!iscontinue) {
				break;
			}
		}
		// Cancel wins over the success flag and skips child-service handling; otherwise the
		// reported index is the last request processed.
		if (isCanceled) {
			this.reciverCancel(responseEntityArr, requestIndex - 1);
		} else {
			if (isSuccess && this.taskType == 2) {
				// For type 2 the child count is taken before reciverSuccess so the posted model
				// carries it, and senderChildService runs only after the model is posted.
				childTaskCount = resultCallBack.computeChildServiceCount(this);// 需要自身告诉后台自己的子任务数量
			}
			if (isSuccess) {
				this.reciverSuccess(responseEntityArr, requestIndex - 1);// 成功的时候，返回当前请求
			} else {
				this.reciverError(responseEntityArr, requestIndex - 1);// 失败的时候，返回当前请求
			}
			if (isSuccess && this.taskType == 2) {
				resultCallBack.senderChildService(this);
			}
		}
	}
	
	/**
	 * 修改最后一个responseEntity和成功失败标记，一般用于在sender_success和error中进行响应数据的链式处理
	 * @param businessEntity
	 * @param isSuccess
	 */
	public void modifyLastResponseEntity(BusinessResponseEntity businessEntity, boolean isSuccess){
		// Always replaces the final slot, whatever request the calling callback is handling; from
		// a callback for the last request that is the slot just filled.
		responseEntityArr[responseEntityArr.length-1] = businessEntity;
		this.isSuccess = isSuccess;
	}

	/**
	 * 接收服务端处理成功消息，并通知调用者
	 * 
	 * @param responsityArr
	 *            返回bean列表
	 * @param requestLastIndex
	 *            需要返回的数据对应的index
	 */
	private void reciverSuccess(BusinessResponseEntity[] responsityArr,
			int requestLastIndex) {
		// Uses the response at requestLastIndex, or the one at addInforIndex when set; only its
		// addInfo reaches the model.
		BusinessResponseEntity responsity = responsityArr[requestLastIndex];
		if (addInforIndex != null) {
			responsity = responsityArr[addInforIndex];
		}
		ArrayBlockingQueue<ResponseModel> arrayBlockingQueue = null;
		if(taskType == 3){//唯一性请求，需要去掉token中"_"及其后附加的部分
			// Example: token abc_1 gives the key abc.
			arrayBlockingQueue = ThreadPool.getInstance()
					.getNowExeNames().get(token.substring(0, token.indexOf("_")));
		}else{
			arrayBlockingQueue = ThreadPool.getInstance()
					.getNowExeNames().get(token);
		}
		// When no queue is registered under the key, nothing is posted; put blocks while the queue
		// is full, which holds 1 model, or 5 for type 2.
		if (arrayBlockingQueue != null) {
			ResponseModel model = new ResponseModel();
			model.setBusinessCode(token);
			model.setTaskType(taskType);
			model.setSuccess(true);
			if (taskType == 2) {
				model.setChildTaskCount(childTaskCount);
				model.setChildTaskIndexArr(childTaskIndexArr);
			}
			if (responsity != null && !StringUtil.emptyOrNull(responsity.getAddInfo())) {
				model.setAddInfo(responsity.getAddInfo());
			}
			try {
				arrayBlockingQueue.put(model);
			} catch (InterruptedException e) {
				LogUtil.d("Exception", e);
			}
		}
	}

	/**
	 * 接收服务端处理错误消息，并通知调用者
	 * 
	 * @param responsityArr
	 *            返回bean列表
	 * @param requestLastIndex
	 *            需要返回的数据对应的index
	 */
	private void reciverError(BusinessResponseEntity[] responsityArr,
			int requestLastIndex) {
		String businessCode = this.token;
		// Unlike the success model, this one always uses requestLastIndex, and it copies the
		// server error code as well as the local error code and text.
		BusinessResponseEntity responsity = responsityArr[requestLastIndex];
		ArrayBlockingQueue<ResponseModel> arrayBlockingQueue = null;
		if(taskType == 3){//唯一性请求，需要去掉token中"_"及其后附加的部分
			arrayBlockingQueue = ThreadPool.getInstance()
					.getNowExeNames().get(businessCode.substring(0, businessCode.indexOf("_")));
		}else{
			arrayBlockingQueue = ThreadPool.getInstance()
					.getNowExeNames().get(businessCode);
		}
		if (arrayBlockingQueue != null) {
			ResponseModel model = new ResponseModel();
			model.setBusinessCode(token);
			model.setTaskType(taskType);
			model.setSuccess(false);

			if (taskType == 2) {
				model.setChildTaskCount(childTaskCount);
				model.setChildTaskIndexArr(childTaskIndexArr);
			}
			if (responsity != null) {
				model.errorCodeFromServer = responsity.errorCodeFromServer;
				model.setErrorCode(responsity.getErrorCode());
				model.setErrorInfo(responsity.getErrorInfo());
			}
			try {
				arrayBlockingQueue.put(model);
			} catch (InterruptedException e) {
				LogUtil.d("Exception", e);
			}
		}
	}

	/**
	 * 接收服务端处理取消消息，并通知调用者
	 * 
	 * @param responsityArr
	 *            返回bean列表
	 * @param requestLastIndex
	 *            需要返回的数据对应的index
	 */
	private void reciverCancel(BusinessResponseEntity[] responsityArr,
			int requestLastIndex) {
		String businessCode = this.token;
		// Same lookup as reciverError, but the model is marked canceled and errorCodeFromServer is
		// not copied.
		BusinessResponseEntity responsity = responsityArr[requestLastIndex];
		ArrayBlockingQueue<ResponseModel> arrayBlockingQueue = null;
		if(taskType == 3){//唯一性请求，需要去掉token中"_"及其后附加的部分
			arrayBlockingQueue = ThreadPool.getInstance()
					.getNowExeNames().get(businessCode.substring(0, businessCode.indexOf("_")));
		}else{
			arrayBlockingQueue = ThreadPool.getInstance()
					.getNowExeNames().get(businessCode);
		}
		if (arrayBlockingQueue != null) {
			ResponseModel model = new ResponseModel();
			model.setBusinessCode(token);
			model.setTaskType(taskType);
			model.setSuccess(false);
			model.setCanceled(true);

			if (taskType == 2) {
				model.setChildTaskCount(childTaskCount);
				model.setChildTaskIndexArr(childTaskIndexArr);
			}
			if (responsity != null) {
				model.setErrorCode(responsity.getErrorCode());
				model.setErrorInfo(responsity.getErrorInfo());
			}
			try {
				arrayBlockingQueue.put(model);
			} catch (InterruptedException e) {
				LogUtil.d("Exception", e);
			}
		}
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public BusinessRequestEntity[] getRequestEntityArr() {
		return requestEntityArr;
	}

	/**
	 * responseEntityArr keeps its size, so callers must keep both arrays the same length for the
	 * parallel indexing in sendRequest.
	 */
	public void setRequestEntityArr(BusinessRequestEntity[] requestEntityArr) {
		this.requestEntityArr = requestEntityArr;
	}

	public BusinessResponseEntity[] getResponseEntityArr() {
		return responseEntityArr;
	}

	public void setResponseEntityArr(BusinessResponseEntity[] responseEntityArr) {
		this.responseEntityArr = responseEntityArr;
	}

	public int getTaskType() {
		return taskType;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public int[] getChildTaskIndexArr() {
		return childTaskIndexArr;
	}

	public void setChildTaskIndexArr(int[] childTaskIndexArr) {
		this.childTaskIndexArr = childTaskIndexArr;
	}
}
