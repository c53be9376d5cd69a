/*
 * One shared instance, created at class load, carries the login page's result code, error code,
 * ticket and related flags and strings.
 */
package ctrip.business.login.cachebean;

import ctrip.business.base.cachebean.PageCacheBean;

/**
 * 登录页面缓存对象
 * 
 */
public class LoginCacheBean extends PageCacheBean {
	public int errorCode = 0;
	private LoginCacheBean() {
	}

	private static LoginCacheBean cacheBean = new LoginCacheBean();

	public static LoginCacheBean getInstance() {
		return cacheBean;
	}

	public String userRegisterUserID = "";
	public boolean isDynamicShowNew = false;
	public String mAirportStrategyCode = "";
	public String regMsgString = "";
	public int result = 0;
	public String ticket = "";
	
	/**
	 * errorCode and userRegisterUserID are not reset here, so they keep their values across clean.
	 */
	public void clean() {
		isDynamicShowNew = false;
		mAirportStrategyCode = "";
		regMsgString = "";
		result = 0;
		ticket = "";
	}
}
