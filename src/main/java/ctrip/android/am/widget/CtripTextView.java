package ctrip.android.am.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A tab button of the main screen: a TextView whose selected state marks the tab shown.
 */
public class CtripTextView extends TextView {

    public CtripTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
