/*
 * Picks the dialog fragment class from the model's dialog type, passes the model's builder to it
 * as arguments, and adds it to the given FragmentManager under the model's tag. The optional
 * fragment becomes the dialog's target so that button callbacks reach it; without one,
 * CtripBaseDialogFragmentV2 falls back to the activity. The tag is also recorded in the activity's
 * dialogFragmentTags.
 */
package ctrip.business.base.view.manager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import ctrip.business.login.model.CtripDialogExchangeModel;
import ctrip.business.login.model.CtripDialogType;
import ctrip.business.login.view.CtripBaseActivity;
import ctrip.business.login.view.fragment.CtripBaseFragmentV2;
import ctrip.business.login.view.fragment.dialog.CtripCustomerDialogFragmentV2;
import ctrip.business.login.view.fragment.dialog.CtripExcuteInfoDialogFragmentV2;
import ctrip.business.login.view.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.business.login.view.fragment.dialog.CtripSingleInfoDialogFragmentV2;

/**
 * 对话框管理：按类型创建对话框，目标为fragment（可为空），以model的tag加入fragmentManager
 */
public class CtripDialogManager {

	public static CtripBaseDialogFragmentV2 showDialogFragment(FragmentManager fragmentManager,
			CtripDialogExchangeModel ctripDialogExchangeModel, Fragment fragment, CtripBaseActivity baseActivity) {
		// A null manager or model shows nothing and returns null.
		if (fragmentManager == null || ctripDialogExchangeModel == null) {
			return null;
		}
		Bundle bundle = new Bundle();
		// The key must match the one CtripBaseDialogFragmentV2.onCreate reads, or the dialog keeps
		// its empty defaults.
		bundle.putSerializable(CtripBaseDialogFragmentV2.TAG_KEY, ctripDialogExchangeModel.ctripDialogExchangeModelBuilder);
		CtripBaseDialogFragmentV2 baseDialogFragment = null;
		// A type other than these four leaves the fragment null: nothing is added, no tag is
		// recorded and null is returned.
		CtripDialogType dialogType = ctripDialogExchangeModel.getDialogType();
		if (dialogType == CtripDialogType.SINGLE) {
			baseDialogFragment = CtripSingleInfoDialogFragmentV2.getInstance(bundle);
		} else if (dialogType == CtripDialogType.EXCUTE) {
			baseDialogFragment = CtripExcuteInfoDialogFragmentV2.getInstance(bundle);
		} else if (dialogType == CtripDialogType.CUSTOMER) {
			baseDialogFragment = CtripCustomerDialogFragmentV2.getInstance(bundle);
		} else if (dialogType == CtripDialogType.PROGRESS) {
			baseDialogFragment = CtripProcessDialogFragmentV2.getInstance(bundle);
		}
		if (baseDialogFragment != null) {
			if (fragment != null) {
				// Without a target, the dialog's callbacks go to the hosting activity instead.
				baseDialogFragment.setTargetFragment(fragment, CtripBaseFragmentV2.DIALOG_REQUEST_CODE);
			}
			if (baseActivity != null) {
				// The same tag also names the fragment in the add below, so a lookup by this tag
				// finds the dialog.
				baseActivity.dialogFragmentTags.add(ctripDialogExchangeModel.getTag());
			}
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(baseDialogFragment, ctripDialogExchangeModel.getTag());
			// The add runs asynchronously and is allowed after the host saved its state, so the
			// returned fragment may not be attached yet when this method returns.
			ft.commitAllowingStateLoss();
		}
		return baseDialogFragment;
	}
}
