/*
 * Lets the login host learn whether member login, non-member login or registration succeeded.
 */
package ctrip.business.login.view.interfaces;

/**
 * 登录宿主回调
 */
public interface CtripLoginInterface {

	public void onMemberLogin(boolean isSuccess);

	public void onNotMemberLogin(boolean isSuccess);

	public void onRegist(boolean isSuccess);
}
