/*
 * A row of equal-width text tabs built from a list of labels. A click highlights that tab and
 * passes its index to the listener. setTabItemArrayText replaces all tabs and selects the first
 * one without notifying the listener.
 */
package ctrip.business.login.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 一组页签按钮，点击时选中并回调其序号
 */
public class CtripTabGroupButton extends LinearLayout {

	public interface OnTabItemSelectedListener {
		public void onTabItemClicked(int whichButton);
	}

	private OnTabItemSelectedListener mListener;

	public CtripTabGroupButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setOnTabItemSelectedListener(OnTabItemSelectedListener listener) {
		this.mListener = listener;
	}

	public void setTabItemArrayText(List<String> textList) {
		// Clears the old tabs, so repeated calls replace them instead of appending.
		removeAllViews();
		for (int i = 0; i < textList.size(); i++) {
			// A final copy of the loop index for the click listener; for example, the third label
			// reports 2.
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(textList.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, 20, 0, 20);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(index);
					if (mListener != null) {
						mListener.onTabItemClicked(index);
					}
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
		}
		// With an empty list there are no children, and nothing is selected.
		selectTab(0);
	}

	private void selectTab(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			// Only the tab at index is marked selected and colored differently from the others.
			getChildAt(i).setSelected(i == index);
			((TextView) getChildAt(i)).setTextColor(i == index ? Color.parseColor("#1491c5") : Color.parseColor("#515c68"));
		}
	}
}
