/*
 * An EditText with helper methods that match CtripEditableInfoBar's, plus a stored action code
 * string.
 */
package ctrip.business.login.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框，带埋点的action code
 */
public class CtripEditText extends EditText {

	private String mActionCode = "";

	public CtripEditText(Context context) {
		super(context);
	}

	public CtripEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns itself, so callers can treat it like CtripEditableInfoBar, whose method of the same
	 * name returns its inner field.
	 */
	public CtripEditText getmEditText() {
		return this;
	}

	public String getEditorText() {
		return getText().toString();
	}

	public void setEditorText(String text) {
		setText(text);
		// Moves the cursor to the end, so typing continues after the text that was just set.
		setSelection(getText().length());
	}

	public void setEditorHint(String hint) {
		setHint(hint);
	}

	public void setEditorWatchListener(TextWatcher watcher) {
		addTextChangedListener(watcher);
	}

	public void setmActionCode(String actionCode) {
		this.mActionCode = actionCode;
	}
}
