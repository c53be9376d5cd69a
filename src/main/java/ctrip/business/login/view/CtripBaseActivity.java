/*
 * Consumes the back key and routes it to onBackPressed, so FragmentActivity's handling of the back
 * stack runs. The two public lists are shared state that subclasses and fragments fill.
 */
package ctrip.business.login.view;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import java.util.ArrayList;

/**
 * Activity基类：记录请求token与对话框tag；返回键先退出回退栈中的Fragment，再关闭页面
 */
public class CtripBaseActivity extends FragmentActivity {

	public ArrayList<String> tokenList = new ArrayList<String>();
	public ArrayList<String> dialogFragmentTags = new ArrayList<String>();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			// Returning true stops super.onKeyDown from also handling the back key.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
