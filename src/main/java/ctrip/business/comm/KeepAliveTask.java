/*
 * Carries one request's state through sending: request bytes, raw and parsed response, success
 * flag, fail type and exception, and the endpoint used. buileRequest and reBuileRequest produce
 * framed bytes and a serial number through ProcoltolHandle. buileResponse parses responseData only
 * when the task succeeded and was not canceled. resetResult archives the current failure into
 * taskTraceList and clears the result fields before a retry. Cancellation is read from
 * ThreadStateManager by token, and getFailTypeDescription and getFailTypeCode turn the fail type
 * into text and a bracketed negative code.
 */
package ctrip.business.comm;

import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.foundation.util.StringUtil;

import java.net.URL;
import java.util.ArrayList;

public class KeepAliveTask {
	
	//由使用方赋值
	public String businessCode = "";
	public String token = "";

	//组装的协议报文
	private byte[] requestBodyData = null;//不包含任何头部信息的协议包
	/**
	 * The full packet built from requestBodyData; copy passes on only this array reference, not
	 * requestBodyData.
	 */
	public byte[] requestData = null;
	
	//响应相关的参数
	private int responseLength = 0;
	private byte[] responseData = null;

	public ResponseDataBean responseDataBean = null;

	/**
	 * Starts true and is cleared through setFailType with a non-null value or through setSuccess;
	 * resetResult sets it back to true.
	 */
	private boolean isSuccess = true;
	
	private KeepAliveFailEnum failType = KeepAliveFailEnum.NO_FAIL;
	private Exception exception = null;
	
	public String ipStr = "";
	public int port = 0;
	public URL url = null;
	public boolean isUseBaffle = false;
	
	private AbstractConnection conn = null;
	
	public boolean isResponseFromShortConn = false;//通信结果是否来自短链
	
	public ArrayList<TaskExpTraceModel> taskTraceList = new ArrayList<TaskExpTraceModel>();
	
	public String startTime = "";
	public String endTime = "";
	
	public long serialNumber = 0;
	
	public boolean needRetryPort = false;
	public int requestCount = 0;//一个task走完流程时，总共请求的次数
	
	public KeepAliveTask(String businessCode,String token){
		this.businessCode = businessCode;
		this.token = token;
	}
	
	/**
	 * The copy shares the business code, token and requestData array; result fields, endpoint,
	 * trace list and requestCount start fresh.
	 */
	public KeepAliveTask copy(){
		KeepAliveTask newtask = new KeepAliveTask(this.businessCode,this.token);
		newtask.setRequestData(this.requestData);
		return newtask;
	}
	
	public synchronized boolean isCanceled(){
		ThreadStateEnum state = ThreadStateManager.getThreadState(token);
		// A token with no recorded state reads as canceled, the same as an explicit cancel.
		return (state == null || state == ThreadStateEnum.cancel);
	}
	
	/**
	 * 请求取消时，主动关闭连接，或唤醒等待连接的线程
	 */
	public synchronized void cancel(){
		try {
			// With no connection attached, the task may be waiting on the pool, so waiting threads
			// are woken. Both methods are synchronized on the task, so cancel and isCanceled do
			// not interleave.
			if(conn != null){
				conn.doClose();
				CommLogUtil.writeCommTraceLog(this, "取消服务时，关闭了连接");
			}
			else{
				ConnPool connPool = KeepAliveManager.getInstance().getConnPool();
				connPool.notifyWaitThread();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public RequestDataBean buileRequest(byte[] request){
		RequestDataBean dataBean = null;
		try {
			// The body is stored before building so reBuileRequest has it. A build failure sets
			// BUILD_REQUEST_DATA_FAIL, which makes the executor entry points skip the send, and
			// the method then returns null.
			requestBodyData = request;
			dataBean = ProcoltolHandle.buileRequest(request,businessCode);
			requestData = dataBean.totelData;
			this.serialNumber = dataBean.serialNumber;
			CommLogUtil.writeCommTraceLog(this, "生成请求报文成功!");
		} catch (Exception e) {
			setFailType(KeepAliveFailEnum.BUILD_REQUEST_DATA_FAIL);//组装报文失败
			this.exception = e;
		}
		return dataBean;
	}
	
	public void reBuileRequest(){
		try {
			// Replaces requestData and serialNumber with freshly built values, for resends that
			// must not reuse the previous packet.
			RequestDataBean dataBean = ProcoltolHandle.buileRequest(requestBodyData,businessCode);
			this.requestData = dataBean.totelData;
			this.serialNumber = dataBean.serialNumber;
			CommLogUtil.writeCommTraceLog(this, "生成请求报文成功!");
		} catch (Exception e) {
			setFailType(KeepAliveFailEnum.BUILD_REQUEST_DATA_FAIL);//组装报文失败
			this.exception = e;
		}
	}
	
	public void buileResponse(){
		//如果通信失败或已取消，则不进行解析
		if(isSuccess() && !isCanceled())
		{
			try {
				// A parse failure turns a successful transfer into BUILD_RESPONSE_DATA_FAIL with
				// isSuccess false, so the executor's code-2 checks skip the task.
				responseDataBean = ProcoltolHandle.buileResponse(getResponseData());
				CommLogUtil.writeCommTraceLog(this, "解析报文成功!");
			} catch (Exception e) {
				setFailType(KeepAliveFailEnum.BUILD_RESPONSE_DATA_FAIL);//解析报文失败
				this.exception = e;
			}
		}
	}
	
	//记录本次失败信息后重置
	public void resetResult(){
		// For example, after a send failure and one resend, taskTraceList holds one entry with the
		// first fail type and endpoint. ipStr and port are archived but not cleared.
		TaskExpTraceModel expTrace = new TaskExpTraceModel();
		expTrace.failType = failType;
		expTrace.exception = exception;
		expTrace.ipStr = ipStr;
		expTrace.port = port;
		taskTraceList.add(expTrace);
		
		this.isSuccess = true;
		this.failType = KeepAliveFailEnum.NO_FAIL;
		this.exception = null;
		this.responseLength = 0;
		this.responseData = null;
		this.responseDataBean = null;
		this.isResponseFromShortConn = false;
	}
	
	public int getResponseLength() {
		return responseLength;
	}

	public void setResponseLength(int length) {
		this.responseLength = length;
	}
	
	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	
	
	public String getBusinessCode() {
		return businessCode;
	}

	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}


	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public AbstractConnection getConn() {
		return conn;
	}

	public void setConn(AbstractConnection _conn) {
		this.conn = _conn;
	}

	public byte[] getRequestData() {
		return requestData;
	}

	public void setRequestData(byte[] requestData) {
		this.requestData = requestData;
	}

	public byte[] getResponseData() {
		return responseData;
	}

	public void setResponseData(byte[] responseData) {
		this.responseData = responseData;
	}

	public KeepAliveFailEnum getFailType() {
		return failType;
	}

	public void setFailType(KeepAliveFailEnum netFailType) {
		// Any non-null type, NO_FAIL included, marks the task unsuccessful; null is stored without
		// touching isSuccess.
		if(netFailType != null){
			this.isSuccess = false;
		}
		this.failType = netFailType;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public ResponseDataBean getResponseDataBean() {
		return responseDataBean;
	}
	
	public void setResponseDataBean(ResponseDataBean responseDataBean) {
		this.responseDataBean = responseDataBean;
	}
	
	public String getIpString(){
		return ipStr;
	}
	
	public String getPortString(){
		return String.valueOf(port);
	}
	
	public String getSerialNumberString(){
		return String.valueOf(serialNumber);
	}
	
	public String getFailTypeDescription(){
		String description = "";
		
		// A null fail type gets its own description, separate from the enum cases.
		if(failType == null){
			description = "FailType失败";
		}
		else{
			switch (failType) {
			case NO_FAIL:
				description = "正常";
				break;
			case GET_CONNECTION_FAIL:
				description = "从连接池获取长连接";
				break;
			case CONNECTION_FAIL:
				description = "创建连接";
				break;
			case SEND_DATA_FAIL:
				description = "发送数据";
				break;
			case RECEIVE_LENGTH_FAIL:
				description = "读报文头";
				break;
			case RECEIVE_BODY_FAIL:
				description = "读报文体";
				break;
			case BUILD_REQUEST_DATA_FAIL:
				description = "创建请求报文";
				break;
			case BUILD_RESPONSE_DATA_FAIL:
				description = "解析返回报文";
				break;
			case SERIALIZE_REQUEST_FAIL:
				description = "序列化请求报文";
				break;
			case SERIALIZE_RESPONSE_FAIL:
				description = "序列化返回报文";
				break;
			case RESPONSE_REPEAT_FAIL:
				description = "服务端下发需要重试";
				break;
			case GET_IP_FAIL:
				description = "获取IP地址";
				break;
			default:
				description = "未知";
				break;
			}
		}
		return description;
	}
	
	public String getFailTypeCode(){
		String failTypeCode = "";
		
		if(failType == null){
			failTypeCode = "(-212)";
		}
		else{
			switch (failType) {
			case NO_FAIL:
				failTypeCode = "201";
				break;
			case GET_CONNECTION_FAIL:
				failTypeCode = "201";
				break;
			case CONNECTION_FAIL:
				failTypeCode = "203";
				break;
			case SEND_DATA_FAIL:
				failTypeCode = "204";
				break;
			case RECEIVE_LENGTH_FAIL:
				failTypeCode = "205";
				break;
			case RECEIVE_BODY_FAIL:
				failTypeCode = "206";
				break;
			case BUILD_REQUEST_DATA_FAIL:
				failTypeCode = "207";
				break;
			case BUILD_RESPONSE_DATA_FAIL:
				failTypeCode = "208";
				break;
			case SERIALIZE_REQUEST_FAIL:
				failTypeCode = "209";
				break;
			case SERIALIZE_RESPONSE_FAIL:
				failTypeCode = "210";
				break;
			case RESPONSE_REPEAT_FAIL:
				failTypeCode = "211";
				break;
			case GET_IP_FAIL:
				failTypeCode = "202";
				break;
			default:
				break;
			}
			// Codes are wrapped as "(-NNN)", so SEND_DATA_FAIL gives "(-204)"; an empty code
			// reaching this point is returned unwrapped.
			if(!StringUtil.emptyOrNull(failTypeCode)){
				failTypeCode = "(-" + failTypeCode + ")"; 
			}
		}
		return failTypeCode;
	}

	/**
	 * Snapshot of one attempt's fail type, exception and endpoint, filled by resetResult before
	 * the task's fields are cleared.
	 */
	public static class TaskExpTraceModel{
		public String ipStr = "";
		public int port = 0;
		public KeepAliveFailEnum failType = null;
		public Exception exception = null;
	}
}
