/*
 * Shows the progress text from the base class and, when business cancel is allowed, a cancel
 * button. The request's callbacks close the dialog once the request succeeds, fails or is
 * cancelled.
 */
package ctrip.business.login.view.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.base.logical.ResponseModel;
import ctrip.business.base.logical.SenderResultModel;
import ctrip.business.base.view.manager.CtripBaseDialogFragmentV2;
import ctrip.business.login.R;
import ctrip.business.login.view.interfaces.BaseServerInterface;

/**
 * 请求进度对话框，tag为请求token；请求结束时自行关闭，可取消时取消按钮取消该请求
 */
public class CtripProcessDialogFragmentV2 extends CtripBaseDialogFragmentV2 implements BaseServerInterface {

	public static CtripProcessDialogFragmentV2 getInstance(Bundle bundle) {
		CtripProcessDialogFragmentV2 dialogFragment = new CtripProcessDialogFragmentV2();
		dialogFragment.setArguments(bundle);
		return dialogFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.process_load_data_layout_v2, container, false);
		((TextView) view.findViewById(R.id.tip)).setText(mContentTxt);
		View cancelBtn = view.findViewById(R.id.btn_cancel);
		// When cancel is not allowed the button is removed, and the dialog can only be closed by
		// the request's own callbacks.
		if (bIsBussinessCancleable) {
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog tag is the key used in ThreadStateManager, so this marks that
					// request as cancelled before the dialog goes away.
					ThreadStateManager.setThreadState(mDialogTag, ThreadStateEnum.cancel);
					dismissSelf();
				}
			});
		} else {
			cancelBtn.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Nothing to do at start, because the dialog is already on screen.
	 */
	@Override
	public void bussinessStar(SenderResultModel resultModel) {
	}

	@Override
	public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
		dismissSelf();
	}

	@Override
	public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
		dismissSelf();
	}

	@Override
	public void bussinessCancel(String token, ResponseModel responseModel) {
		dismissSelf();
	}
}
