/*
 * Adds only a factory that attaches the given bundle as the fragment's arguments. Everything else,
 * including how the bundle is read, comes from CtripBaseDialogFragmentV2.
 */
package ctrip.business.login.view.fragment.dialog;

import android.os.Bundle;

import ctrip.business.base.view.manager.CtripBaseDialogFragmentV2;

/**
 * 自定义View对话框，内容由宿主提供
 */
public class CtripCustomerDialogFragmentV2 extends CtripBaseDialogFragmentV2 {

	public static CtripCustomerDialogFragmentV2 getInstance(Bundle bundle) {
		CtripCustomerDialogFragmentV2 dialogFragment = new CtripCustomerDialogFragmentV2();
		dialogFragment.setArguments(bundle);
		return dialogFragment;
	}
}
