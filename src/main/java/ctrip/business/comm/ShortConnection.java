/*
 * Runs one request and response exchange over a fresh socket that is closed right afterwards.
 * doOneDataComm calls connect, send, receiveLength and receiveBody in that order on a
 * KeepAliveTask. Each step returns at once when the task is canceled or has already failed, so the
 * first failure skips the rest and stays recorded on the task. Afterwards the outcome is logged as
 * a timing metric and reported to SocketFactory, which raises or lowers the weight of the server
 * IP used. When connecting fails, reConnectByOtherPort walks the configured port list for another
 * port.
 */
package ctrip.business.comm;

import ctrip.foundation.util.ExceptionUtil;
import ctrip.foundation.util.NetworkStateUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

public class ShortConnection extends AbstractConnection{
	@Override
	public String toString() {
		return "ShortConn [ip=" + ip + ", port=" + port + ", createTime="
				+ createTime + "]";
	}
	
	public ShortConnection(){
		this.createTime=System.currentTimeMillis();
		this.lastUseTime=System.currentTimeMillis();
	}

	@Override
	public void doOneDataComm(KeepAliveTask task){
		long serviceStartTimestamp = System.currentTimeMillis();
		task.requestCount++;
		// The task refers to this connection only while the exchange runs; the reference is
		// cleared before the socket closes.
		task.setConn(this);
		this.connect(task);
		this.send(task);
		this.receiveLength(task);
		this.receiveBody(task);
		task.setConn(null);
		this.doClose();
		
		String networkInfo = NetworkStateUtil.getNetworkTypeForHybrid();
		HashMap<String,String> param = new HashMap<String,String>();
		param.put("businessCode",task.getBusinessCode());
		param.put("failTypeCode",task.getFailTypeCode());
		param.put("serverIP",task.getIpString());
		param.put("serverPort",task.getPortString());
		param.put("serialNumber",task.getSerialNumberString());
		param.put("networkInfo",networkInfo);

		// Elapsed time in seconds: 1500 ms gives 1.5.
		double interval = (System.currentTimeMillis() - serviceStartTimestamp) / 1000f;  
		// The IP is reported whether or not the exchange succeeded, so failing IPs lose weight and
		// later weighted selection can move away from them.
		if(task.getFailType() == KeepAliveFailEnum.NO_FAIL){
			CommLogUtil.logMetrics("o_s_task_success",interval,param);
			SocketFactory.reportIP(task.ipStr, true);
		}else{
			CommLogUtil.logMetrics("o_s_task_fail", interval,param);
			SocketFactory.reportIP(task.ipStr, false);
		}
	}
	private void connect(KeepAliveTask task){
		if(task.isCanceled() || !task.isSuccess() ) return;
		// If no IP and port can be set up from the task, nothing touches the network.
		if(! this.setupIpAndPortByTask(task,false)) return;
		try {
            // A task flagged for port retry skips its assigned port and goes straight to the other
            // ports.
            if(task.needRetryPort){
                this.reConnectByOtherPort(task);
            }else{
                this.socket = SocketFactory.createSocket(ip, port);
            }
            CommLogUtil.writeCommTraceLog(task,"创建sokect："+"["+this.ip+":"+this.port+"]"+"成功");
        } catch (SocketTimeoutException e) {
            // A connect timeout is marked as a failure but then gets a second chance on other
            // ports. This catch must come before the IOException one because
            // SocketTimeoutException is a subclass of it; any other IO error ends the attempt.
            task.setFailType(KeepAliveFailEnum.CONNECTION_FAIL);
            task.setException(e);
            this.reConnectByOtherPort(task);
		}catch (IOException e) {
			CommLogUtil.writeCommTraceLog(task, "创建 sokect："+"["+this.ip+":"+this.port+"]"+"失败:" + e.toString());
			task.setFailType(KeepAliveFailEnum.CONNECTION_FAIL);
			task.setException(e);
		}
	}
	
	private void reConnectByOtherPort(KeepAliveTask task){
		// Locking on the class makes port retries from all short connections run one at a time.
		synchronized(ShortConnection.class){
			ArrayList<Integer> portArray;
            boolean isPaymentService = KeepAliveConfig.isPaymentServices(task.businessCode);
            if(isPaymentService){
                portArray = KeepAliveConfig.getPaymentPorts();
			}else{
                portArray = KeepAliveConfig.getMainPorts();
            }
			// Skips the hot port and the port already tried. The loop stops at the first port that
			// connects.
			for(int port : portArray){
                // Example: for ports [A, B, C] with hot port A and task.port B, only C is tried.
                if(isPaymentService){
                    if(port== CommConfig.getInstance().getCommConfigSource().getPaymentHotShortPort()||port==task.port)
                        continue;
                    }else{
                    if(port== CommConfig.getInstance().getCommConfigSource().getMainHotShortPort()||port==task.port)
                        continue;
                };
				// Clearing the failure left by the previous attempt lets a later success leave the
				// task successful; if every port fails, only the last failure remains.
				if(!task.isSuccess())task.resetResult();
				try {
					// task.port is set before the attempt, so after a total failure it holds the
					// last port tried.
					task.port = port;
					this.socket = SocketFactory.createSocket(this.ip, port);	
					CommLogUtil.writeCommTraceLog(task,"选端口重联成功，新的端口："+port);
					break;
				} catch (IOException e) {
					task.setFailType(KeepAliveFailEnum.CONNECTION_FAIL);
					task.setException(e);
				}
			}
		}
	}
	private void send(KeepAliveTask task){
		if(task.isCanceled() || !task.isSuccess() ) return;
		byte[] requestByte = task.getRequestData();
		try {
			this.socket.getOutputStream().write(requestByte);
			CommLogUtil.writeCommTraceLog(task, "发送数据成功！");
		} catch (Exception e) {
			task.setFailType(KeepAliveFailEnum.SEND_DATA_FAIL);	
			task.setException(e);
			CommLogUtil.writeCommTraceLog(task,"发送数据失败："+ExceptionUtil.getExceptionDetailInfor(e));
		}
	}
	private void receiveLength(KeepAliveTask task){
		if(task.isCanceled() || !task.isSuccess() ) return;
		int maxLength = -1;
		try {
			int timeOut = KeepAliveConfig.getReadTimeOut(task.getBusinessCode(),false);
			// This per-business read timeout replaces the one SocketFactory set when the socket
			// was created.
			this.socket.setSoTimeout(timeOut);
			maxLength = CommUtil.readLength(this.socket.getInputStream());
			CommLogUtil.writeCommTraceLog(task, "读取报文长度成功！"+"Length="+maxLength);
		} catch (Exception e) {	
			task.setFailType(KeepAliveFailEnum.RECEIVE_LENGTH_FAIL);	
			task.setException(e);
			CommLogUtil.writeCommTraceLog(task, "读取报文长度失败："+ExceptionUtil.getExceptionDetailInfor(e));
		}
		// The length is stored even on failure, leaving -1; receiveBody then does not read,
		// because the failed task makes it return early.
		task.setResponseLength(maxLength);
	}
	private void receiveBody(KeepAliveTask task){
		if(task.isCanceled() || !task.isSuccess() ) return;
		byte[] inputeByte = null;
		int maxLength = task.getResponseLength();
		try {
			inputeByte = CommUtil.readData(this.socket.getInputStream(), maxLength,READ_BUFFER_LENGTH);
			CommLogUtil.writeCommTraceLog(task, "读取报文成功！");
		} catch (Exception e) {	
			task.setFailType(KeepAliveFailEnum.RECEIVE_BODY_FAIL);	
			task.setException(e);
			CommLogUtil.writeCommTraceLog(task, "读取报文失败："+ExceptionUtil.getExceptionDetailInfor(e));
		}
		// After a failed read, null is stored as the response data.
		task.setResponseData(inputeByte);
	}
	@Override
	public void doClose(){
		// If close throws, socket, ip and port keep their values, since the resets come after the
		// close call.
		if(this.socket != null){
			try {
				this.socket.close();
				this.socket = null;
				this.ip = "";
				this.port = 0;
				CommLogUtil.writeCommTraceLog("doClose", "调用了doClose,关闭了短连链路："+this);
			} catch (IOException e) {
				CommLogUtil.e("doClose Exception", e);
			}
		}
	}

}
