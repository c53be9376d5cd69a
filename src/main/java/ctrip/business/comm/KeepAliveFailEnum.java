package ctrip.business.comm;

/**
 * A task starts as NO_FAIL, and the executor uses this value to choose between resend and give-up
 * paths.
 */
public enum KeepAliveFailEnum {
	
	NO_FAIL,

	GET_CONNECTION_FAIL,//从连接池拿连接失败
	
	GET_IP_FAIL,//获取服务端的ip地址失败
	
	CONNECTION_FAIL,//创建连接失败
	
	SEND_DATA_FAIL,//发送报文失败
	
	RECEIVE_LENGTH_FAIL,//读报文头失败
	
	RECEIVE_BODY_FAIL,//读报文正文失败
	
	BUILD_REQUEST_DATA_FAIL,//创建请求报文失败

	BUILD_RESPONSE_DATA_FAIL,//解析返回报文失败
	
	SERIALIZE_REQUEST_FAIL,//序列化请求报文失败
	
	SERIALIZE_RESPONSE_FAIL,//序列化返回报文失败
	
	/**
	 * This is set by the executor when the server returns response code 2 and the request is sent
	 * again.
	 */
	RESPONSE_REPEAT_FAIL,//服务端下发错误码2，还需重新发一次请求
}
