/*
 * Shows a startup web page and initialises shared services when the app launches. onCreate sets
 * the login environment, encoding info, boot service and analytics agent, and starts the asset
 * unzip once per process. A launch counter kept as a string in the default SharedPreferences
 * chooses the page. On the first launch the stored value is empty, so it saves "1", shows
 * index.html and stays on that page. On later launches it increments the counter, shows
 * index2.html, and after 3000 ms opens MainActivity and finishes.
 */
package ctrip.android.am;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.ctrip.ubt.mobile.Environment;
import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.android.am.service.BootService;
import ctrip.android.view.h5.activity.H5UnZipUtil;
import ctrip.business.login.CTLogin;
import ctrip.common.BusinessCommonParameter;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.EncodeUtil;

public class SplashActivity extends Activity {

	/**
	 * Static so that MainActivity can finish this screen when it opens.
	 */
	public static SplashActivity instance = null;
	private String startupPath = "file:///android_asset/startup/index.html";
	private String startupPath2 = "file:///android_asset/startup/index2.html";
	private SharedPreferences mSharePreference;
	private String totalCountStr = "count";
	private WebView startupWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Assigned first, because BootService.run below receives it.
		instance = this;
		FoundationContextHolder.setContext(this.getApplicationContext());
		CTLogin.getInstance().setEnvironment(CTLogin.Environment.PRD);
		EncodeUtil.setInfo(true, getApplicationContext());

		startupWebView = new WebView(this);
		startupWebView.getSettings().setJavaScriptEnabled(true);
		BootService.getInstance().run(instance);
		UBTMobileAgent.getInstance().init(getApplicationContext(), BusinessCommonParameter.SOURCEID, BusinessCommonParameter.CLIENT_ID, true, Environment.PRD);
		initH5AndTrain();
		mSharePreference = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = mSharePreference.edit();

		// An empty stored value marks the first launch.
		if ((null != mSharePreference.getString(totalCountStr, "")) && !"".equals(mSharePreference.getString(totalCountStr, ""))) {
			String countStr = mSharePreference.getString(totalCountStr, "");
			// The counter is stored as text, so "3" becomes 4 and is saved as "4"; a non-numeric
			// value would make parseInt throw.
			int count = Integer.parseInt(countStr);
			count++;
			editor.putString(totalCountStr, "" + count);
			editor.commit();
			startupWebView.loadUrl(startupPath2);
			setContentView(startupWebView);

			Handler mHandler = new Handler();
			// Gives the page 3000 ms before moving on to MainActivity and finishing this screen.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					startActivity(intent);
					finish();
				}
			}, 3000);
		} else {
			// On the first launch the screen has no timed hand-off to MainActivity.
			editor.putString(totalCountStr, "" + 1);
			editor.commit();
			startupWebView.loadUrl(startupPath);
			setContentView(startupWebView);
		}
	};

	void initH5AndTrain() {
		if (!h5AndTrainInitStarted) {
			h5AndTrainInitStarted = true;
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					android.os.Process.setThreadPriority(16);
					new H5UnZipUtil().unZipAssetToPosition();
				}
			});
			thread.start();
		}
	}

	private static boolean h5AndTrainInitStarted = false;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_splash, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed without any action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
