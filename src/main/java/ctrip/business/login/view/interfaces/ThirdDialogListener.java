/*
 * Receives the outcome of a third-party authorization page: a result bundle, a dialog error, a
 * cancel or a Weibo SDK exception.
 */
package ctrip.business.login.view.interfaces;

import android.os.Bundle;

import com.weibo.sdk.android.WeiboException;

import ctrip.business.login.component.DialogError;

/**
 * 三方授权页面回调
 */
public interface ThirdDialogListener {

	public void onComplete(Bundle values);

	public void onError(DialogError e);

	public void onCancel();

	public void onWeiboException(WeiboException e);
}
