/*
 * A TextView subclass usable from XML that only passes the context and attributes to its parent.
 */
package ctrip.business.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文本控件
 */
public class CtripTextView extends TextView {

	public CtripTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
