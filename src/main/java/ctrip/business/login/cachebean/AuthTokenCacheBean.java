/*
 * Holds the ticket, result code and message from an auth-token request in one instance created at
 * class load; clean resets all three to their defaults.
 */
package ctrip.business.login.cachebean;

import ctrip.business.base.cachebean.PageCacheBean;

public class AuthTokenCacheBean extends PageCacheBean {
	
	private AuthTokenCacheBean() {
	}

	private static AuthTokenCacheBean cacheBean = new AuthTokenCacheBean();
	public String ticket = "";
	public String resultMessage = "";
	public int result = 0;

	public static AuthTokenCacheBean getInstance() {
		return cacheBean;
	}

	public void clean() {
		resultMessage = "";
		result = 0;
		ticket = "";
	}
}
