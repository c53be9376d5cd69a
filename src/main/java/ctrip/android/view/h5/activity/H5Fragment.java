/*
 * Hosts a web page in a fragment: it reads the start URL and display flags from its arguments,
 * rewrites the URL, sets up the WebView with JavaScript bridge plugins, and loads the page with an
 * optional client-id header. The WebViewClient routes each navigation through the adapter and the
 * subclass hooks, retries fragment URLs without their anchor, and on a successful finish logs
 * timing, calls back into the page and updates the title, buttons and loading view. Native-to-page
 * messages all go through callBackToH5, which Base64-encodes a JSON envelope and runs it as
 * JavaScript on the UI thread. A broadcast receiver, registered in loadWebview and unregistered in
 * onDestroy, reloads the page or notifies it of user-info and network changes. Several values are
 * shared through H5AdapterManager and through static fields.
 */
package ctrip.android.view.h5.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.view.h5.plugin.H5BusinessPlugin;
import ctrip.android.view.h5.plugin.H5EncryptPlugin;
import ctrip.android.view.h5.plugin.H5FilePath;
import ctrip.android.view.h5.plugin.H5FilePlugin;
import ctrip.android.view.h5.plugin.H5LocatePlugin;
import ctrip.android.view.h5.plugin.H5NavBarPlugin;
import ctrip.android.view.h5.plugin.H5PagePlugin;
import ctrip.android.view.h5.plugin.H5PayPlugin;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5SamSungWalletPlugin;
import ctrip.android.view.h5.plugin.H5SharePlugin;
import ctrip.android.view.h5.plugin.H5UpdatePlugin;
import ctrip.android.view.h5.plugin.H5UserSDKPlugin;
import ctrip.android.view.h5.plugin.H5UtilSDKPlugin;
import ctrip.android.view.h5.url.H5URL;
import ctrip.business.login.util.LogUtil;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lifecycle order matters: onCreate captures the activity, onCreateView inflates the views and
 * the debug console, and onActivityCreated reads the arguments and starts the load, so most fields
 * are null before onActivityCreated.
 */
public class H5Fragment extends Fragment {
	/**
	 * Guards unzipDownloadHybridPackageIfNeed so that its thread starts at most once per fragment
	 * instance, even though onPageFinished calls it after every successful page.
	 */
	private boolean isAlreadyUnzipedDownloadPackages = false;
	private View contentV;
	public WebView mWebView = null;
	protected Activity currentActivity;
	private long startLoadTimestamp;
	public TextView mSetBtn;
	private TextView reloadBtn;
	public TextView consoleText;
	public TextView mCenterTitle;
	/**
	 * Holds the part after '#' of a URL that failed in onReceivedError; onPageFinished writes it
	 * back into window.location.hash and then resets it to empty.
	 */
	private String anchorPoint = "";
	public boolean isUseH5Back;
	/**
	 * Set to true only in onPageFinished for pages other than the network error page; it gates the
	 * did-appear callback in onStart, the network change callback and clearLocalH5CacheIfNeed.
	 */
	private boolean isFinishedLoadWebPage = false;
	public ViewGroup bottomBinner;
	public View goNext, goPre, reFresh, mLeftBtn;
	/**
	 * Marker query parameter that addFromFlagForURL appends at most once, using '?' or '&'
	 * depending on whether the URL already has a query.
	 */
	private final String kAppendingURLFlag = "from_native_page=1";
	/**
	 * When an online URL contains this text, addFromFlagForURL appends the current time in seconds
	 * directly after it, so each load gets a different URL.
	 */
	private final String kDisableWebviewCacheKey = "disable_webview_cache_key=1";
	private LinearLayout commonLoading;
	private View mLoadingLayout;

	// 标题栏
	public ViewGroup mTitleView;
	private Fragment invoiceTitleFragment;

	public static final String TAG = H5Fragment.class.getName();
	/**
	 * Bundle keys read in onActivityCreated; UPDATEWEBVIEW is also one of the broadcast actions
	 * the receiver listens for.
	 */
	public static final String URL_TITLE = "url title";
	public static final String URL_LOAD = "load url";
	public static final String SHOW_TOOL_BAR = "show tool bar";
	public static final String HIDE_LOADING_PAGE_FOR_ONLINE_URL = "hide loading page for online url";
	public static final String UPDATEWEBVIEW = "update web view";
	public static final String PAGE_NAME = "page name";
	public static final String HIDE_NAVBAR_FLAG = "hide nav bar flag";
	public static final String HIDE_BACK_BUTTON_FLAG = "hide back button flag";
	private static final String TAG_NET_ERROR_DIALOG = "TAG_NET_ERROR_DIALOG";

	/**
	 * Request code that onActivityResult routes to the business plugin, passing the picked contact
	 * URI or null.
	 */
	public static final int REQUEST_CODE_obtain_contacts = 0xff01;

	protected boolean isHideLoadingPageForOnlineURL;
	/**
	 * Holds the URL after transferHybridToH5 and addFromFlagForURL; originalLoadURL keeps the raw
	 * bundle value, and isLegalURL and logPageFinished check this rewritten value.
	 */
	protected String loadURL = "";
	private String originalLoadURL = "";
	private String loadTitle = "";
	private String pageName = "";
	/**
	 * Plugins that onDestroy clears one by one; the same list is passed to the adapter in
	 * addPlugins.
	 */
	private ArrayList<H5Plugin> pluginList = new ArrayList<H5Plugin>();

	private boolean isHideNavBar = false;
	private boolean isHideBackButton = false;
	public boolean isShowToolbar;
	/**
	 * Static, so every instance shares it: the UPDATEWEBVIEW broadcast stores user info here, and
	 * the next onStart of a loaded fragment sends it to the page and then empties it.
	 */
	public static String lastCallBackInfo = "";

	public String getLoadURL() {
		return loadURL;
	}

	/**
	 * The prefix test is case-insensitive and matches "https" as well, so any http or https URL
	 * counts as online; null or empty returns false.
	 */
	private static boolean isOnlineHTTPURL(String inUrl) {
		if (StringUtil.emptyOrNull(inUrl)) {
			return false;
		}
		return inUrl.toLowerCase().startsWith("http");
	}

	/**
	 * Only URLs under the app's local web-app directory are rewritten, and paths under either
	 * blank-list folder are left unchanged; every other URL is returned as given.
	 */
	private String transferHybridToH5(String srcUrl) {
		String navUrl = srcUrl;
		String[] blankList = { "updateservice", "mkt/apps" };
		if (srcUrl
				.startsWith("file:///data/data/ctrip.android.am/app_ctripwebapp/")) {
			// count reaches blankList.length only when no blank-list folder occurs after
			// app_ctripwebapp/, because the loop breaks on the first match.
			int count = 0;
			for (int i = 0; i < blankList.length; i++) {
				if (srcUrl.indexOf("app_ctripwebapp/" + blankList[i]) > -1)
					break;
				count++;
			}
			if (count == blankList.length) {
				// Example: a local path ending in app_ctripwebapp/hotel/index.html#detail?id=1
				// gives group 2 "hotel" and group 4 "detail?id=1", which are joined as
				// hotel/detail?id=1 under the fixed webapp path; if there is no match the local
				// URL is kept.
				String regEx = "(app_ctripwebapp\\/)(\\S+)(\\/index.html#)(\\S+)";
				Pattern pattern = Pattern.compile(regEx);
				Matcher matcher = pattern.matcher(srcUrl);
				if (matcher.find()) {
					navUrl = "http://m.travelco.example/webapp/" + matcher.group(2)
							+ "/" + matcher.group(4);
				}
			}
		}
		return navUrl;
	}

	/**
	 * Returns an empty string for empty input, and short-link URLs come back unchanged.
	 */
	private String addFromFlagForURL(String inUrl) {
		if (StringUtil.emptyOrNull(inUrl))
			return "";
		boolean isShortURL = false;
		try {
			// If URI parsing throws, the exception is ignored and the URL is treated as not short,
			// so it still gets the flag appended.
			URI urid = new URI(inUrl);
			String host = urid.getHost();
			if (!StringUtil.emptyOrNull(host)) {
				if (host.equalsIgnoreCase("t.cn")
						|| host.equalsIgnoreCase("t.travelco.example")) {
					isShortURL = true;
				}
			}
		} catch (Exception e) {
		}

		// 短链接不追加参数
		if (!isShortURL) {
			if (!inUrl.contains(kAppendingURLFlag)) {
				if (inUrl.contains("?")) {
					inUrl += "&" + kAppendingURLFlag;
				} else {
					inUrl += "?" + kAppendingURLFlag;
				}
			}

			// Example: at 1700000000 seconds the text "disable_webview_cache_key=1" becomes
			// "disable_webview_cache_key=11700000000", with the digits simply concatenated; file
			// URLs are never changed here.
			if (isOnlineHTTPURL(inUrl) && inUrl.contains(kDisableWebviewCacheKey)) {
				inUrl = inUrl.replace(
						kDisableWebviewCacheKey,
						kDisableWebviewCacheKey
								+ CtripTime.getCurrentCalendar()
										.getTimeInMillis() / 1000);
			}
		}
		return inUrl;
	}

	public H5Fragment() {
		super();
	}

	/**
	 * A null bundle leaves the arguments unset, so onActivityCreated skips all argument parsing
	 * and keeps the field defaults, including isShowToolbar as false.
	 */
	public H5Fragment(Bundle bundle) {
		super();
		if (bundle != null) {
			setArguments(bundle);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured once here; the WebView callbacks, writeLog, executeJS and onDestroy all use
		// this reference rather than calling getActivity again.
		currentActivity = this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so this view is the root the fragment returns.
		contentV = inflater.inflate(R.layout.acitvity_h5container_layout, null);
		mWebView = (WebView) contentV.findViewById(R.id.h5_webview);
		mWebView.setBackgroundColor(0xfff5f5f5);
		mLeftBtn = contentV.findViewById(R.id.common_titleview_btn_left);
		mLeftBtn.setOnClickListener(clickListener);
		mCenterTitle = (TextView) contentV
				.findViewById(R.id.common_titleview_text);

		// Both right-hand title buttons are looked up defensively and hidden when present, since
		// the layout may not contain them.
		ImageView firstBtnImgView = (ImageView) contentV
				.findViewById(R.id.common_titleview_btn_right1);
		if (firstBtnImgView != null) {
			firstBtnImgView.setVisibility(View.INVISIBLE);
		}

		ImageView secondBtnImgView = (ImageView) contentV
				.findViewById(R.id.common_titleview_btn_right2);
		if (secondBtnImgView != null) {
			secondBtnImgView.setVisibility(View.INVISIBLE);
		}

		commonLoading = (LinearLayout) contentV
				.findViewById(R.id.common_loading);
		// 底栏
		bottomBinner = (ViewGroup) contentV.findViewById(R.id.bottom_binner);
		goNext = contentV.findViewById(R.id.btn_goNext);
		goPre = contentV.findViewById(R.id.btn_goPre);
		reFresh = contentV.findViewById(R.id.btn_refresh);

		goNext.setOnClickListener(clickListener);
		goPre.setOnClickListener(clickListener);
		reFresh.setOnClickListener(clickListener);
		mTitleView = (ViewGroup) contentV.findViewById(R.id.h5container_titleview);
		// Must run after contentV is inflated, because it looks up the console and debug buttons
		// inside it.
		addDebugTool();
		return contentV;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Order matters: the hybrid URL is rewritten first and the flag is appended
			// afterwards, so the flag lands on the final online URL.
			loadURL = bundle.getString(URL_LOAD);
			originalLoadURL = loadURL;
			loadURL = transferHybridToH5(originalLoadURL);
			loadURL = addFromFlagForURL(loadURL);
			// This local variable shadows the pageName field; setPageName stores it and also
			// registers this fragment with the adapter under that name.
			String pageName = bundle.getString(PAGE_NAME);
			if (TextUtils.isEmpty(pageName)) {
				pageName = "";
			}
			setPageName(pageName);
			loadTitle = bundle.getString(URL_TITLE);
			// The bottom toolbar is shown by default when the key is absent; the other flags
			// default to false.
			isShowToolbar = bundle.getBoolean(SHOW_TOOL_BAR, true);
			isHideLoadingPageForOnlineURL = bundle.getBoolean(
					HIDE_LOADING_PAGE_FOR_ONLINE_URL, false);
			isHideNavBar = bundle.getBoolean(HIDE_NAVBAR_FLAG, false);
			isHideBackButton = bundle.getBoolean(HIDE_BACK_BUTTON_FLAG,
					false);
		}

		if (isShowToolbar) {
			bottomBinner.setVisibility(View.VISIBLE);
		} else {
			bottomBinner.setVisibility(View.GONE);
		}

		if (isHideNavBar) {
			mTitleView.setVisibility(View.GONE);
		} else {
			mTitleView.setVisibility(View.VISIBLE);
		}

		if (isHideBackButton) {
			mLeftBtn.setVisibility(View.GONE);
		}

		if (!StringUtil.emptyOrNull(loadTitle)) {
			mCenterTitle.setText(loadTitle);
		}
		loadWebview();
		// The error container is hidden before the load and shown again by
		// onReceivedErrorForSubClass or onPageFinishedForSubClass.
		contentV.findViewById(R.id.loading_container).setVisibility(View.GONE);
		// The spinner only appears for http or https URLs when the caller has not suppressed it;
		// local file pages load without it.
		if (isHideLoadingPageForOnlineURL == false && isOnlineHTTPURL(loadURL)) {
			showLoadingView();
		}
	}

	/**
	 * Raises the loading view above the WebView; the adapter error and progress calls only run
	 * when mLoadingLayout is non-null.
	 */
	private void showLoadingView() {
		commonLoading.bringToFront();
		commonLoading.setVisibility(View.VISIBLE);
		if (mLoadingLayout != null) {
			H5AdapterManager.getH5Adapter().hideError(mLoadingLayout);
			H5AdapterManager.getH5Adapter().showProcess(mLoadingLayout);
		}
	}

	/**
	 * The WebView must be configured and the plugins attached before loadURLWithCustomHeaderIfCan
	 * starts the load.
	 */
	private void loadWebview() {
		initWebView();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(UPDATEWEBVIEW);
		intentFilter.addAction("TAG_UPDATE_NATIVE_PAGE");
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// The receiver is unregistered first so that calling this again does not register it
		// twice; the exception for a receiver that is not registered is ignored.
		try {
			getActivity().unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
		}
		try {
			getActivity().registerReceiver(broadcastReceiver, intentFilter);
		} catch (Exception e) {
		}
		loadURLWithCustomHeaderIfCan(loadURL);
	}

	/**
	 * Everything here runs only when the adapter reports a test build: remote WebView debugging
	 * from KitKat on, the console panel, the settings button and the reload button.
	 */
	private void addDebugTool() {
		if (H5AdapterManager.getH5Adapter().isTest()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
			// Copies the adapter's local-debug setting into a static flag on H5URL, so it affects
			// every user of that class.
			H5URL.kIs_Debug_Local = H5AdapterManager.getH5Adapter().isDebugLocal();
			View layout = contentV.findViewById(R.id.consoleLayout);
			layout.setVisibility(View.VISIBLE);
			consoleText = (TextView) layout.findViewById(R.id.message);
			consoleText.setMovementMethod(ScrollingMovementMethod.getInstance());
			View view = contentV.findViewById(R.id.click);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggles the console, and hiding it also clears the logged text.
					if (consoleText.getVisibility() == View.GONE) {
						consoleText.setVisibility(View.VISIBLE);
					} else {
						consoleText.setVisibility(View.GONE);
						consoleText.setText("");
					}
				}
			});
			mSetBtn = (TextView) contentV.findViewById(R.id.setting);
			mSetBtn.setVisibility(View.VISIBLE);
			mSetBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(
							currentActivity.getApplicationContext(),
							H5Setting.class));
				}
			});

			reloadBtn = (TextView) contentV.findViewById(R.id.reload_btn);
			reloadBtn.setVisibility(View.VISIBLE);
			reloadBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mWebView.reload();
				}
			});
		}
	}

	private void unzipDownloadHybridPackageIfNeed() {
		if (!isAlreadyUnzipedDownloadPackages) {
			// The flag is set before the thread starts, so later calls on the same instance return
			// at once.
			isAlreadyUnzipedDownloadPackages = true;
			new Thread(new Runnable() {

				@Override
				public void run() {
				}
			}).start();
		}
	}

	/**
	 * Last WebView error code from onReceivedErrorForSubClass; onPageFinishedForSubClass reads it
	 * to choose between showing the page, the network error page or the error view, and only the
	 * host-lookup branch resets it to 0.
	 */
	private int nErrorCode;

	/**
	 * Writes nothing unless the build is a test build and the text is non-empty; the append is
	 * posted to the UI thread because WebView callbacks may arrive on other threads.
	 */
	public void writeLog(final String log) {
		if (H5AdapterManager.getH5Adapter().isTest() && !StringUtil.emptyOrNull(log)) {
			currentActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					String time = DateUtil.getCalendarStrBySimpleDateFormat(
							DateUtil.getCurrentCalendar(),
							12);
					consoleText.append(time + ":" + log + "\r\n");
				}
			});
		}
	}

	/**
	 * Only after a page has finished loading, each return to the foreground sends
	 * web_view_did_appear with the page name and any stored user info, then clears the shared user
	 * info.
	 */
	public void onStart(){
		super.onStart();
		if(this.isFinishedLoadWebPage){
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject();
				jsonObject.put("pageName", pageName);
				jsonObject.put("callbackString", lastCallBackInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			callBackToH5("web_view_did_appear", jsonObject);
			lastCallBackInfo = "";
		}
	}
	
	
	/**
	 * Sends web_view_finished_load with the app versions, platform, external source id and
	 * "Android_" plus the SDK level, for example "Android_19".
	 */
	private void callbackForWebViewLoadedIfNeed() {
		try {
			JSONObject object = new JSONObject();
			object.put("version", H5UtilSDKPlugin.getMasterAppVersion(currentActivity));
			object.put("discountVersion",
					H5UtilSDKPlugin.getAppVersion(currentActivity));
			object.put("platform", "2"); // Android
			object.put("extSouceID", H5AdapterManager.getH5Adapter()
					.getValidExtSourceStr());
			object.put("osVersion", "Android_" + Build.VERSION.SDK_INT);
			callBackToH5("web_view_finished_load", object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs only before the first page finishes and only when the adapter reports a logout; it
	 * empties USERINFO in the page's local storage and then tells the adapter, so the clearing
	 * happens once.
	 */
	private void clearLocalH5CacheIfNeed() {
		if (!isFinishedLoadWebPage
				&& H5AdapterManager.getH5Adapter().isUsedToLogOut()) {
			executeJS("__writeLocalStorage('USERINFO','');");
			H5AdapterManager.getH5Adapter().setUsedToLogOut();
		}
	}

	/**
	 * 获取自定义appname
	 */
	public static String getCustomAppName() {
		return "_TravelCo_";
	}

	/**
	 * 初始化webview
	 */
	@SuppressLint("JavascriptInterface")
	@SuppressWarnings("deprecation")
	protected void initWebView() {
		WebSettings webSetting = mWebView.getSettings();
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// From Jelly Bean on, scripts in file URLs are blocked from reading other files and
			// other origins.
			webSetting.setAllowFileAccessFromFileURLs(false);
			webSetting.setAllowUniversalAccessFromFileURLs(false);
		}

		// Plugins are attached as JavaScript interfaces before the load begins, so the page can
		// find them as soon as its scripts run.
		addPlugins();
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(true);
		String padFlag = "";
		// Appends the custom app name, a fixed client marker and the app version to the default
		// user agent; padFlag is empty, so it adds nothing.
		webSetting.setUserAgentString(webSetting.getUserAgentString() + padFlag
				+ getCustomAppName() + "TravelCoWireless_"
				+ H5UtilSDKPlugin.getMasterAppVersion(currentActivity));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webSetting.setAllowContentAccess(true);
		}
		webSetting.setJavaScriptEnabled(true);
		webSetting.setDomStorageEnabled(true);
		// A private app directory that is used both for the web database and for the application
		// cache.
		String dbPath = currentActivity.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		webSetting.setDatabasePath(dbPath);
		webSetting.setUseWideViewPort(true);
		webSetting.setAppCacheEnabled(true);
		webSetting.setAppCacheMaxSize(10 * 1025 * 1025);
		webSetting.setAppCachePath(dbPath);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		// 排版适应屏幕
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSetting.setGeolocationEnabled(true);

		webSetting
				.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// 允许使用cookie
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		mWebView.requestFocus();

		// Each console message from the page is copied to the debug console through writeLog,
		// which shows it only in test builds.
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				String message = consoleMessage.message();
				int line = consoleMessage.lineNumber();
				String sourceId = consoleMessage.sourceId();
				String log = "日志:" + message;
				writeLog(log);
				return super.onConsoleMessage(consoleMessage);
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// Grants geolocation to the requesting origin for this request only, because the
				// third argument tells the WebView not to remember the grant.
				callback.invoke(origin, true, false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		});

		mWebView.setWebViewClient(getWebClient());
	}

	/**
	 * Returns true when the URL was handed off to another app so the WebView must not load it;
	 * each URL is first reported to the adapter as an action code.
	 */
	public boolean shouldOverrideUrlLoadingForSubClass(String url) {
		boolean isHandle = false;
		Uri uri = Uri.parse(url);
		if (uri != null) {
			H5AdapterManager.getH5Adapter().wirteActionCode("9", "c_advance", false, "url:" + uri.toString());
			String host = uri.getHost();
			// For the pay scheme, the installed packages are scanned for one specific package;
			// when it is found its app is opened with the URL and the scan stops.
			if (url.indexOf("weixin://wap/pay?") > -1) {
				List<PackageInfo> pinfo = currentActivity
						.getApplicationContext().getPackageManager()
						.getInstalledPackages(0);
				int count = 0;
				for (int i = 0; i < pinfo.size(); i++) {
					if (!pinfo.get(i).packageName
							.equalsIgnoreCase("com.tencent.mm")) {
						count++;
						continue;
					}
					Intent weixinIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					weixinIntent.setFlags(weixinIntent.getFlags()
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					currentActivity.startActivity(weixinIntent);
					isHandle = true;
					break;
				}
				// 未安装微信时也视为已处理
				if (count == pinfo.size())
					isHandle = true;
			}
			// tel: links open the dialer with the number filled in, rather than calling directly.
			if ("tel".equalsIgnoreCase(uri.getScheme())) {
				Intent dialIntent = new Intent(Intent.ACTION_DIAL,
						Uri.parse(url));
				dialIntent.setFlags(dialIntent.getFlags()
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				currentActivity.startActivity(dialIntent);
				isHandle = true;
			} else if (!StringUtil.emptyOrNull(host)
					&& StringUtil.isFileForUrl(url)) {
				Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
				viewIntent.setFlags(viewIntent.getFlags()
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				currentActivity.startActivity(viewIntent);
				isHandle = true;
			}
		}

		return isHandle;
	}

	/**
	 * Remembers the error code for onPageFinishedForSubClass, shows the error container and stops
	 * the spinner.
	 */
	public void onReceivedErrorForSubClass(String failingUrl, int errorCode) {
		nErrorCode = errorCode;
		contentV.findViewById(R.id.loading_container).setVisibility(
				View.VISIBLE);
		commonLoading.setVisibility(View.GONE);
		if (mLoadingLayout != null) {
			H5AdapterManager.getH5Adapter().removeProcess(mLoadingLayout);
		}
	}

	/**
	 * The WebView also calls onPageFinished after a failed load, so this method decides what to
	 * show based on the stored error code.
	 */
	public void onPageFinishedForSubClass(WebView view, String url) {
		contentV.findViewById(R.id.loading_container).setVisibility(
				View.VISIBLE);
		commonLoading.setVisibility(View.GONE);
		if (mLoadingLayout != null) {
			H5AdapterManager.getH5Adapter().removeProcess(mLoadingLayout);
		}
		if (nErrorCode == 0) {
			view.setVisibility(View.VISIBLE);
		} else if (nErrorCode == WebViewClient.ERROR_HOST_LOOKUP) {
			mWebView.loadUrl(NETWORK_ERROR_PAGE + "?originalurl=" + url);
			nErrorCode = 0;
			view.setVisibility(View.VISIBLE);
		} else {
			// Any other nonzero code shows the adapter's time-out error view and hides the
			// WebView.
			showNetError(errorTypeTimeOut);
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * 读取页面标题，回调给标题接口
	 */
	private void readPageTitleIfNeed() {
		// Runs only when a title listener has been set; the title is read from the page with
		// document.title through the util plugin.
		if (pageTitleInterface != null) {
			h5UtilPlugin.asyncExcuteJS("document.title",
					new H5UtilSDKPlugin.JavaScriptExecuteResultListener() {

						@Override
						public void onResult(String ret) {
							// Fills the title bar only when it is still empty; example: a
							// 12-character title shows its first 9 characters followed by "..".
							// The listener gets the full title either way.
							if (!TextUtils.isEmpty(ret)
									&& TextUtils.isEmpty(mCenterTitle.getText()))
								mCenterTitle
										.setText(ret.length() > 9 ? ret
												.substring(0, 9) + ".." : ret);
							pageTitleInterface.finishedReadPageTitle(loadURL,
									ret);
						}
					});
		}
	}

	/**
	 * The client's callbacks keep the fragment's load state in step and forward to the ForSubClass
	 * hooks, which subclasses can override.
	 */
	private WebViewClient getWebClient() {
		return new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				writeLog("加载URL :" + url);
				boolean isJump = false;
				// The adapter gets the first chance to take over the URL; the subclass hook is
				// asked only when the adapter declines, and returning true stops the WebView from
				// loading it.
				if (H5AdapterManager.getH5Adapter().isJumpByUrl(url)) {
					isJump = true;
				} else {
					if (shouldOverrideUrlLoadingForSubClass(url)) {
						isJump = true;
					}
				}
				if (isJump) {
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				writeLog("SSL错误: " + error.toString());
				// Outside test builds this method does not call proceed on the handler.
				if (H5AdapterManager.getH5Adapter().isTest()) {
					handler.proceed();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				writeLog("页面开始加载: " + url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("url", failingUrl);
				H5AdapterManager.getH5Adapter().logTrace("o_webview_load_failed", params);
				String log = "加载失败 :" + failingUrl + "\n原因 :" + description;
				writeLog(log);

				// A failing URL with an anchor is loaded again without the anchor, and the anchor
				// is saved so onPageFinished can apply it; the split uses only the first two
				// parts.
				if (failingUrl.contains("#")) {
					writeLog("P9994" + " errorcode = " + errorCode
							+ " url=" + failingUrl + "description :"
							+ description);
					String[] temp = failingUrl.split("#");
					if (temp != null && temp.length > 1) {
						view.loadUrl(temp[0]);
						anchorPoint = temp[1];
					}
				} else {
					writeLog("P9995" + " errorcode = " + errorCode
							+ " url=" + failingUrl + "description :"
							+ description);
				}

				onReceivedErrorForSubClass(failingUrl, errorCode);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// The network error page is excluded so that showing it does not count as a
				// successful load or trigger callbacks.
				if (!url.contains(NETWORK_ERROR_PAGE)) {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("url", url);
					H5AdapterManager.getH5Adapter().logTrace("o_webview_load_success", params);
					callbackForWebViewLoadedIfNeed();
					// This must run before isFinishedLoadWebPage becomes true, because it only
					// acts while that flag is still false.
					clearLocalH5CacheIfNeed();
					isFinishedLoadWebPage = true;
					logPageFinished();
					writeLog("页面加载完成: " + url);
					if (!StringUtil.emptyOrNull(anchorPoint)) {
						// The anchor is quoted as a JavaScript string and each % is turned into
						// %25; example: a%b is set as the hash "a%25b".
						executeJS("window.location.hash=" + JSONObject.quote(anchorPoint).replace("%", "%25"));
						anchorPoint = "";// 清空
					}
					// The forward and back buttons are made clickable or not from the new history
					// after each page load.
					if (mWebView != null && !mWebView.canGoForward()) {
						goNext.setClickable(false);
					} else
						goNext.setClickable(true);
					if (mWebView != null && !mWebView.canGoBack()) {
						goPre.setClickable(false);
					} else
						goPre.setClickable(true);
					readPageTitleIfNeed();
					onPageFinishedForSubClass(view, url);
					unzipDownloadHybridPackageIfNeed();
				}
			}
		};
	}

	/**
	 * Statistic H5 Page Time
	 */
	private void logPageFinished() {
		// Uses the time stored by loadURLWithCustomHeaderIfCan; example: 2500 ms is reported as
		// 2.5 seconds. File URLs use the local metric name and all others the http one.
		long useTime = System.currentTimeMillis() - startLoadTimestamp;
		String relativeURLString = H5FilePath.getRelativeFilePath(loadURL);
		String metricsName = "o_load_http_h5_time";
		if (loadURL.startsWith("file")) {
			metricsName = "o_load_local_h5_time";
		}
		HashMap<String, String> tags = new HashMap<String, String>();
		tags.put("networkType", NetworkStateUtil.getNetworkTypeForHybrid());
		tags.put("URL", relativeURLString);
		H5AdapterManager.getH5Adapter().logMetrics(metricsName, useTime / 1000.0, tags);
	}

	/**
	 * Static and shared by all instances; the setter ignores null, so once a listener is set it
	 * stays set.
	 */
	public static H5ContainerTitleInterface pageTitleInterface = null;

	private H5BusinessPlugin h5BusinessPlugin;
	public H5UtilSDKPlugin h5UtilPlugin;

	/**
	 * Each plugin gets a reference to this fragment, and each one is exposed to page scripts under
	 * its JavaScript name.
	 */
	private void addPlugins() {
		h5UtilPlugin = new H5UtilSDKPlugin(this);
		h5BusinessPlugin = new H5BusinessPlugin(this);
		H5SamSungWalletPlugin tmpH5SamSungWalletPlugin = new H5SamSungWalletPlugin(this);
		H5EncryptPlugin tmpH5EncryptPlugin = new H5EncryptPlugin(this);
		H5LocatePlugin tmpH5LocatePlugin = new H5LocatePlugin(this);
		H5UserSDKPlugin tmpH5UserPlugin = new H5UserSDKPlugin(this);
		H5FilePlugin tmpH5FilePlugin = new H5FilePlugin(this);
		H5NavBarPlugin tmpH5NavBarPlugin = new H5NavBarPlugin(this);
		H5PagePlugin tmpH5PagePlugin = new H5PagePlugin(this);
		H5SharePlugin tmpSharePlugin = new H5SharePlugin(this);
		H5UpdatePlugin tmpUpdatePlugin = new H5UpdatePlugin(this);
		H5PayPlugin tmpPayPlugin = new H5PayPlugin(this);

		mWebView.addJavascriptInterface(h5UtilPlugin, H5UtilSDKPlugin.TAG);
		mWebView.addJavascriptInterface(h5BusinessPlugin,
				"Business_a");
		mWebView.addJavascriptInterface(tmpH5SamSungWalletPlugin,
				H5SamSungWalletPlugin.TAG);
		mWebView.addJavascriptInterface(tmpH5EncryptPlugin,
				H5EncryptPlugin.TAG);
		mWebView.addJavascriptInterface(tmpH5LocatePlugin, H5LocatePlugin.TAG);
		mWebView.addJavascriptInterface(tmpH5UserPlugin, H5UserSDKPlugin.TAG);
		mWebView.addJavascriptInterface(tmpH5FilePlugin,
				"File_a");
		mWebView.addJavascriptInterface(tmpH5NavBarPlugin,
				H5NavBarPlugin.TAG);
		mWebView.addJavascriptInterface(tmpH5PagePlugin,
				"Page_a");
		mWebView.addJavascriptInterface(tmpSharePlugin,
				"Share_a");
		mWebView.addJavascriptInterface(tmpUpdatePlugin, H5UpdatePlugin.TAG);
		mWebView.addJavascriptInterface(tmpPayPlugin, H5PayPlugin.TAG);

		// The update and pay plugins are registered with the WebView but are not added to this
		// list, so onDestroy does not clear them and the adapter does not receive them.
		pluginList.add(h5UtilPlugin);
		pluginList.add(h5BusinessPlugin);
		pluginList.add(tmpH5SamSungWalletPlugin);
		pluginList.add(tmpH5EncryptPlugin);
		pluginList.add(tmpH5LocatePlugin);
		pluginList.add(tmpH5UserPlugin);
		pluginList.add(tmpH5FilePlugin);
		pluginList.add(tmpH5NavBarPlugin);
		pluginList.add(tmpH5PagePlugin);
		pluginList.add(tmpSharePlugin);
		H5AdapterManager.getH5Adapter().addPlugins(this, mWebView, pluginList);
	}

	/**
	 * load网页
	 * 
	 * @param url
	 */
	public void loadURLWithCustomHeaderIfCan(String url) {
		// An empty URL is ignored; loadURL is set from the argument only when it was still empty,
		// so a later call keeps the first URL for the legality and metric checks.
		if (StringUtil.emptyOrNull(url))
			return;
		if (StringUtil.emptyOrNull(loadURL))
			loadURL = url;
		HashMap<String, String> cHeader = null;
		String clientId = H5AdapterManager.getH5Adapter().getClientId();
		// The client-id header is sent only when the adapter has an id; otherwise a null header
		// map is passed.
		if (!StringUtil.emptyOrNull(clientId)) {
			cHeader = new HashMap<String, String>();
			cHeader.put("mClientID", clientId);
		}
		// This start time is what logPageFinished measures from, so each new load resets it.
		startLoadTimestamp = System.currentTimeMillis();
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			mWebView.loadUrl(url, cHeader);
		} else {
			mWebView.loadUrl(url);
		}
	}

	/**
	 * Only used to make the debug log readable: the Base64 payload of a bridge callback is decoded
	 * and put back in place, and any other script is returned as it is.
	 */
	private String formatJS(String js) {
		if (StringUtil.emptyOrNull(js)) {
			return "";
		}
		String flag = "__bridge_callback('";

		String tmpJs = js;
		if (tmpJs.contains(flag)) {
			// The payload is the text between the opening quote after the prefix and the next
			// single quote, which works because Base64 never contains a quote.
			tmpJs = tmpJs.substring(js.indexOf(flag) + flag.length());
			if (tmpJs.contains("'")) {
				tmpJs = tmpJs.substring(0, tmpJs.indexOf("'"));
				byte[] unBase64Byte = Base64.decode(tmpJs, Base64.NO_WRAP);
				String decStr = "";
				try {
					decStr = new String(unBase64Byte, "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!StringUtil.emptyOrNull(decStr)) {
					js = js.replace(tmpJs, decStr);
				}
			}
		}
		return js;
	}

	/**
	 * Posts to the UI thread because WebView methods must be called there, and scripts are run
	 * through a javascript: URL.
	 */
	private void executeJS(final String js) {
		if (js == null || js.length() == 0) {
			return;
		}
		currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mWebView.loadUrl("javascript:" + js);
				writeLog("执行js：" + formatJS(js));
			}
		});
	}

	private boolean isLegalURL() {
		if (H5AdapterManager.getH5Adapter().isTest()) {
			return true;
		} else {

			if (StringUtil.emptyOrNull(loadURL)) {
				return false;
			}

			boolean isLocalFileURL = loadURL.startsWith("file://");
			boolean isHybridTestURL = loadURL.toLowerCase().contains(
					"hybridtester");
			boolean isCtripURL = StringUtil.isCtripURL(loadURL);

			if (isLocalFileURL || isHybridTestURL || isCtripURL) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Callbacks are dropped when the page URL fails isLegalURL or when the tag is empty; the param
	 * and error_code keys are included only when present.
	 */
	public void callBackToH5(String tagname, String errorCode, JSONObject param) {
		if (!isLegalURL()) {
			return;
		}

		if (tagname == null || tagname.length() == 0) {
			return;
		}

		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("tagname", tagname);
		if (param != null) {
			paramMap.put("param", param);
		}
		if (!StringUtil.emptyOrNull(errorCode)) {
			paramMap.put("error_code", errorCode);
		}
		// Example: tag "back" with no param becomes {"tagname":"back"}, which is Base64-encoded
		// without line breaks and passed to __bridge_callback inside a try/catch that logs to the
		// console.
		org.json.JSONObject obj = new org.json.JSONObject(paramMap);
		String encodeStr = Base64.encodeToString(obj.toString().getBytes(),
				Base64.NO_WRAP);
		String callbackJs = "try { __bridge_callback('" + encodeStr
				+ "');} catch(e) {console.log('bridge_callback_error:'+e);}";
		executeJS(callbackJs);
	}

	public void callBackToH5(String tagname, JSONObject param) {
		callBackToH5(tagname, null, param);
	}

	@Override
	public void onPause() {
		if (mWebView != null) {
			// Stops any load that is still running when the fragment leaves the foreground.
			mWebView.stopLoading();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The order of teardown: remove this page from the adapter's list, unregister the receiver
		// while ignoring an unregistered one, clear each listed plugin, then destroy the WebView.
		H5AdapterManager.getH5Adapter().popH5PageFromList(this);
		try {
			currentActivity.unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
		}
		if (pluginList != null) {
			for (int i = 0; i < pluginList.size(); ++i) {
				H5Plugin plugin = pluginList.get(i);
				if (plugin != null) {
					plugin.clear();
				}
			}
		}
		if (mWebView != null) {
			mWebView.destroy();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 16385 the outcome is reported to memberLoginInterface, true for
		// RESULT_OK and false otherwise, if a listener is set.
		if (requestCode == 16385) {
			if (resultCode == Activity.RESULT_OK) {
				if (memberLoginInterface != null) {
					memberLoginInterface.finishedMemberLogin(true);
				}
			} else {
				if (memberLoginInterface != null) {
					memberLoginInterface.finishedMemberLogin(false);
				}
			}
		} else if (requestCode == REQUEST_CODE_obtain_contacts) {
			// Without an OK result and a data URI, the business plugin is still called, with null.
			if (resultCode == Activity.RESULT_OK && data != null
					&& data.getData() != null) {
				h5BusinessPlugin.callbackAddressToHybrid(data.getData());
			} else {
				h5BusinessPlugin.callbackAddressToHybrid(null);
			}
		}
	}

	/**
	 * Always returns true, so the host treats the key as consumed; an open invoice title fragment
	 * is closed first, and its pending callback is emptied.
	 */
	public boolean onKeyBack() {
		if (invoiceTitleFragment != null) {
			H5AdapterManager.getH5Adapter().removeInvoiceTitleFragment(getFragmentManager(), invoiceTitleFragment);
			h5BusinessPlugin.emptyInvoiceTitleCallback();
			invoiceTitleFragment = null;
		} else {
			// The page is asked to handle back through a bridge callback; its script result
			// decides whether native back handling runs.
			String base64JsStr = Base64
					.encodeToString(
							"{\"tagname\":\"back\",\"param\":\"\"}".getBytes(),
							Base64.NO_WRAP);
			String jsStr = "__bridge_callback(\"" + base64JsStr + "\")";
			if (h5UtilPlugin != null) {

				h5UtilPlugin
						.asyncExcuteJS(
								jsStr,
								new H5UtilSDKPlugin.JavaScriptExecuteResultListener() {

									@Override
									public void onResult(String retString) {
										// Only the string "true" (in any case) means the page
										// handled back; any other result goes back in the WebView
										// history, or finishes the activity when there is none.
										boolean isUseH5Back = Boolean
												.parseBoolean(retString);
										if (!isUseH5Back) {
											if (mWebView != null
													&& mWebView.canGoBack()) {
												mWebView.goBack();
											} else {
												try {
													getActivity().finish();
												} catch (Exception e) {
													LogUtil.d("H5 nullpoint");
												}
											}
										}
									}
								});
			} else {
				// Without the util plugin there is no way to ask the page, so native back handling
				// runs directly.
				if (mWebView != null && mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					getActivity().finish();
				}
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item != null) {
			if (item.getItemId() == 4103) {

			}
		}
		return super.onOptionsItemSelected(item);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == mLeftBtn) {
				if (mWebView != null && mWebView.canGoBack()) { // 如果有上一个网页，则返回
					mWebView.goBack(); // goBack()表示返回WebView的上一页面
				} else { // 反之返回上个Activity
					currentActivity.finish();
				}
			} else if (v == goNext) {
				if (mWebView != null && mWebView.canGoForward()) {
					mWebView.goForward(); // 前进
				}
				// After a step, the button is disabled once no more history is left in that
				// direction.
				if (mWebView != null && !mWebView.canGoForward()) {
					if (goNext != null) {
						goNext.setClickable(false);
					}
				}
			} else if (v == goPre) {
				if (mWebView != null && mWebView.canGoBack()) { // 如果有上一个网页，则返回
					mWebView.goBack(); // goBack()表示返回WebView的上一页面
				}
				if (mWebView != null && !mWebView.canGoBack()) {
					if (goPre != null) {
						goPre.setClickable(false);
					}
				}
			} else if (v == reFresh) {
				if (mWebView != null) {
					mWebView.reload();
				}
			}
		}
	};

	private final int errorTypeNetUnconnect = 0x0;
	private final int errorTypeNetFail = 0x1;
	private final int errorTypeTimeOut = 0x2;
	/**
	 * Bundled error page loaded for host lookup failures; onPageFinished matches URLs containing
	 * this path to skip its normal success handling.
	 */
	private static final String NETWORK_ERROR_PAGE = "file:///android_asset/common/networkerror.html";

	/**
	 * Receives the login result that onActivityResult maps from the activity result code.
	 */
	public interface H5MemberLoginInterface {
		void finishedMemberLogin(boolean isLogin);
	}

	/**
	 * Receives the page URL and its full title after readPageTitleIfNeed reads document.title.
	 */
	public interface H5ContainerTitleInterface {
		void finishedReadPageTitle(String url, String title);
	}

	public H5MemberLoginInterface memberLoginInterface;

	// 处理页面刷新、用户信息更新和网络变化的广播
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String actionName = intent.getAction();
			// A page reload request only applies when this fragment has a page name and it matches
			// the broadcast's name, ignoring case.
			if ("TAG_UPDATE_NATIVE_PAGE".equalsIgnoreCase(actionName)) {
				String reloadPageName = intent.getStringExtra("pageName");
				if (!StringUtil.emptyOrNull(pageName)
						&& pageName.equalsIgnoreCase(reloadPageName)) {
					mWebView.reload();
				}
			} else if (H5Fragment.UPDATEWEBVIEW.equalsIgnoreCase(actionName)) {
				String userInfoJsonString = intent.getStringExtra("userInfo");
				// User info is stored in the shared lastCallBackInfo for the next onStart; without
				// user info the page is reloaded.
				if (!StringUtil.emptyOrNull(userInfoJsonString)) {
					lastCallBackInfo = userInfoJsonString;
				} else {
					mWebView.reload();
				}
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(actionName)) {
				// Network changes are passed to the page only after it has finished loading, so
				// the bridge function can exist.
				if (H5Fragment.this.isFinishedLoadWebPage) {
					callBackToH5("network_did_changed", H5UtilSDKPlugin.getNetworkInfo());
				}
			}
		}
	};

	/**
	 * Set while an invoice title fragment is shown, so onKeyBack can close it first.
	 */
	public void setInvoiceTitleFragment(Fragment invoiceTitleFragment) {
		this.invoiceTitleFragment = invoiceTitleFragment;
	}

	/**
	 * Besides storing the name, this registers the fragment with the adapter; onDestroy removes it
	 * again.
	 */
	public void setPageName(String pageName) {
		this.pageName = pageName;
		H5AdapterManager.getH5Adapter().pushH5PageToList(pageName, this);
	}

	public static void setH5ContainerTitleInterface(
			H5ContainerTitleInterface titleInterface) {
		if (titleInterface != null)
			pageTitleInterface = titleInterface;
	}

	/**
	 * Delegates to the adapter, which gets the error type and mLoadingLayout as it is.
	 */
	private void showNetError(int type) {
		H5AdapterManager.getH5Adapter().showNetError(type, mLoadingLayout);
	}

	private View.OnClickListener refreshOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Rapid repeat taps are ignored; a normal tap hides the error view and reloads the
			// page.
			if (!CheckDoubleClick.isFastDoubleClick()) {
				if (mLoadingLayout != null) {
					H5AdapterManager.getH5Adapter().hideError(mLoadingLayout);
				}
				mWebView.reload();
			}
		}
	};

}
