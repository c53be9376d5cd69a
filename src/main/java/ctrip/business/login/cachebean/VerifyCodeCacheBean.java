/*
 * One shared instance, created at class load, holds send limits, the last result, and the uID,
 * token and expiration time; clean resets all of them, and this bean extends no base class.
 */
package ctrip.business.login.cachebean;

/**
 * 短信验证码页面缓存对象
 * 
 */
public class VerifyCodeCacheBean {
	
	private VerifyCodeCacheBean() {
	}

	private static VerifyCodeCacheBean cacheBean = new VerifyCodeCacheBean();

	public static VerifyCodeCacheBean getInstance() {
		return cacheBean;
	}

	public int iMaxSendTimes = 0;
	public int iLeftSendTimes = 0;
	public String resultMessage = "";
	public int result = 0;
	public String uID = "";
	public String token = "";
	public String expirationTime = "";

	public void clean() {
		resultMessage = "";
		result = 0;
		iMaxSendTimes = 0;
		iLeftSendTimes = 0;
		uID = "";
		token = "";
		expirationTime = "";
	}

}
