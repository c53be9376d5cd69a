/*
 * Payment bridge methods. callPay opens the payment web app in the current web view and passes the
 * page's argument after the '#'. checkPayAppInstallStatus reports which payment apps are installed
 * in a JSON callback.
 */
package ctrip.android.view.h5.plugin;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;

import ctrip.android.view.h5.activity.H5Fragment;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class H5PayPlugin extends H5Plugin {
	public static String TAG = "Pay_a";

	public H5PayPlugin(H5Fragment mFragment) {
		super(mFragment);
	}

	@JavascriptInterface
	public void callPay(String param) {
		writeLog("支付参数:" + param);
		final H5URLCommand cmd = new H5URLCommand(param);
		h5Activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String param = cmd.getArgumentsDict().optString("param", "");
				// The raw param string is appended as the URL fragment, and no callback is sent
				// for this request.
				h5Fragment.mWebView.loadUrl("https://pay.example/webapp/payment2/index.html#" + param);
			}
		});
	}

	@JavascriptInterface
	public void checkPayAppInstallStatus(String param) {
		H5URLCommand cmd = new H5URLCommand(param);
		JSONObject outObj = new JSONObject();
		try {
			PackageManager pm = h5Activity.getApplicationContext().getPackageManager();
			// Flag 0 asks only for basic package info, since the loop just compares package names,
			// ignoring case.
			List<PackageInfo> pinfo = pm.getInstalledPackages(0);
			boolean isWeixinInstalled = false;
			int index = 0;
			for (index = 0; index < pinfo.size(); index++) {
				if (pinfo.get(index).packageName.equalsIgnoreCase("com.tencent.mm")) {
					isWeixinInstalled = true;
					break;
				}
			}
			// Two of the flags are fixed at false; only weixinPay reflects the scan.
			outObj.put("aliWalet", false);
			outObj.put("weixinPay", isWeixinInstalled);
			outObj.put("aliQuickPay", false);
			outObj.put("platform", "Android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs on the bridge thread rather than being posted to the UI thread. After a
		// JSONException the callback still goes out with whatever keys were already put.
		callBackToH5(cmd.getCallbackTagName(), outObj);
	}
}
