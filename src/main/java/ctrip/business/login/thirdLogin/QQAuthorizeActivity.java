/*
 * Runs the QQ OAuth sign-in in a WebView and turns its result into either a login or an
 * account-bind step. onCreate shows a progress dialog, or a network-error dialog when offline, and
 * loads URL; QQWebViewClient catches the redirect to ThirdLoginUtil.REDIRECTURL, and
 * handleRedirectUrl passes its parsed query to QQDialogListener. On success the listener exchanges
 * the authorization code for an access token over HTTP and posts it to mHandler, which calls
 * checkAccountHasBind. That server check either logs in through sendThirdLoginService or opens
 * ToThirdAccountBindActivity. ThirdLoginUtil's static accessToken and trdType carry state between
 * these steps and the bind screen.
 */
package ctrip.business.login.thirdLogin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.util.Utility;

import ctrip.business.ServerExceptionDefine;
import ctrip.business.base.enumclass.LoginWayEnum;
import ctrip.business.base.logical.ResponseModel;
import ctrip.business.base.logical.SenderResultModel;
import ctrip.business.base.view.manager.CtripDialogManager;
import ctrip.business.base.view.manager.CtripServerManager;
import ctrip.business.login.R;
import ctrip.business.login.cachebean.OtherThirdAccountCacheBean;
import ctrip.business.login.component.DialogError;
import ctrip.business.login.model.CtripBussinessExchangeModel;
import ctrip.business.login.model.CtripDialogExchangeModel;
import ctrip.business.login.model.CtripDialogType;
import ctrip.business.login.net.AsyncHttpRunner;
import ctrip.business.login.net.RequestListener;
import ctrip.business.login.sender.LoginSender;
import ctrip.business.login.util.CommonUtil;
import ctrip.business.login.util.LogUtil;
import ctrip.business.login.util.LoginUtil;
import ctrip.business.login.view.CtripLoginActivity;
import ctrip.business.login.view.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.business.login.view.fragment.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.business.login.view.fragment.helper.CtripFragmentExchangeController;
import ctrip.business.login.view.interfaces.BaseServerInterface;
import ctrip.business.login.view.interfaces.ThirdDialogListener;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

public class QQAuthorizeActivity extends CtripLoginActivity implements
		CtripSingleDialogFragmentCallBack, CtripExcuteDialogFragmentCallBack {

	/**
	 * Static address of the authorization page loaded by setUpWebView; nothing in this class
	 * assigns it, so it must be set before this activity starts.
	 */
	public static String URL = "";
	public static String TOKEN_URL = "https://graph.qq.com/oauth2.0/token";

	private WebView mWebView;
	private QQDialogListener qqListener = new QQDialogListener();
	private SharedPreferences mSharePreference;

	/**
	 * These values go into Message.arg1 to choose a branch in mHandler; Error and Exception take
	 * the same branch.
	 */
	public static final int SUCCESS = 0;
	public static final int Error = 1;
	public static final int Exception = 2;

	/**
	 * Receives the results posted by the listener callbacks. The handler is created along with the
	 * activity, so handleMessage runs on the looper of the thread that built it, and messages that
	 * arrive once the activity is finishing are dropped.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			if (isFinishing())
				return;

			switch (msg.arg1) {
			case SUCCESS:
				// The token travels in the message Bundle under access_token; it is an empty
				// string when the token response was empty or had no access_token pair.
				String data = msg.getData().getString("access_token");
				checkAccountHasBind(data);
				break;
			case Error:
			case Exception:
				// Error and Exception carry their text in msg.obj; a null or empty text shows
				// nothing.
				String errorInfo = (String) msg.obj;
				if (!StringUtil.emptyOrNull(errorInfo)) {
					CommonUtil.showToast(errorInfo);
				}
				break;
			}
		}
	};

	/** 加载时间过长，则提示超时并关闭页面 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// This check runs 20 s after each page start. If the page is still below 100 percent
			// progress, it shows a timeout toast, removes the qqAuth dialog and closes the
			// activity; a page that finished in time leaves it doing nothing.
			if (!isFinishing()) {
				if (mWebView != null && mWebView.getProgress() < 100) {
					Toast.makeText(QQAuthorizeActivity.this, "连接超时", 1000)
							.show();
					CtripFragmentExchangeController.removeFragment(
							getSupportFragmentManager(), "qqAuth");
					finish(this);
				}
			}
		}
	};

	/**
	 * Removes any pending timeout check before closing so it cannot fire against a closed
	 * activity; when the timeout itself fires, it passes itself in here.
	 */
	private void finish(Runnable runnable) {
		mHandler.removeCallbacks(runnable);
		finishCurrentActivity();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.weibo_auth_layout);

		// Default shared preferences, used later by QQDialogListener.onComplete to store the
		// authorization code.
		mSharePreference = PreferenceManager
				.getDefaultSharedPreferences(QQAuthorizeActivity.this);

		// Online, a progress dialog tagged qqAuth, which neither back nor an outside tap can
		// dismiss, covers the page until it loads. Offline, a dialog tagged net_error offers to
		// dial or dismiss. In both cases the WebView is set up afterwards.
		if (NetworkStateUtil.checkNetworkState()) {

			CtripDialogExchangeModel.CtripDialogExchangeModelBuilder processBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
					CtripDialogType.PROGRESS, "qqAuth");
			processBuilder
					.setDialogContext(
							getString(R.string.weibo_loading_auth_page))
					.setBackable(false).setSpaceable(false);

			CtripDialogExchangeModel processModel = processBuilder.creat();

			CtripDialogManager.showDialogFragment(getSupportFragmentManager(),
					processModel, null, this);

		} else {
			// 如果点击确定，则启动电话，否则关闭页面
			CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
					CtripDialogType.EXCUTE, "net_error");
			builder.setDialogTitle(
							getString(R.string.commom_error_net_unconnect_title))
					.setDialogContext(
							getString(R.string.commom_error_net_unconnect))
					.setPostiveText(getString(R.string.dial))
					.setNegativeText(getString(R.string.yes_i_konw));

			CtripDialogExchangeModel exModel = builder.creat();
			CtripDialogManager.showDialogFragment(getSupportFragmentManager(),
					exModel, null, this);
		}

		setUpWebView();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * ctrip.business.login.view.fragment.dialog.CtripSingleDialogFragmentCallBack
	 * #onSingleBtnClick(java.lang.String)
	 */
	@Override
	public void onSingleBtnClick(String tag) {
		// The button of the qqAuth dialog closes the page and cancels any pending timeout check.
		if ("qqAuth".equals(tag)) {
			finish(runnable);
		}
	}

	/**
	 * 监听dialog的点击事件
	 * 
	 * @param tag
	 */
	@Override
	public void onPositiveBtnClick(String tag) {
		// Only net_error dials; a negative click finishes the activity whatever its tag.
		if ("net_error".equals(tag)) {
			LoginUtil.goNativeCall(getResources().getString(
					R.string.telephone_number));
		}
	}

	@Override
	public void onNegtiveBtnClick(String tag) {
		finish();
	}

	/**
	 * Set up the web view.
	 */
	private void setUpWebView() {

		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setSaveFormData(false);
		mWebView.getSettings().setSavePassword(false);

		// The client is attached only when online, so offline there is no redirect handling,
		// timeout check or dialog removal for the loaded page.
		if (NetworkStateUtil.checkNetworkState()) {
			mWebView.setWebViewClient(new QQWebViewClient());
		}

		mWebView.loadUrl(URL);
		mWebView.requestFocus();
	}

	/**
	 * parse the redirect url and pass the result (code or error) to the
	 * listener
	 */
	private void handleRedirectUrl(WebView view, String url) {
		try {
			// The redirect's query decides the outcome. With neither error nor error_code, the
			// values, including code, go to onComplete; access_denied counts as a user cancel;
			// anything else becomes a WeiboException with error_code converted to an int. Parse
			// failures are only printed.
			Bundle values = Utility.parseUrl(url);

			String error = values.getString("error");
			String error_code = values.getString("error_code");

			if (error == null && error_code == null) {
				qqListener.onComplete(values);
			} else if ("access_denied".equals(error)) {
				qqListener.onCancel();
			} else {
				qqListener.onWeiboException(new WeiboException(error,
						StringUtil.toInt(error_code)));
			}
		} catch (Exception exce) {
			exce.printStackTrace();
		}
	}

	/**
	 * check if access token has been bind some account
	 * 
	 * @param accessToken
	 */
	public void checkAccountHasBind(String accessToken) {

		// Asks the server whether the token from the QQ exchange is already bound, for the type in
		// ThirdLoginUtil.trdType.
		SenderResultModel resultModel = LoginSender.getInstance()
				.sendCheckThirdAccountStatusV2(ThirdLoginUtil.trdType,
						accessToken);

		CtripBussinessExchangeModel.BussinessSendModelBuilder modellBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
				resultModel);

		modellBuilder.setJumpFirst(false);
		modellBuilder.setbIsShowErrorInfo(true);
		modellBuilder.setbShowCover(true);
		modellBuilder.setbIsCancleable(true);
		modellBuilder.setProcessText("请稍候...");

		modellBuilder.addServerInterface(new BaseServerInterface() {

			@Override
			public void bussinessStar(SenderResultModel bsModel) {

			}

			@Override
			public void bussinessSuccess(String token, ResponseModel bsModel,
					boolean isGoback) {
				OtherThirdAccountCacheBean otherThirdAccountCacheBean = OtherThirdAccountCacheBean
						.getInstance();
				// The outcome is read from the OtherThirdAccountCacheBean singleton, not from
				// bsModel. Its accessToken replaces ThirdLoginUtil.accessToken before either
				// branch runs, so both the login request and the bind screen use the server's
				// token.
				int result = otherThirdAccountCacheBean.result;
				ThirdLoginUtil.accessToken = otherThirdAccountCacheBean.accessToken;
				Log.d("tag", "reuslt success message" + result);
				// A result of 0 goes straight to login; any other value sends the user to the bind
				// screen.
				if (result == 0) {
					// success
					sendThirdLoginService();
				} else {
					startThirdToAccountBindActivity();
				}
			}

			@Override
			public void bussinessFail(String token, ResponseModel bsModel,
					boolean isGoback) {
				OtherThirdAccountCacheBean otherThirdAccountCacheBean = OtherThirdAccountCacheBean
						.getInstance();
				String resultMessage = otherThirdAccountCacheBean.resultMessage;

				// A server message takes priority; otherwise the toast depends on trdType, and a
				// type other than sina, qq or renren shows no toast. The activity closes in every
				// case.
				if (!StringUtil.emptyOrNull(resultMessage)) {
					CommonUtil.showToast(resultMessage);
				} else {
					switch (ThirdLoginUtil.trdType) {
					case sina:
						CommonUtil
								.showToast(getString(R.string.weibo_login_error));
						break;
					case qq:
						CommonUtil.showToast(getString(R.string.qq_login_error));
						break;
					case renren:
						CommonUtil
								.showToast(getString(R.string.renren_login_error));
						break;
					}
				}
				finishCurrentActivity();
			}

			@Override
			public void bussinessCancel(String token, ResponseModel bsModel) {

			}
		});

		CtripServerManager.getTargetNow(modellBuilder.create(), null, this);
	}

	/**
	 * send third login service
	 */
	private void sendThirdLoginService() {
		// Logs in with the token and type held in ThirdLoginUtil, the stored entrance and
		// LoginWayEnum.App.
		SenderResultModel senderResultModel = LoginSender.getInstance()
				.sendAutoBindThirdPartyLogin(ThirdLoginUtil.accessToken,
						ThirdLoginUtil.trdType,
						ThirdLoginUtil.loginEntranceEnum, LoginWayEnum.App);

		CtripBussinessExchangeModel.BussinessSendModelBuilder sendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
				senderResultModel);
		sendModelBuilder.setJumpFirst(false);
		sendModelBuilder.setbIsShowErrorInfo(true);
		sendModelBuilder.setbShowCover(true);
		sendModelBuilder.setbIsCancleable(true);
		sendModelBuilder.setProcessText("请稍候...");
		sendModelBuilder.addServerInterface(new BaseServerInterface() {

			@Override
			public void bussinessStar(SenderResultModel bsModel) {

			}

			@Override
			public void bussinessSuccess(String token, ResponseModel bsModel,
					boolean isGoback) {
				onMemberLogin(true);
				finish();
			}

			@Override
			public void bussinessFail(String token, ResponseModel bsModel,
					boolean isGoback) {
				// A network-unavailable error keeps the activity open with a retry toast; every
				// other failure, including a null bsModel, closes it.
				if (bsModel != null && bsModel.getErrorCode() == ServerExceptionDefine.EXP_NETWORK_NOTAVAILABLE) {
					CommonUtil.showToast("抱歉！加载失败，请重试。");
				} else {
					finish();
				}
			}

			@Override
			public void bussinessCancel(String token, ResponseModel bsModel) {

			}
		});

		CtripServerManager.getTargetNow(sendModelBuilder.create(), null, this);
	}

	/**
	 * to ThirdAccountBindActivity
	 */
	private void startThirdToAccountBindActivity() {
		Intent intent = new Intent(this, ToThirdAccountBindActivity.class);
		// The bind screen opens only when the token is non-empty; otherwise nothing happens and
		// this activity stays open.
		if (!TextUtils.isEmpty(ThirdLoginUtil.accessToken)) {
			startActivity(intent);
		}
	}

	/**
	 * qq webview client
	 * 
	 */
	private class QQWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			LogUtil.d(" Redirect URL: " + url);

			// Only redirects that start with REDIRECTURL are consumed here instead of being
			// loaded; every other URL follows WebViewClient's default handling.
			if (url.startsWith(ThirdLoginUtil.REDIRECTURL)) {
				handleRedirectUrl(view, url);
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (isFinishing())
				return;
			// On a load error the qqAuth dialog is removed so the WebView's error page is not
			// hidden behind it.
			CtripFragmentExchangeController.removeFragment(
					getSupportFragmentManager(), "qqAuth");
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// A timeout check is queued for every page start, including intermediate pages and
			// redirects, each one 20 000 ms later.
			mHandler.postDelayed(runnable, 1000 * 20);
			if (!isFinishing()) {
				super.onPageStarted(view, url, favicon);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (!isFinishing()) {
				CtripFragmentExchangeController.removeFragment(
						getSupportFragmentManager(), "qqAuth");
				// Every finished page removes the qqAuth dialog and makes the WebView visible.
				mWebView.setVisibility(View.VISIBLE);
			}
		}

		@SuppressLint("NewApi")
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any SSL error cancels the load instead of proceeding.
			handler.cancel();
		}
	}

	/** third sns request listener */
	private class QQDialogListener implements ThirdDialogListener {

		@Override
		public void onComplete(Bundle values) {

			// The authorization code from the redirect is saved under qq_auth_code with a
			// synchronous commit before the token request is built.
			String code = values.getString("code");
			SharedPreferences.Editor authEditor = mSharePreference.edit();
			authEditor.putString("qq_auth_code", code);
			authEditor.commit();

			// The token URL is built as a template and then filled in: the app id, app key, the
			// code just received and the redirect URI replace their bracketed markers, so
			// [The_AUTHORIZATION_CODE] becomes the value of code.
			String reqUrl = TOKEN_URL + "?"
					+ "grant_type=authorization_code"
					+ "&client_id=[YOUR_APPID]"
					+ "&client_secret=[YOUR_APP_Key]"
					+ "&code=[The_AUTHORIZATION_CODE]"
					+ "&state=test&redirect_uri=[YOUR_REDIRECT_URI]";

			reqUrl = reqUrl.replace("[YOUR_APPID]", ThirdLoginUtil.QQ_APP_ID);
			reqUrl = reqUrl.replace("[YOUR_APP_Key]",
					ThirdLoginUtil.QQ_APP_KEY).replace(
					"[The_AUTHORIZATION_CODE]", code);
			reqUrl = reqUrl.replace("[YOUR_REDIRECT_URI]",
					ThirdLoginUtil.REDIRECTURL);

			CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
					CtripDialogType.PROGRESS, "progress_dialog");
			builder.setBussinessCancleable(false).setBackable(false)
					.setSpaceable(false).setDialogContext("请稍候……");

			// The token exchange runs through AsyncHttpRunner. Both callbacks only post to
			// mHandler, and only while the activity is not finishing, so the bind check and any
			// toast happen in handleMessage.
			AsyncHttpRunner.request(reqUrl, new RequestListener() {

				@Override
				public void onComplete(String response) {
					String accessToken = "";
					if (!StringUtil.emptyOrNull(response)) {
						// The response is parsed as "&"-joined key=value pairs, e.g.
						// "access_token=X&expires_in=3600" gives X. Only access_token is kept;
						// the other values are parsed and dropped.
						String[] results = response.split("&");
						for (String result : results) {
							if (result.contains("access_token")) {
								accessToken = result.replace("access_token=",
										"");
							} else if (result.contains("expires_in")) {
								StringUtil.toLong(result.replace(
										"expires_in=", ""));
							} else if (result.contains("refresh_token")) {
								result.replace("refresh_token=", "");
							}
						}
					}

					if (!isFinishing()) {
						Message msg = mHandler.obtainMessage();
						Bundle data = new Bundle();
						data.putString("access_token", accessToken);
						msg.setData(data);
						msg.arg1 = SUCCESS;
						msg.sendToTarget();
					}
				}

				@Override
				public void onError(Exception e) {
					if (!isFinishing()) {
						Message msg = mHandler.obtainMessage();
						msg.arg1 = Exception;
						msg.obj = getString(R.string.qq_login_error);
						msg.sendToTarget();
					}

				}
			});
		}

		@Override
		public void onError(DialogError e) {
			// Dialog errors reach the handler as Error, with the error message as the toast text.
			if (mHandler != null) {
				Message message = mHandler.obtainMessage();
				message.arg1 = Error;
				message.obj = e.getMessage();
				message.sendToTarget();
			}
		}

		/**
		 * A cancel, including access_denied from the redirect, posts nothing and leaves the page
		 * open.
		 */
		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// Redirect errors other than access_denied arrive here and reach the handler as
			// Exception, with the exception message as the toast text.
			if (mHandler != null) {
				Message message = mHandler.obtainMessage();
				message.arg1 = Exception;
				message.obj = e.getMessage();
				message.sendToTarget();
			}
		}
	}
}
