/*
 * Receives the click of a single-button dialog, with a tag string identifying it.
 */
package ctrip.business.login.view.fragment.dialog;

/**
 * 单按钮对话框回调
 */
public interface CtripSingleDialogFragmentCallBack {

	public void onSingleBtnClick(String tag);
}
