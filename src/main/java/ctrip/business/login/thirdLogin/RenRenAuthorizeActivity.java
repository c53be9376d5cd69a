/*
 * Opens the page at the static URL in a WebView. The plain WebViewClient keeps link navigation
 * inside the view.
 */
package ctrip.business.login.thirdLogin;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ctrip.business.login.R;
import ctrip.business.login.view.CtripLoginActivity;

/**
 * 人人网授权页面：在WebView中打开 URL
 */
public class RenRenAuthorizeActivity extends CtripLoginActivity {

	/**
	 * Static and shared by every instance; it must be set before the activity starts, or the empty
	 * default is loaded.
	 */
	public static String URL = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_auth_layout);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(URL);
	}
}
