/*
 * Shows or hides the soft keyboard for an EditText through the system InputMethodManager; both
 * methods do nothing for a null view.
 */
package ctrip.business.base.view.manager;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘显示与隐藏
 */
public class CtripInputMethodManager {

	public static void showSoftInput(EditText editText) {
		if (editText == null) {
			return;
		}
		// Focus comes first because the keyboard is shown for the view that holds focus.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, 0);
		}
	}

	public static void hideSoftInput(EditText editText) {
		if (editText == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding goes by the view's window token, so it acts on the window the view is attached
		// to.
		if (imm != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
}
