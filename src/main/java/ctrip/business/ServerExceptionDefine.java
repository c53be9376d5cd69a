/*
 * Defines the client and server error codes and turns each one into the text shown to the user,
 * with a variant that appends the fail type code of a failed keep-alive task.
 */
package ctrip.business;

import ctrip.business.comm.KeepAliveTask;

public class ServerExceptionDefine {
    /**网络不可用*/
    public static final int EXP_NETWORK_NOTAVAILABLE	    = 90001;
    /**网络状态不佳*/
    public static final int EXP_NETWORK_NOGOOD          =	90002;
    /**请求超时*/
    public static final int EXP_REQUEST_TIMEOUT		       =90003;
    /**客户端未知错误*/
    public static final int EXP_SERVICE_FAIL    	      	=90004;
    /**价格获取出错*/
    public static final int EXP_ILLEGAL_PRICE    	      =90005;
    /**统一异常*/
    public static final int EXP_FROM_SERVER_COMMON	    =10001;
    /**服务繁忙*/
    public static final int
            EXP_SERVICE_BUSY_FAIL=303002;
    /**请求无响应：服务器故障*/
    public static final int
            EXP_SERVICE_FAIL_INFO =150101;
    /**没有此服务*/
    public static final int EXP_NO_SUCH_BUSINESS      =   91002;

    /**
     * Has its own case below, but that case returns the same generic text as default.
     */
    public static final int FORBIDEN_ORDER_SUBMIT_WITHIN_PRODUCT_ENVIRONMENT = 11001;

    /**
     * The starting value is the code as a string, but every branch, default included, replaces it,
     * so that value is never returned. For example 90003 gives the timeout text, and 303002, which
     * has no case, gets the generic default text.
     */
    public static String getExceptionMsg(int exceptionCode){
        String msg = "" + exceptionCode;
        switch (exceptionCode) {
            case EXP_NETWORK_NOTAVAILABLE:	//网络故障
                msg = "未连接到互联网，请检查网络配置。\n您也可以拨打携程客服电话咨询。";
                break;
            case EXP_REQUEST_TIMEOUT:		//请求超时
                msg = "抱歉！加载失败，请重试";
                break;
            case EXP_SERVICE_FAIL:
                msg =	"抱歉！加载失败，请重试";
                break;
            case EXP_ILLEGAL_PRICE:
                msg =	"获取价格出错，请稍后重试";
                break;
            case EXP_SERVICE_FAIL_INFO:
                msg =	"抱歉，服务调用出错。";
                break;
            case EXP_NETWORK_NOGOOD:
                msg =	"网络不给力，请稍后再试试吧";
                break;
            case EXP_FROM_SERVER_COMMON:
                // The common server code maps to an empty string.
                msg =	"";
                break;
            case EXP_NO_SUCH_BUSINESS:
                msg =	"没有找到相关服务。";
                break;
            case FORBIDEN_ORDER_SUBMIT_WITHIN_PRODUCT_ENVIRONMENT:
                msg =	"出错啦，请您稍后重试。";
                break;
            default:
                msg =	"出错啦，请您稍后重试。";
                break;
        }
        return msg;
    }

    /**
     * The fail type code is appended straight after the message; for 10001 the result is only that
     * code, and a null failTask throws a NullPointerException.
     */
    public static String getErrorMessageWithFailTask(int exceptionCode, KeepAliveTask failTask) {
        return getExceptionMsg(exceptionCode) + failTask.getFailTypeCode();
    }
}
