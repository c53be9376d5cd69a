/*
 * Waits on a background thread for the results of one sent request and passes them on. run takes
 * the blocking queue registered under the token in ThreadPool and polls it with a timeout. It
 * stores each model in BusinessController under its key, then notifies the Handler message and the
 * callback; for a main task it keeps reading one model per child. Calling setWait(true) holds the
 * thread after a model is stored until setWait(false) is called. For a non-empty token it removes
 * the token's entries from the pool when finished.
 */
package ctrip.business.base.logical;

import android.os.Handler;
import android.os.Message;

import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.ServerExceptionDefine;
import ctrip.business.login.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 获取处理队列线程类.<br>
 * 业务说明：获取处理队列线程类
 */
public class DataReadThread extends Thread {

	private String 			 token 	 = "";
	public  Handler 		 handler = null;
	private Message 		 message = null;
	private DataReadThreadCallBack dataReadThreadCallBack = null;
	
	public DataReadThread(String tokenStr, Handler handler, Message message, DataReadThreadCallBack dataReadThreadCallBack){
		this.token		 		 	= tokenStr;
		this.handler 	 		 	= handler;
		this.message  	 	 	 	= message;
		this.dataReadThreadCallBack = dataReadThreadCallBack;
	}
	
	public void run(){
		if(StringUtil.emptyOrNull(token) == false){
			ResponseModel responseModel = null;
			// Timeouts are in seconds. Tokens made by Sender.createSenderResult begin with the
			// sender class name and method, which these prefix checks match; the second check wins
			// if both apply.
			int timeOut = SenderTimeOutSingleton.getInstance().timeOutValue;
            if (token.startsWith("CtripPaymentSender.sendGetVerfiyCode")) {
                timeOut = 50;
            }
            if (token.contains("sendCheckInSubmit") || token.contains("sendCheckInCraftMapSearch")) {
                timeOut = 40;
            }
			Map<String, ArrayBlockingQueue<ResponseModel>> map = ThreadPool.getInstance().getNowExeNames();
			if(map.containsKey(token)){
				try {
					System.currentTimeMillis();
					responseModel = map.get(token).poll(timeOut, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					LogUtil.d("Exception",e);
				}
				// A null result means the poll timed out or was interrupted; the token is marked
				// cancelled and a timeout error model is delivered instead.
				if(responseModel == null){
					ThreadStateManager.setThreadState(token, ThreadStateEnum.cancel);
					responseModel = createRespsonseModelForError();
				}
				BusinessController.putResponseModel(token, responseModel);
				// Pauses here while the wait flag is set; setWait(false) notifies this lock to
				// resume delivery.
				synchronized (lock) {
					if(wait){
						try {
							lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				if(handler != null && message != null){
					message.obj = token;
					handler.sendMessage(message);
				}
				
				if(dataReadThreadCallBack != null){
					dataReadThreadCallBack.onBusinessFinish(responseModel);
				}
				// 主任务还需逐个读取子任务的结果
				if(responseModel != null && responseModel.getTaskType() == 2){
					int taskCount = responseModel.getChildTaskCount();
					for(int index = 0; index < taskCount; index++){
						System.currentTimeMillis();
						try {
							responseModel = map.get(token).poll(timeOut, TimeUnit.SECONDS);
						} catch (InterruptedException e) {
							LogUtil.d("Exception",e);
						}
						if(responseModel == null){
							ThreadStateManager.setThreadState(token, ThreadStateEnum.cancel);
							continue;
						}
						BusinessController.putResponseModel(responseModel.getBusinessCode(), responseModel);
						synchronized (lock) {
							if(wait){
								try {
									lock.wait();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
						if(handler != null && message != null){
							// A copy is taken because the original Message was already sent, and
							// Android does not allow sending the same Message twice.
							Message childMessage = Message.obtain(message);
							childMessage.obj = responseModel.getBusinessCode();
							handler.sendMessage(childMessage);
						}
						if(dataReadThreadCallBack != null){
							dataReadThreadCallBack.onBusinessFinish(responseModel);
						}
					}
				}
				if(handler != null){
					handler = null;
				}
			}
			// Runs even when no queue was registered, so the token's pool entries are removed on
			// both paths.
			ThreadPool.getInstance().getNowExeNames().remove(token);
			ThreadPool.getInstance().removeResponseModel(token);
		}
	}

	/**
	 * Task type 1 keeps the child loop in run from starting for this error model.
	 */
	private ResponseModel createRespsonseModelForError() {
		ResponseModel responseModel = new ResponseModel();
		responseModel.setBusinessCode(token);
		responseModel.setTaskType(1);
		responseModel.setSuccess(false);
		responseModel.setCanceled(false);
		responseModel.setErrorCode(ServerExceptionDefine.EXP_REQUEST_TIMEOUT);
		responseModel.setErrorInfo(ServerExceptionDefine.getExceptionMsg(ServerExceptionDefine.EXP_REQUEST_TIMEOUT));
		return responseModel;
	}
	
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
	
    private Object lock = new Object();
    private boolean wait = false;
    public boolean isWait() {
        return wait;
    }

    /**
     * Only clearing the flag notifies the lock, under the same lock the reader checks it with.
     */
    public void setWait(boolean wait) {
        this.wait = wait;
        synchronized (lock) {
            if(wait == false){
                try {
                    lock.notify();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
