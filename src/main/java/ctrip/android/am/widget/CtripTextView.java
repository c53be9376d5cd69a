package ctrip.android.am.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A tab button of the main screen: the login module's text view, whose selected state marks the tab shown.
 */
public class CtripTextView extends ctrip.business.login.widget.CtripTextView {

    /**
     * Only the constructor used for inflating from a layout is provided.
     */
    public CtripTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
