/*
 * Runs one communication task through the path its flags select and reports its duration and
 * outcome as a metric. It also performs a one-time client ID refresh over a short connection when
 * the configured ID still equals the default. doServer stamps start and end times on the task
 * around the chosen KeepAliveExecutor call and tags the metric with server, serial number, network
 * and connection type. refreshClientIDIfNeed serializes its own request, registers a thread state
 * under a unique token for the duration of the call, and saves a returned non-empty ID.
 */
package ctrip.business.comm;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.handle.Serialize;
import ctrip.business.model.ClientIDRequest;
import ctrip.business.model.ClientIDResponse;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.NetworkStateUtil;

import java.util.HashMap;

public class Executors {

	/**
	 * Set after the first attempt, successful or not, so later calls skip the refresh for the life
	 * of the class.
	 */
	private static boolean refreshClientIDFinished = false;

	public static void doServer(KeepAliveTask task,BusinessRequestEntity requestEntity){
		long serviceStartTimestamp=System.currentTimeMillis();
		task.startTime = DateUtil.getCurrentTime();
		//挡板服务
		if(task.isUseBaffle){
			 KeepAliveExecutor.doServiceForBaffle(task);
		//Payment业务处理
		}else if(KeepAliveConfig.isPaymentServices(task.businessCode)) {
			KeepAliveExecutor.doServiceForPayment(task);
		//短连接服务，直连通信
		}else if(requestEntity.isShortConn()){
			KeepAliveExecutor.doServiceByShort(task);
		}else{
			 KeepAliveExecutor.doService(task);
		}
		task.endTime = DateUtil.getCurrentTime();

		// The elapsed time is in seconds, so 1500 ms gives 1.5.
		double interval=(System.currentTimeMillis()-serviceStartTimestamp)/1000.0f;

		String networkInfo=NetworkStateUtil.getNetworkTypeForHybrid();
		/*
		Payment业务与短连接服务均记为短连接
		*/
		boolean isPaymentServices = KeepAliveConfig.isPaymentServices(task.businessCode);
		// Payment services count as short connections in the metric, so the value is "1" when
		// either condition holds.
		String  isShortConn=requestEntity.isShortConn()||isPaymentServices?"1":"0";

		HashMap<String,String> param=new HashMap<String,String>();
		param.put("businessCode",task.getBusinessCode());
		param.put("failTypeCode",task.getFailTypeCode());
		param.put("serverIP",task.getIpString());
		param.put("serverPort",task.getPortString());
		param.put("serialNumber",task.getSerialNumberString());
		param.put("networkInfo",networkInfo);
		param.put("requestCount",String.valueOf(task.requestCount));
		param.put("isShortConn",isShortConn);
		// Only NO_FAIL counts as success, and every other fail type reports o_task_fail with the
		// same tags.
		if(task.getFailType()== KeepAliveFailEnum.NO_FAIL){
			CommLogUtil.logMetrics("o_task_success",interval,param);
			
		}else{
			CommLogUtil.logMetrics("o_task_fail",interval,param);
		}

	}

	public static boolean refreshClientIDIfNeed() {
		boolean refreshed = false;
		String currentClientID = CommConfig.getInstance().getCommConfigSource().getClientID();
		String defaultClientID = CommConfig.getInstance().getCommConfigSource().getDefaultClientID();
		// The refresh is attempted only while the ID still equals the default and no earlier
		// attempt has run.
		if(!refreshClientIDFinished && currentClientID.equals(defaultClientID)) {
			//刷新ClientID
			long serviceStartTimestamp=System.currentTimeMillis();
			boolean isSuccess =false;
			String clientID = "";
			// The timestamp suffix gives the token for this thread-state entry, which is removed
			// in finally.
			String token = "refreshClientID" + System.currentTimeMillis();
			ThreadStateManager.setThreadState(token, ThreadStateEnum.activite);
			ClientIDRequest request = new ClientIDRequest();
			request.deviceID = CommConfig.getInstance().getCommConfigSource().getDeviceID();
			KeepAliveTask task = new KeepAliveTask(request.getRealServiceCode(), token);
			task.startTime = DateUtil.getCurrentTime();
			try {
				
				byte[] bodyBytes = Serialize.writeMessage(request);
				task.buileRequest(bodyBytes);

				task.ipStr = SocketFactory.getIP(task.businessCode);
				// true is passed as the first argument for the short connection used below.
				task.port = SocketFactory.getPort(true, task.businessCode);
				KeepAliveExecutor.doServiceByShort(task);
				if(task.isSuccess()) {
					ResponseDataBean responseDataBean = task.getResponseDataBean();
					// Success requires a successful task, response code 0 and a non-empty
					// clientID. Only then is the ID saved and true returned.
					if(responseDataBean.getResponseCode() == 0){
						ClientIDResponse response = (ClientIDResponse) Serialize.readMessage(responseDataBean.getBodyDate(), ClientIDResponse.class);
						clientID = response.clientID;
						if(clientID.length() > 0 ){
							isSuccess=true;
							refreshed = true;
							//保存ClientID
							CommConfig.getInstance().getCommConfigSource().saveClientID(clientID);
						} else {
							clientID = "";
						}
					}
				}
			} catch (Exception e) {
				refreshClientIDFinished = true;
			} finally {
				// Because the flag is set in finally, even an exception counts as the one attempt.
				// The fail metric then reports an empty newClientID.
				refreshClientIDFinished = true;
				task.endTime = DateUtil.getCurrentTime();
				ThreadStateManager.removeThreadState(token);
				HashMap<String,String> param = new HashMap<String,String>();
				param.put("newClientID", clientID);
				double interval=(System.currentTimeMillis()-serviceStartTimestamp)/1000.0f;
				if(isSuccess){
					CommLogUtil.logMetrics("o_clientid_success",interval,param);
				}else{
					CommLogUtil.logMetrics("o_clientid_fail",interval,param);
				}
			}
		}
		return refreshed;
	}
	
}
