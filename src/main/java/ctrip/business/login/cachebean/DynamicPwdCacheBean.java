/*
 * One shared instance, created at class load, carries the maximum and remaining send counts and
 * the last result code and message; clean sets all four back to zero or empty.
 */
package ctrip.business.login.cachebean;

import ctrip.business.base.cachebean.PageCacheBean;

/**
 * 动态密码页面缓存对象
 * 
 */
public class DynamicPwdCacheBean extends PageCacheBean {
	private DynamicPwdCacheBean() {
	}

	private static DynamicPwdCacheBean cacheBean = new DynamicPwdCacheBean();

	public static DynamicPwdCacheBean getInstance() {
		return cacheBean;
	}

	public int iMaxSendTimes = 0;
	public int iLeftSendTimes = 0;
	public String resultMessage = "";
	public int result = 0;

	public void clean() {
		resultMessage = "";
		result = 0;
		iMaxSendTimes = 0;
		iLeftSendTimes = 0;
	}
}
