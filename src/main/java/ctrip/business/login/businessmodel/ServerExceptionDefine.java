/*
 * Defines numeric error codes and maps each one to user-facing prompt text. The codes from 90001
 * to 90005 cover network, timeout, service and price errors. 150101, 10001, 91002 and 11001 cover
 * business and server-side errors. getErrorMessageWithFailTask joins a code's text with a task's
 * fail-type code.
 */
package ctrip.business.login.businessmodel;

import ctrip.business.comm.KeepAliveTask;

public class ServerExceptionDefine {

	
	//服务异常码	
	public static final int EXP_NETWORK_NOTAVAILABLE = 90001; //网络不可用
	public static final int EXP_NETWORK_NOGOOD = 90002; //网络不好
	public static final int EXP_REQUEST_TIMEOUT = 90003;	//请求超时
	public static final int EXP_SERVICE_FAIL = 90004; //请求网络失败,可能为业务层请求错误
	
	public static final int EXP_ILLEGAL_PRICE = 90005; //不合法价格
	
	//业务类异常码定义
	public static final int EXP_SERVICE_FAIL_INFO = 150101; //业务调用出错
	public static final int EXP_FROM_SERVER_COMMON = 10001; //服务端错误通用异常 
	public static final int EXP_NO_SUCH_BUSINESS = 91002; //没有对应业务
	public static final int FORBIDEN_ORDER_SUBMIT_WITHIN_PRODUCT_ENVIRONMENT = 11001; //在产品线下，禁止提交订单
	
	//读取某个异常码所对应的用户提示文字
	public static String getExceptionMsg(int exceptionCode){
		String msg;

		// EXP_REQUEST_TIMEOUT and EXP_SERVICE_FAIL share the same text, and
		// FORBIDEN_ORDER_SUBMIT_WITHIN_PRODUCT_ENVIRONMENT matches the default text used for any
		// unlisted code. EXP_FROM_SERVER_COMMON yields an empty string because the server supplies
		// its own message.
		switch(exceptionCode){
		case EXP_NETWORK_NOTAVAILABLE:
			msg = "未连接到互联网，请检查网络配置。\n您也可以拨打携程客服电话咨询。";
			break;
		case EXP_NETWORK_NOGOOD:
			msg = "网络不给力，请稍后再试试吧";
			break;
		case EXP_ILLEGAL_PRICE:
			msg = "获取价格出错，请稍后重试";
			break;
		case EXP_REQUEST_TIMEOUT:
			msg = "抱歉！加载失败，请重试";
			break;
		case EXP_SERVICE_FAIL:
			msg = "抱歉！加载失败，请重试";
			break;
		case EXP_SERVICE_FAIL_INFO:
			msg = "抱歉，服务调用出错。";
			break;
		case EXP_FROM_SERVER_COMMON:
			msg = "";// 服务端返回错误时会另附一个异常信息 
			break;
		case EXP_NO_SUCH_BUSINESS:
			msg = "没有找到相关服务。";
			break;
		case FORBIDEN_ORDER_SUBMIT_WITHIN_PRODUCT_ENVIRONMENT:
			msg = "出错啦，请您稍后重试。";
			break;
		default:
			msg = "出错啦，请您稍后重试。";
			break;
		}
		
		return msg;
	}
	/**
	 * 根据异常码和任务对象构建提示消息
	 */
	public static String getErrorMessageWithFailTask(int exceptionCode,KeepAliveTask failTask){
		// The fail-type code is appended with no separator; with EXP_NETWORK_NOGOOD, the network
		// text is followed directly by whatever getFailTypeCode returns.
		return getExceptionMsg(exceptionCode)+failTask.getFailTypeCode();
	}
}
