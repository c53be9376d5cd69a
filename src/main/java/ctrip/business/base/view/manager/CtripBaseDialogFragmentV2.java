/*
 * Base of the dialog fragments that CtripDialogManager creates: onCreate copies the builder's
 * texts and flags into protected fields, and onCreateDialog applies the outside-touch rule. The
 * three protected click handlers each capture the callback owner, then remove the fragment, then
 * notify the owner only if it implements the matching callback interface.
 */
package ctrip.business.base.view.manager;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import ctrip.business.login.R;
import ctrip.business.login.model.CtripDialogExchangeModel.CtripDialogExchangeModelBuilder;
import ctrip.business.login.util.LoginUtil;
import ctrip.business.login.view.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.business.login.view.fragment.dialog.CtripSingleDialogFragmentCallBack;

/**
 * 对话框基类：参数来自 "CtripHDBaseDialogFragment" 中的 CtripDialogExchangeModelBuilder，
 * 按钮回调给目标Fragment，没有目标Fragment时回调给Activity；
 * 内容含客服电话的对话框（tag "content has number"）确认时直接拨打客服电话
 */
public class CtripBaseDialogFragmentV2 extends DialogFragment {

	/**
	 * CtripDialogManager stores the builder under this key; onCreate reads it back with the same
	 * key.
	 */
	public static final String TAG_KEY = "CtripHDBaseDialogFragment";

	/**
	 * These empty defaults stand when no arguments or no builder were supplied; the tag is passed
	 * back to every callback so the owner can tell its dialogs apart.
	 */
	protected String mDialogTag = "";
	protected String mTitleTxt = "";
	protected String mContentTxt = "";
	protected String mPositiveBtnTxt = "";
	protected String mNegativeBtnTxt = "";
	protected boolean bIsSpaceable = true;
	protected boolean bIsBussinessCancleable = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removes the window's title area; theme 0 keeps the default theme.
		setStyle(STYLE_NO_TITLE, 0);
		if (getArguments() != null) {
			CtripDialogExchangeModelBuilder builder = (CtripDialogExchangeModelBuilder) getArguments().getSerializable(TAG_KEY);
			if (builder != null) {
				mDialogTag = builder.tag;
				mTitleTxt = builder.dialogTitle;
				mContentTxt = builder.dialogContext;
				mPositiveBtnTxt = builder.postiveText;
				mNegativeBtnTxt = builder.negativeText;
				bIsSpaceable = builder.isSpaceable;
				bIsBussinessCancleable = builder.isBussinessCancleable;
				// isBackable goes to the fragment's cancelable flag, which decides whether Back
				// dismisses the dialog.
				setCancelable(builder.isBackable);
			}
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Set here because the Dialog exists only from this point; bIsSpaceable already holds the
		// builder's value since onCreate runs first.
		dialog.setCanceledOnTouchOutside(bIsSpaceable);
		return dialog;
	}

	/**
	 * 关闭自己
	 */
	public void dismissSelf() {
		if (getFragmentManager() != null) {
			// commitAllowingStateLoss lets the removal go through even after the host saved its
			// state; a fragment with no manager is left as it is.
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}

	private Object getCallBack() {
		Fragment target = getTargetFragment();
		return target != null ? target : getActivity();
	}

	protected void onPositiveClick() {
		// The owner is looked up before dismissSelf, so the lookup does not depend on the fragment
		// still being attached after its removal.
		Object callBack = getCallBack();
		dismissSelf();
		// For this tag the call replaces the callback, so the owner is never told of the click.
		if ("content has number".equals(mDialogTag)) {
			LoginUtil.goNativeCall(getString(R.string.telephone_number));
			return;
		}
		// An owner that lacks the interface gets no notice, though the dialog still closes.
		if (callBack instanceof CtripExcuteDialogFragmentCallBack) {
			((CtripExcuteDialogFragmentCallBack) callBack).onPositiveBtnClick(mDialogTag);
		}
	}

	protected void onNegativeClick() {
		Object callBack = getCallBack();
		dismissSelf();
		if (callBack instanceof CtripExcuteDialogFragmentCallBack) {
			((CtripExcuteDialogFragmentCallBack) callBack).onNegtiveBtnClick(mDialogTag);
		}
	}

	protected void onSingleClick() {
		Object callBack = getCallBack();
		dismissSelf();
		// Single-button dialogs report through their own interface, so an owner that implements
		// only the two-button one is not called.
		if (callBack instanceof CtripSingleDialogFragmentCallBack) {
			((CtripSingleDialogFragmentCallBack) callBack).onSingleBtnClick(mDialogTag);
		}
	}
}
