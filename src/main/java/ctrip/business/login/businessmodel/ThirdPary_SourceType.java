package ctrip.business.login.businessmodel;

/**
 * The third-party account types; the name is what a request's thirdType carries.
 */
public enum ThirdPary_SourceType {
	/**
	 * Each constant's name is sent as thirdType, so renaming one changes the request.
	 */
	sina, renren, netease, qq, WeChat
}
