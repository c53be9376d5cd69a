/*
 * Receives the dialog's tag, so one host can tell several dialogs apart.
 */
package ctrip.business.login.view.fragment.dialog;

/**
 * 双按钮对话框回调
 */
public interface CtripExcuteDialogFragmentCallBack {

	public void onPositiveBtnClick(String tag);

	public void onNegtiveBtnClick(String tag);
}
