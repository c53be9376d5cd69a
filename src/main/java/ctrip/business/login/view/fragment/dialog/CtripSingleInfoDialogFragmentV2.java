/*
 * Builds a one-button message dialog on top of CtripBaseDialogFragmentV2. getInstance attaches the
 * argument bundle, and onCreateView inflates the error layout, fills in the content text and hooks
 * the button to the inherited onSingleClick. The content and button text come from fields
 * inherited from the base class.
 */
package ctrip.business.login.view.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ctrip.business.base.view.manager.CtripBaseDialogFragmentV2;
import ctrip.business.login.R;
import ctrip.foundation.util.StringUtil;

/**
 * 单按钮提示对话框
 */
public class CtripSingleInfoDialogFragmentV2 extends CtripBaseDialogFragmentV2 {

	/**
	 * Use this instead of the constructor, so the bundle is set as the arguments before the
	 * fragment is shown.
	 */
	public static CtripSingleInfoDialogFragmentV2 getInstance(Bundle bundle) {
		CtripSingleInfoDialogFragmentV2 dialogFragment = new CtripSingleInfoDialogFragmentV2();
		dialogFragment.setArguments(bundle);
		return dialogFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_error_layout, container, false);
		((TextView) view.findViewById(R.id.content_text)).setText(mContentTxt);
		Button singleBtn = (Button) view.findViewById(R.id.single_btn);
		// A null or empty button text keeps the label that the layout already defines.
		if (!StringUtil.emptyOrNull(mPositiveBtnTxt)) {
			singleBtn.setText(mPositiveBtnTxt);
		}
		singleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSingleClick();
			}
		});
		return view;
	}
}
