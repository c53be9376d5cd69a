/*
 * Builds the two-button dialog's view from the texts that CtripBaseDialogFragmentV2 holds. The
 * title is hidden when it is empty. Button texts replace the layout's defaults only when set.
 * Clicks are forwarded to the base class's onPositiveClick and onNegativeClick.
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
 * 确认、取消两个按钮的对话框：左按钮为确认，右按钮为取消
 */
public class CtripExcuteInfoDialogFragmentV2 extends CtripBaseDialogFragmentV2 {

	public static CtripExcuteInfoDialogFragmentV2 getInstance(Bundle bundle) {
		CtripExcuteInfoDialogFragmentV2 dialogFragment = new CtripExcuteInfoDialogFragmentV2();
		dialogFragment.setArguments(bundle);
		return dialogFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_excute_layout, container, false);
		TextView title = (TextView) view.findViewById(R.id.titel_text);
		// An empty or null title removes the title view entirely, so the content sits at the top.
		if (StringUtil.emptyOrNull(mTitleTxt)) {
			title.setVisibility(View.GONE);
		} else {
			title.setText(mTitleTxt);
		}
		((TextView) view.findViewById(R.id.content_text)).setText(mContentTxt);
		Button positiveBtn = (Button) view.findViewById(R.id.lef_btn);
		// An empty text keeps whatever label the layout gives the button, rather than blanking it.
		if (!StringUtil.emptyOrNull(mPositiveBtnTxt)) {
			positiveBtn.setText(mPositiveBtnTxt);
		}
		// The base class decides what a click does, such as notifying the callback and dismissing.
		positiveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPositiveClick();
			}
		});
		Button negativeBtn = (Button) view.findViewById(R.id.right_btn);
		if (!StringUtil.emptyOrNull(mNegativeBtnTxt)) {
			negativeBtn.setText(mNegativeBtnTxt);
		}
		negativeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNegativeClick();
			}
		});
		return view;
	}
}
