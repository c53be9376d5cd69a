/*
 * Activity that hosts exactly one H5Fragment in android.R.id.content. onCreate copies the launch
 * extras into a Bundle for the fragment, using false for missing booleans, and after recreation
 * reuses the fragment the FragmentManager restored instead of adding another. One activity result
 * request code and the back key are passed on to that fragment.
 */
package ctrip.android.view.h5.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

public class H5Container extends FragmentActivity {
	/**
	 * Extra and Bundle keys shared with CtripH5Manager; UPDATEWEBVIEW is the broadcast action sent
	 * by notifyHTML5.
	 */
	public static final String UPDATEWEBVIEW = "update web view";
	public static final String URL_LOAD = "load url";
	public static final String URL_TITLE = "url title";
	public static final String PAGE_NAME = "page name";	
	public static final String HIDE_LOADING_PAGE_FOR_ONLINE_URL = "hide loading page for online url";
	public static final String SHOW_TOOL_BAR = "show tool bar";
    public static final String HIDE_NAVBAR_FLAG = "hide nav bar flag";

	public H5Fragment h5Fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    Bundle bundle = new Bundle();

	    bundle.putString(URL_LOAD, getIntent().getStringExtra(URL_LOAD));	//路径
        bundle.putString(PAGE_NAME, getIntent().getStringExtra(PAGE_NAME));
	    bundle.putString(URL_TITLE, getIntent().getStringExtra(URL_TITLE));  //标题
        bundle.putBoolean(HIDE_LOADING_PAGE_FOR_ONLINE_URL, getIntent().getBooleanExtra(HIDE_LOADING_PAGE_FOR_ONLINE_URL, false));
        bundle.putBoolean(SHOW_TOOL_BAR, getIntent().getBooleanExtra(SHOW_TOOL_BAR, false));
        bundle.putBoolean(HIDE_NAVBAR_FLAG, getIntent().getBooleanExtra(HIDE_NAVBAR_FLAG, false));

		// A restored activity already has its fragment re-attached, so it is looked up rather than
		// created twice; if the lookup fails a fresh one is built from the current intent.
		if (savedInstanceState != null) {
			h5Fragment = (H5Fragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
		}
		if (h5Fragment == null) {
			initFragment(bundle);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only this request code is forwarded; other results stay with the activity.
		if(requestCode == 16385){
			h5Fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) {
		// Repeat count 0 limits handling to the first press; if the fragment consumes it the event
		// stops here, otherwise the default back behaviour runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount()==0)) {
			if(h5Fragment.onKeyBack()){
				return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}

	/** 
	 * 创建H5Fragment并添加到页面
	 * @param bundle_ 从Intent中来的数据
	 */
	protected void initFragment(Bundle bundle_) {
		h5Fragment = new H5Fragment(bundle_);
		initFragment(getSupportFragmentManager(), h5Fragment, H5Fragment.TAG, android.R.id.content);
	}
	
	/** 
	 * 初始化Fragment
	 * @param fragmentManager fragment管理器
	 * @param targetFragment fragment对象
	 * @param tag
	 * @param layoutPos 容器的id
	 */
	public static void initFragment(FragmentManager fragmentManager, Fragment targetFragment, String tag, int layoutPos){
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(layoutPos, targetFragment, tag);
		// Allowing state loss lets the commit succeed even after onSaveInstanceState, at the cost
		// that the add can be lost if the activity is restored.
		fragmentTransaction.commitAllowingStateLoss();
	}

}
