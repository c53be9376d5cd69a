/*
 * Runs one request and response over a persistent socket that is reused across tasks.
 * doOneDataComm drives connect, send and receive in that order; each step returns early once the
 * task is canceled or has recorded a failure. It then logs a success or failure metric and reports
 * the server IP. The socket, ip, port and timestamps come from AbstractConnection and are shared
 * by every task run on this object. For codes that may be resent, receive waits 5000 ms for the
 * length header; if that fails, it races a continued read on the old socket against a new
 * ShortConnection and takes the first result that succeeds.
 */
package ctrip.business.comm;

import ctrip.foundation.util.ExceptionUtil;
import ctrip.foundation.util.NetworkStateUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;

public class KeepAliveConnection extends AbstractConnection{

	/**
	 * Counts requests sent since the socket was last created: connect resets it and send
	 * increments it.
	 */
	private long requestCount = 0;
	
	public KeepAliveConnection(){
		createTime = System.currentTimeMillis();
		lastUseTime = System.currentTimeMillis();
	}
	
	@Override
	public String toString(){
		return "Conn [ip=" + ip + ", port=" + port + ", createTime=" + createTime + "]";
	}
	
	/**
	 * The task points at this connection only between setConn(this) and setConn(null). The metric
	 * interval is in seconds, so 2350 ms elapsed is logged as 2.35.
	 */
	@Override
	public void doOneDataComm(final KeepAliveTask task) {		
		long serviceStartTimestamp = System.currentTimeMillis();
		
		task.requestCount ++ ;
		task.setConn(this);
		connect(task);
		send(task);
		receive(task);
		task.setConn(null);
		
		String networkInfo = NetworkStateUtil.getNetworkTypeForHybrid();
		
		HashMap<String,String> param = new HashMap<String,String>();
	    param.put("businessCode",task.getBusinessCode());
	    param.put("failTypeCode",task.getFailTypeCode());		   		      
	    param.put("serverIP",task.getIpString()); 
	    param.put("serverPort",task.getPortString()); 
	    param.put("serialNumber",task.getSerialNumberString()); 
	    param.put("networkInfo",networkInfo); 

        double interval = (System.currentTimeMillis()  - serviceStartTimestamp) / 1000F;
        
        // Any fail type other than NO_FAIL, whether it was set in connect, send or receive, counts
        // as a failure for both the metric and the IP report.
        if(task.getFailType() == KeepAliveFailEnum.NO_FAIL){
        	CommLogUtil.logMetrics("o_l_task_success", interval, param);
        	SocketFactory.reportIP(task.ipStr, true);
        }else{
        	CommLogUtil.logMetrics("o_l_task_fail", interval, param);
        	SocketFactory.reportIP(task.ipStr, false);
        }
	}
	
	/**
	 * An open, connected socket is reused and its ip and port are copied into the task. Otherwise
	 * setupIpAndPortByTask sets up an address, a new socket is created, and requestCount and
	 * createTime are reset. A creation error marks the task CONNECTION_FAIL, which makes send and
	 * receive skip.
	 */
	private void connect(KeepAliveTask task){
		if(!task.isCanceled() && task.isSuccess()){
			lastUseTime = System.currentTimeMillis();
		}else{
			return ;
		}
		
		//已经链接上，不需要重新链接;
		if(socket != null && !socket.isClosed() && socket.isConnected()){
			 task.ipStr = ip;
			 task.port = port;
			 CommLogUtil.writeCommTraceLog(task, "使用原长联sokect：[" + ip + ":" + port + "]");
		}else{
		     if(!setupIpAndPortByTask(task, true)){
		    	 return;
		     }
		     
		     requestCount = 0;
		     createTime = System.currentTimeMillis();
		     
		     try{
				socket =  SocketFactory.createSocket(ip, port);
				CommLogUtil.writeCommTraceLog(task, "创建长联sokect：[" + ip + ":" + port + "]成功");
		     }catch(Exception e){
		    	task.setFailType(KeepAliveFailEnum.CONNECTION_FAIL);
		    	task.setException(e);
		    	CommLogUtil.writeCommTraceLog(task, "创建长联sokect：[" + ip + ":" + port + "]失败:" + e.toString());
		     }
		}
		lastUseTime = System.currentTimeMillis();
	}
	
	private void send(KeepAliveTask task){
		if(task.isCanceled() || !task.isSuccess()){
			return ;
		} 
		
		// The counter goes up before the write, so it includes attempts whose write then fails.
		requestCount ++;
		
		byte[] requestByte = task.getRequestData();
		try{
		     socket.getOutputStream().write(requestByte);
		     CommLogUtil.writeCommTraceLog(task, "发送数据成功！");
		}catch(IOException e){
			task.setFailType(KeepAliveFailEnum.SEND_DATA_FAIL);
			task.setException(e);
			 CommLogUtil.writeCommTraceLog(task, "发送数据失败：" + ExceptionUtil.getExceptionDetailInfor(e));
		}
		
		lastUseTime = System.currentTimeMillis();
	}
	
	private void receive(final KeepAliveTask task){
		if(task.isCanceled() || !task.isSuccess()){
			return ;
		}
		
		// Codes that must not be resent read the header and body with the full per-code timeout
		// and no fallback, because the fallback path sends the request again over a short
		// connection.
		if(KeepAliveConfig.isNoReSenderBusinessCode(task.getBusinessCode())){
			receiveLength(task, KeepAliveConfig.getReadTimeOut(task.businessCode, false));
 		    receiveBody(task);
		}
		else{
		  CommLogUtil.writeCommTraceLog(task, "开始尝试5秒内读报文头。");
		  receiveLength(task, KeepAliveConfig.TRY_READ_TIMEOUT);
		  
		  if(task.isCanceled()){
			  CommLogUtil.writeCommTraceLog(task, "服务已被取消");
			  return ;
		  }
		  
		  if(task.isSuccess()){
			  CommLogUtil.writeCommTraceLog(task, "5秒内读报文头  成功！");
			  receiveBody(task);
		  }else{
			  CommLogUtil.writeCommTraceLog(task, "5秒内读报文头  失败！失败原因：" + ExceptionUtil.getExceptionDetailInfor(task.getException()));
			  
			  //----------------------------------------发动 新线程，接着 参赛----------------------------------------
			  task.resetResult();
			  KeepAliveTask taskForLong = task.copy();
			  
			  // A capacity of 2 holds both threads' results, so neither put blocks and the second
			  // result is still there for the second take.
			  final ArrayBlockingQueue<KeepAliveTask> blockingQueue = new ArrayBlockingQueue<KeepAliveTask>(2);
			  
			  //老的长连。
			  Thread oldReadThread = new Thread(new Runnable() {

				@Override
				public void run() {
					CommLogUtil.writeCommTraceLog(task, "开始在新线程上、老的长连 链路上 继续读数据！");
					// The old-socket reader gets the per-code timeout minus TRY_READ_TIMEOUT; for
					// a default code outside the test environment that is 15000 - 5000 = 10000 ms.
					int timeOut = KeepAliveConfig.getReadTimeOut(task.getBusinessCode(), true);
					receiveLength(taskForLong, timeOut);
					receiveBody(taskForLong);
					
					CommLogUtil.writeCommTraceLog(task, "结束在新线程上、老的长连 链路上 继续读数据!,通信结果：" + taskForLong.isSuccess());
					 try {
						 blockingQueue.put(taskForLong);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
            });
			  
			  oldReadThread.start();
			  
			  //短连。
			  final KeepAliveTask taskForShort = task.copy();
		      Thread shortConThread = new Thread(new Runnable() {

				@Override
				public void run() {
					CommLogUtil.writeCommTraceLog(task, "开始在新线程上、用短连 发服务！");
					//必须Add进take set中，防止服务提前完成，但“处理返回任务”流程因上一次占位完成，而导致 操作因MAP不存在而 失败。
					KeepAliveManager.taskSet.add(taskForShort);
					
					ShortConnection shortConn = new ShortConnection();
					shortConn.doOneDataComm(taskForShort);
					
					KeepAliveManager.taskSet.remove(taskForShort);
					
					CommLogUtil.writeCommTraceLog(task, "结束在新线程上、用短连 发服务!,通信结果：" + taskForShort.isSuccess());
					
					 try {
						 blockingQueue.put(taskForShort);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
	          });
		      
		      shortConThread.start();
		      
			  try{
			        // Blocks until the first of the two threads puts its copy; the identity check
			        // tells which copy it was.
			        KeepAliveTask backTask = blockingQueue.take();
			        task.isResponseFromShortConn = (backTask == taskForShort);
			        CommLogUtil.writeCommTraceLog(task, "第一次返回的是：" + (task.isResponseFromShortConn ? "短链" : "长联") +",通信结果：" + backTask.isSuccess());
			        
			        // The old-link reader is still running; close its socket and wait for it to end.
			        if(task.isResponseFromShortConn && (backTask.isCanceled() || backTask.isSuccess())){
			        	// Closing the shared socket makes the blocked read in the old-socket
			        	// thread end with an exception, so join returns without waiting out that
			        	// thread's timeout.
			        	doClose();
			        	oldReadThread.join();
			        }
			        
			        //被取消时，直接返回。 不探了，看第二个，那肯定会取消成功。 这个的目的是，保证服务的幂等型。  
			        //不会是 第二个人，已经取消了，这个人无怨无悔。这是不可能的，不探了，都不会再回复。
			        if(backTask.isCanceled()){
			        	return;
			        }
			        
			        // A successful first result supplies the response data. Otherwise the second
			        // result decides, and its fail type and exception are copied onto the original
			        // task.
			        if(backTask.isSuccess()){
			    	    task.setResponseData(backTask.getResponseData());
			        }else{
			    	    backTask = blockingQueue.take();
			    	    task.isResponseFromShortConn = (backTask == taskForShort);
				    	CommLogUtil.writeCommTraceLog(task, "第二次返回的是：" + (task.isResponseFromShortConn ? "短链" : "长联") +",通信结果：" + backTask.isSuccess());
			    	    
				    	//被取消时，直接返回。 此返回的取消，直接返回，再不回复了，因为短连上的服务已被取消。 第一次回复时已经探过了，失败就失败了。
				    	if(backTask.isCanceled()){
				         return;
				    	}
			    	    
				    	if(backTask.isSuccess()){
				    	   task.setResponseData(backTask.getResponseData());
				    	}else{
				    	   task.setFailType(backTask.getFailType());
				    	   task.setException(backTask.getException());
				    	}
			        }
			        // The address is taken from the short copy so that doOneDataComm logs and
			        // reports the server that actually answered.
			        if(task.isResponseFromShortConn){
			        	task.ipStr = backTask.ipStr;
			        	task.port = backTask.port;
			        }
			  }catch (InterruptedException e) {
				  // An interruption while waiting on the queue is recorded as a length-read
				  // failure.
				  task.setFailType(KeepAliveFailEnum.RECEIVE_LENGTH_FAIL);
				  task.setException(e);
			      CommLogUtil.writeCommTraceLog(task, "读取报文长度失败：" + ExceptionUtil.getExceptionDetailInfor(e));
			  }
		  }
		}
		lastUseTime = System.currentTimeMillis();
	}
	
	/**
	 * Sets the socket read timeout before reading the length prefix. On any exception the length
	 * stays -1 and is still stored, but receiveBody then skips because the task has failed.
	 */
	private void receiveLength(KeepAliveTask task, int timeOut){
		if(task.isCanceled() || !task.isSuccess()){
			return ;
		}
		
		int maxLength = -1;
		try{
			 socket.setSoTimeout(timeOut);                
			 maxLength = CommUtil.readLength(socket.getInputStream());
			 CommLogUtil.writeCommTraceLog(task, "读取报文长度成功！Length=" + maxLength);
		}catch(Exception e){
			  task.setFailType(KeepAliveFailEnum.RECEIVE_LENGTH_FAIL);
			  task.setException(e);
			  CommLogUtil.writeCommTraceLog(task, "读取报文长度失败：" + ExceptionUtil.getExceptionDetailInfor(e));
		}
        task.setResponseLength(maxLength); 
	}
	
	/**
	 * Reads a body of the length stored by receiveLength from the same socket stream. On failure,
	 * null is stored as the response data.
	 */
	private void receiveBody(KeepAliveTask task){
		if(task.isCanceled() || !task.isSuccess()){
			return ;
		}
		
		byte[] inputeByte = null;
		int maxLength = task.getResponseLength();
		try{
		    inputeByte = CommUtil.readData(socket.getInputStream(), maxLength, READ_BUFFER_LENGTH);
		    CommLogUtil.writeCommTraceLog(task, "读取报文成功！");
		}catch(Exception e){
		    task.setFailType(KeepAliveFailEnum.RECEIVE_BODY_FAIL);
		    task.setException(e);
		    CommLogUtil.writeCommTraceLog(task, "读取报文失败：" + ExceptionUtil.getExceptionDetailInfor(e));
		}
		task.setResponseData(inputeByte);
	}

	 /**
	  * Does nothing when there is no socket. socket, ip and port are cleared only after close
	  * succeeds, so the next connect opens a new socket.
	  */
	 @Override
	 public void doClose(){
		 if(socket != null){
			 try{
			     socket.close();
			     socket = null;
			     ip = "";
			     port = 0;
			     CommLogUtil.writeCommTraceLog("doClose", "调用了doClose,关闭了长连链路：" + this);
			 }catch(Exception e){
				 CommLogUtil.writeCommTraceLog("doClose", "调用了doClose,出现异常：" + this);
			 }
		 }
	 }
	 
	 public long getRequestCount(){
		 return requestCount;
	 }
}
