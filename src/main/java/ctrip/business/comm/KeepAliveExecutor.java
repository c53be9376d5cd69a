/*
 * Runs one request either over a pooled long-lived connection or over a new short connection, and
 * resends once over a short connection when the task's fail type or the server's reply calls for
 * it. Each entry point except doServiceForBaffle adds the task to KeepAliveManager.taskSet while
 * it is in flight, so a cancel by token can find it, and removes it afterwards. After each send,
 * buileResponse parses the raw bytes into responseDataBean. A parsed response code of 2 makes the
 * request be rebuilt and sent again. A pooled connection goes back to the pool as idle only after
 * a successful long-connection exchange; otherwise it is removed.
 */
package ctrip.business.comm;

import ctrip.foundation.util.ExceptionUtil;

public class KeepAliveExecutor {
	
	public static void doService(KeepAliveTask task){

		// A request that could not be built has nothing to send, so the method returns before the
		// task is added to taskSet and nothing needs removing.
		if(task.getFailType() == KeepAliveFailEnum.BUILD_REQUEST_DATA_FAIL){
			return;
		}
		/********************************************第一步，设置任务集合********************************************/
		KeepAliveManager.taskSet.add(task);

		/********************************************第二步，从连接池获取长连接****************************************/
		ConnPool connPool = KeepAliveManager.getInstance().getConnPool();
		KeepAliveConnection conn = null;
		try {
			// A null result skips the send, and the resend checks below then act on the task's
			// fail type.
			conn = connPool.getObject(task);
			if(conn != null){
				conn.doOneDataComm(task);
				task.buileResponse();
			}
		} finally{//释放长连接
			if(conn != null){
				// The finally block runs even if doOneDataComm throws. Every path except an
				// uncanceled long-connection success removes the connection, so a connection in an
				// unknown state is not reused.
				if(task.isCanceled()){
					CommLogUtil.writeCommTraceLog(task, "服务已取消，删除长连接！");
					connPool.returnObject(conn, ConnectionStatus.remove);
				}else if(task.isResponseFromShortConn){
					CommLogUtil.writeCommTraceLog(task, "通信结果来自短链，删除长连接！");
					connPool.returnObject(conn, ConnectionStatus.remove);
				}else{
					if(task.isSuccess()){
						CommLogUtil.writeCommTraceLog(task, "通信成功，返还长连接！");
						connPool.returnObject(conn, ConnectionStatus.idle);
					}else{
						CommLogUtil.writeCommTraceLog(task, "通信失败，删除长连接！");
						connPool.returnObject(conn, ConnectionStatus.remove);
					}
				}
			}
		}
		
		/********************************************第三步，重发机制*************************************************/
		//当前任务被取消
		if(task.isCanceled()){
			//仅从集合中删除当前请求
			KeepAliveManager.taskSet.remove(task);
			return;
		}

		//当前连接获取失败、创建连接失败、发送数据失败
		if(!task.isResponseFromShortConn 
				&& 
				(
						task.getFailType() == KeepAliveFailEnum.GET_CONNECTION_FAIL 
						|| 
						task.getFailType() == KeepAliveFailEnum.CONNECTION_FAIL
						|| 
						task.getFailType() == KeepAliveFailEnum.SEND_DATA_FAIL
						)
				){
			// Only failures before any response arrives are resent here: no pooled connection,
			// connect failure or send failure. Read and parse failures are not resent, and a
			// result that already came from a short connection is not sent again.
			CommLogUtil.writeCommTraceLog(task, "将用短链重发,重发原因：" + task.getFailType() + "，异常信息：" + ExceptionUtil.getExceptionDetailInfor(task.getException()));
			reSenderForShort(task);
			// This parses the bytes that reSenderForShort copied into the original task; if the
			// resend failed, isSuccess is false and parsing is skipped.
			task.buileResponse();
		}

		//当前连接请求成功，但是服务端响应重试
		if(task.isSuccess() && !task.isCanceled() && task.getResponseDataBean().getResponseCode() == 2){
			// This check is reached after a direct long-connection success and also after a
			// successful resend above, so a code-2 reply can cause a second short-connection send.
			CommLogUtil.writeCommTraceLog(task, "将用短链重发,重发原因：服务端下发的code=2");
			
			//重发请求前，重新生成请求报文
			task.reBuileRequest();
			//设置失败状态
			task.setFailType(KeepAliveFailEnum.RESPONSE_REPEAT_FAIL);
			reSenderForShort(task);
			task.buileResponse();
		}
		
		//仅从集合中删除当前请求
		KeepAliveManager.taskSet.remove(task);
	}
	
	/**
	 * Archives and clears the task's result, sends a copy of it over a new ShortConnection, then
	 * merges the outcome into the original. The copy has the same token and sits in taskSet during
	 * the send, so cancelConnectByToken reaches it too. If the copy was canceled, the original
	 * keeps its reset state with no response data.
	 */
	private static void reSenderForShort(KeepAliveTask task){
		task.resetResult();
		KeepAliveTask taskForShort = task.copy();
		KeepAliveManager.taskSet.add(taskForShort);
		ShortConnection shortConn = new ShortConnection();
		shortConn.doOneDataComm(taskForShort);
		KeepAliveManager.taskSet.remove(taskForShort);
		//当前任务是否被取消
		if(!taskForShort.isCanceled()){
			//将重发请求中的通信结果放入原请求中
			if(taskForShort.isSuccess()){
				task.setResponseData(taskForShort.getResponseData());
				// The copy's attempt count is added to the original's, so requestCount totals
				// attempts over both connection types.
				task.requestCount = task.requestCount + taskForShort.requestCount;
			}else{
				task.setFailType(taskForShort.getFailType());
				task.setException(taskForShort.getException());
				task.requestCount = task.requestCount + taskForShort.requestCount;
			}
			// The endpoint and the short-connection flag are copied on success and on failure
			// alike, so they describe the last attempt made.
			task.ipStr = taskForShort.ipStr;
			task.port = taskForShort.port;
			task.isResponseFromShortConn = true;
		}
	}
	
	/**
	 * Sends over short connections only. It retries once on connect or send failure, and on
	 * header-read failure unless the business code is configured for no resend. A code-2 reply
	 * then causes one more send. The same task and ShortConnection are reused for every send, with
	 * no copy.
	 */
	public static void doServiceByShort(KeepAliveTask task){
		//创建请求报文失败则不发送
		if(task.getFailType() == KeepAliveFailEnum.BUILD_REQUEST_DATA_FAIL){
			return;
		}
		KeepAliveManager.taskSet.add(task);
		ShortConnection conn = new ShortConnection();
		conn.doOneDataComm(task);
		//第一次连接或者响应异常,进行重试
		if(task.getFailType() == KeepAliveFailEnum.CONNECTION_FAIL 
				|| task.getFailType() == KeepAliveFailEnum.SEND_DATA_FAIL
				|| (task.getFailType() == KeepAliveFailEnum.RECEIVE_LENGTH_FAIL && !KeepAliveConfig.isNoReSenderBusinessCode(task.getBusinessCode()))
				)
		{
			CommLogUtil.writeCommTraceLog(task, "将用短链重发,重发原因：" + task.getFailType() + "，异常信息：" + ExceptionUtil.getExceptionDetailInfor(task.getException()));
			//第一次读报文头失败进行封包刷新重试policy
			if(task.getFailType() == KeepAliveFailEnum.RECEIVE_LENGTH_FAIL){
				// Only a header-read failure regenerates requestData and serialNumber from the
				// stored body; the other retried failures resend the same bytes.
				task.reBuileRequest();
			}
			//重置失败状态
			task.resetResult();
			// needRetryPort is set only before the retry send; what it changes happens inside
			// ShortConnection.
			task.needRetryPort = true;
			conn.doOneDataComm(task);
		}
		task.buileResponse();
		//第二次连接请求成功，但是服务端响应重试
		if(task.isSuccess() && !task.isCanceled() && task.getResponseDataBean().getResponseCode() == 2){
			//重发则将实际最后结果设置成重发
			task.setFailType(KeepAliveFailEnum.RESPONSE_REPEAT_FAIL);
			CommLogUtil.writeCommTraceLog(task, "将用短链重发,重发原因：服务端下发的code=2");
			task.reBuileRequest();
			// Calling resetResult after setFailType archives RESPONSE_REPEAT_FAIL in the trace and
			// sets isSuccess back to true before the resend.
			task.resetResult();
			conn.doOneDataComm(task);
			task.buileResponse();
		}
		// Set on every path that gets past the build check, including failure and cancel.
		task.isResponseFromShortConn = true;
		KeepAliveManager.taskSet.remove(task);
	}
	
	/**
	 * Works like the retry in doServiceByShort, with three differences: it stops at once if the
	 * task is already unsuccessful, it retries header-read failures for every business code, and
	 * it has no code-2 resend.
	 */
	public static void doServiceForPayment(KeepAliveTask task){
		if(!task.isSuccess()){
			return;
		}
		KeepAliveManager.taskSet.add(task);
		ShortConnection conn = new ShortConnection();
		conn.doOneDataComm(task);
		//第一次连接或者响应异常,进行重试
		if(task.getFailType() == KeepAliveFailEnum.CONNECTION_FAIL 
				|| task.getFailType() == KeepAliveFailEnum.SEND_DATA_FAIL
				|| task.getFailType() == KeepAliveFailEnum.RECEIVE_LENGTH_FAIL 
				)
		{
			//第一次读报文头失败进行封包刷新重试policy
			if(task.getFailType() == KeepAliveFailEnum.RECEIVE_LENGTH_FAIL){
				task.reBuileRequest();
			}
			//重置失败状态
			task.resetResult();
			task.needRetryPort = true;
			conn.doOneDataComm(task);
		}
		task.buileResponse();
		task.isResponseFromShortConn = true;
		KeepAliveManager.taskSet.remove(task);
	}
	
	/**
	 * A single short-connection send and parse, with no retry. The task is never added to taskSet,
	 * so cancelConnectByToken cannot find it.
	 */
	public static void doServiceForBaffle(KeepAliveTask task){
		if(!task.isSuccess()){
			return;
		}
		ShortConnection conn = new ShortConnection();
		conn.doOneDataComm(task);
		task.buileResponse();
	}
}
