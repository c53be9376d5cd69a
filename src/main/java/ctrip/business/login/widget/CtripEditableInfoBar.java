/*
 * Builds, in code, a horizontal row made of a label and a single-line CtripEditText, vertically
 * centred, taking the label and hint from XML attributes. Text and hint calls are forwarded to the
 * edit field. By default the label wraps its text and the field takes the remaining width through
 * weight 1.
 */
package ctrip.business.login.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.business.login.R;

/**
 * 标题加输入框的一行
 */
public class CtripEditableInfoBar extends LinearLayout {

	private TextView mLabel;
	private CtripEditText mEditText;

	public CtripEditableInfoBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mLabel = new TextView(context);
		mEditText = new CtripEditText(context);
		mEditText.setSingleLine(true);
		// Only the two-argument constructor exists, so attrs is null only when code passes null,
		// and then the label and hint start empty.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CtripEditableInfoBar);
			mLabel.setText(a.getString(R.styleable.CtripEditableInfoBar_login_editableinfo_title_value));
			mEditText.setHint(a.getString(R.styleable.CtripEditableInfoBar_login_editableinfo_hint_value));
			// The TypedArray must be recycled once both strings have been read.
			a.recycle();
		}
		addView(mLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
	}

	public CtripEditText getmEditText() {
		return mEditText;
	}

	public String getEditorText() {
		return mEditText.getEditorText();
	}

	public void setEditorText(String text) {
		mEditText.setEditorText(text);
	}

	public void setEditorHint(int resId) {
		mEditText.setHint(resId);
	}

	/**
	 * 标题与输入框所占的宽度比例
	 */
	public void setLayoutParams(float labelWeight, float editWeight) {
		// A width of 0 with weights splits the row by ratio; for example, 1 and 3 give the label a
		// quarter of the width and the field three quarters.
		mLabel.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, labelWeight));
		mEditText.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, editWeight));
	}

	public void setLabelWidth(int width) {
		// Gives the label a fixed pixel width. The field keeps its current params: weight 1,
		// unless the weighted overload changed it.
		mLabel.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
	}
}
