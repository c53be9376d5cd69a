/*
 * One shared instance, created at class load, carries the uid, access token, open ID, bound mobile
 * number and mail, and the last result code and message; clean empties every one of these fields.
 */
package ctrip.business.login.cachebean;

import ctrip.business.base.cachebean.PageCacheBean;

/**
 * 第三方账号关联缓存对象
 * 
 */
public class OtherThirdAccountCacheBean extends PageCacheBean {
	private OtherThirdAccountCacheBean() {
	}

	private static OtherThirdAccountCacheBean cacheBean = new OtherThirdAccountCacheBean();

	public static OtherThirdAccountCacheBean getInstance() {
		return cacheBean;
	}

	public String uid = "",resultMessage = "";
	public int result = 0;
	public String accessToken = "";
	public String openID = "";
	public String bindMobileNum = "";
	public String bindMail = "";
	public void clean() {
		resultMessage = "";
		result = 0;
		uid = "";
		accessToken = "";
		openID = "";
		bindMobileNum = "";
		bindMail = "";
	}
}
