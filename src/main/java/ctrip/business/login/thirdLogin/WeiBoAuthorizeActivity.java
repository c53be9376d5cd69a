/*
 * Runs a Weibo OAuth2 authorization-code login inside a WebView and hands the resulting access
 * token to the app's third-party login flow. onCreate shows a progress or network-error dialog and
 * loads the authorize page. WeiboWebViewClient catches the redirect and passes it to
 * handleRedirectUrl, which parses it and calls wbListener. That listener exchanges the code for a
 * token over HTTPS and posts the token to mHandler. On the main thread the handler calls
 * checkAccountHasBind, which either logs in directly (sendThirdLoginService) or opens the bind
 * screen. A single shared Runnable acts as a 20-second page-load timeout, and the static
 * ThirdLoginUtil fields (trdType, accessToken) carry state between the steps.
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

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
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
import ctrip.business.login.model.CtripBussinessExchangeModel.BussinessSendModelBuilder;
import ctrip.business.login.model.CtripDialogExchangeModel;
import ctrip.business.login.model.CtripDialogExchangeModel.CtripDialogExchangeModelBuilder;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also handles its own dialog buttons: the single-button callback closes the auth screen, and the
 * positive and negative callbacks handle the network-error dialog.
 */
public class WeiBoAuthorizeActivity extends CtripLoginActivity implements CtripSingleDialogFragmentCallBack,
		CtripExcuteDialogFragmentCallBack {

	private Weibo mWeibo;
	private WebView mWebView;
	/**
	 * Public, static and non-final, so setUpWebView loads whatever value it holds when onCreate
	 * runs.
	 */
	public static String URL = "";
	/**
	 * Token endpoint; WeiBoDialogListener.onComplete appends the query parameters for the code
	 * exchange.
	 */
	public static String ACCESS_TOKEN_URL = "https://api.weibo.com/oauth2/access_token";

	private Oauth2AccessToken mAccessToken;
	private SharedPreferences mSharePreference;
	/**
	 * Message codes carried in Message.arg1 to mHandler. SUCCESS carries the token in the message
	 * Bundle; Error and Exception carry a String in obj.
	 */
	public static final int SUCCESS = 0;
	public static final int Error = 1;
	public static final int Exception = 2;

	/**
	 * Receives the parsed redirect from handleRedirectUrl.
	 */
	public WeiBoDialogListener wbListener = new WeiBoDialogListener();

	/**
	 * Created during construction on the main thread, so it runs on the main looper. The HTTP
	 * callback therefore reaches UI and server-manager calls only through this handler.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A message can arrive after the user has closed the screen; ignoring it then avoids
			// starting server calls or toasts for a dead activity.
			if (WeiBoAuthorizeActivity.this.isFinishing())
				return;
			// Error and Exception are treated alike: a non-empty text is toasted and the screen
			// stays open.
			switch (msg.arg1) {
			case SUCCESS:
				Bundle bundle = msg.getData();
				String access_token = bundle.getString("access_token");
				checkAccountHasBind(access_token);
				break;
			case Error:
				String error = (String) msg.obj;
				if (!StringUtil.emptyOrNull(error)) {
					CommonUtil.showToast(error);
				}
				break;
			case Exception:
				String e = (String) msg.obj;
				if (!StringUtil.emptyOrNull(e)) {
					CommonUtil.showToast(e);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_auth_layout);
		mWeibo = Weibo.getInstance(ThirdLoginUtil.SINAWB_APP_ID,
				ThirdLoginUtil.REDIRECTURL,
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSharePreference = PreferenceManager
				.getDefaultSharedPreferences(WeiBoAuthorizeActivity.this);
		// With a network, a non-cancellable progress dialog tagged "weiboAuth" is shown and later
		// removed by the WebView client. Without one, an EXCUTE dialog tagged "net_error" offers
		// dialing or dismissal.
		if (NetworkStateUtil.checkNetworkState()) {
			CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
					CtripDialogType.PROGRESS, "weiboAuth");
			builder.setDialogContext(getString(R.string.weibo_loading_auth_page))
					.setBackable(false).setSpaceable(false);
			CtripDialogExchangeModel exModel = builder.creat();
			// show dialog
			CtripDialogManager.showDialogFragment(getSupportFragmentManager(),
					exModel, null, this);
		} else {
			CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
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
		// Runs in both branches, but without a network no WebViewClient is installed, so redirects
		// and timeouts are not handled.
		setUpWebView();
	}

	/**
	 * Removes the pending callback and closes the current activity.
	 * 
	 * @param runnable
	 */
	private void finish(Runnable runnable) {
		// removeCallbacks drops every pending post of this Runnable, and onPageStarted queues one
		// per page. Without it a queued timeout could still fire after the activity starts
		// finishing.
		mHandler.removeCallbacks(runnable);
		finishCurrentActivity();
	}

	/**
	 * Timeout check posted 20 seconds after each page start. It acts only if the WebView has not
	 * reached full progress, for example 60 of 100. In that case it toasts, removes the
	 * "weiboAuth" dialog and closes the screen; a page at 100 leaves it without effect.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (WeiBoAuthorizeActivity.this.isFinishing())
				return;
			if (mWebView != null && mWebView.getProgress() < 100) {
				Toast.makeText(WeiBoAuthorizeActivity.this, "连接超时", 1000).show();
				CtripFragmentExchangeController.removeFragment(
						getSupportFragmentManager(), "weiboAuth");
				finish(this);
			}
		}
	};

	@Override
	public void onSingleBtnClick(String tag) {
		// "weiboAuth" is the loading dialog from onCreate; either tag closes the screen and
		// cancels the pending timeout.
		if ("weiboAuth".equals(tag) || "weiboAuthorizing".equals(tag)) {
			finish(runnable);
		}
	}

	@Override
	public void onPositiveBtnClick(String tag) {
		// Only the network-error dialog has a positive action, which dials the number from
		// resources.
		if ("net_error".equals(tag)) {
			LoginUtil.goNativeCall(this.getResources().getString(
					R.string.telephone_number));
		}
	}

	@Override
	public void onNegtiveBtnClick(String tag) {
		// Any negative button closes the activity directly, without removing the timeout callback.
		finish();
	}

	/**
	 * Handles the three outcomes of the authorize redirect. It runs on the WebView client's
	 * thread, and results reach the UI only through mHandler messages.
	 */
	private class WeiBoDialogListener implements ThirdDialogListener {

		@Override
		public void onComplete(Bundle values) {
			// 获取用户授权时产生的code值，关于code的生命周期请参考文档
			final String code = values.getString("code"); // 换取Token
			// Placeholders are replaced one by one below. For example, a redirect carrying
			// code=abc ends with "&code=abc".
			String url = ACCESS_TOKEN_URL + "?client_id=[YOUR_CLIENT_ID]&client_secret=[YOUR_CLIENT_SECRET]&grant_type=authorization_code&redirect_uri=[YOUR_REGISTERED_REDIRECT_URI]&code=[CODE]"; /* 替换定义好的URL中指定字符串 */
			url = url.replace("[YOUR_CLIENT_ID]", ThirdLoginUtil.SINAWB_APP_ID);
			url = url.replace("[YOUR_CLIENT_SECRET]",
					ThirdLoginUtil.SINAWB_APP_KEY);
			url = url.replace("[YOUR_REGISTERED_REDIRECT_URI]",
					ThirdLoginUtil.REDIRECTURL);
			// If the redirect had no code parameter, code is null, and String.replace throws
			// NullPointerException. handleRedirectUrl catches and prints it.
			url = url.replace("[CODE]", code); /* 授权/换取token过程中的code值 */
			final CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
					CtripDialogType.PROGRESS, "progress_dialog");
			builder.setBussinessCancleable(false).setBackable(false)
					.setSpaceable(false).setDialogContext("请稍候……");
			// The response arrives in a callback, so every UI effect below goes through mHandler
			// or finish(runnable).
			AsyncHttpRunner.requestWithHttps(url, new RequestListener() {

				@Override
				public void onComplete(String response) {
					try {
						// An empty reply, or JSON without a usable access_token (missing or JSON
						// null, as isNull checks), closes the screen with no message.
						if (StringUtil.emptyOrNull(response)) {
							finish(runnable);
						} else {
							JSONObject jsonObj = new JSONObject(response);
							if (jsonObj.isNull("access_token")) {
								finish(runnable);
							} else {
								String access_token = jsonObj
										.getString("access_token");
								String expires_in = jsonObj
										.getString("expires_in");
								// Value unused, but getString throws JSONException if "uid" or
								// "expires_in" is absent. That exception is caught below and only
								// printed, so no message is posted and the screen stays open.
								jsonObj.getString("uid");
								mAccessToken = new Oauth2AccessToken(
										access_token, expires_in);
								// Only a token the SDK reports as an unexpired session is
								// forwarded, and only while the activity is alive; otherwise
								// nothing further happens.
								if (mAccessToken.isSessionValid()
										&& !WeiBoAuthorizeActivity.this
												.isFinishing()) {
									Message m = mHandler.obtainMessage();
									Bundle bundle = new Bundle();
									bundle.putString("access_token",
											access_token);
									m.setData(bundle);
									m.arg1 = WeiBoAuthorizeActivity.SUCCESS;
									m.sendToTarget();
								}
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(Exception e) {
					// Network or HTTP failure becomes an Exception message with the generic Weibo
					// login error text.
					if (!isFinishing()) {
						Message msg = mHandler.obtainMessage();
						msg.arg1 = Exception;
						msg.obj = getString(R.string.weibo_login_error);
						msg.sendToTarget();
					}
				}
			});

		}

		@Override
		public void onError(DialogError error) {

			// A redirect error from the authorize page is shown as a toast through the Error
			// branch of mHandler.
			if (mHandler != null) {
				Message message = mHandler.obtainMessage();
				message.arg1 = Error;
				message.obj = error.getMessage();
				message.sendToTarget();
			}
		}

		@Override
		public void onWeiboException(WeiboException error) {
			if (mHandler != null) {
				Message message = mHandler.obtainMessage();
				message.arg1 = Exception;
				message.obj = error.getMessage();
				message.sendToTarget();
			}
		}

		/**
		 * Reached for error=access_denied; it does nothing, so the page stays on screen.
		 */
		@Override
		public void onCancel() {
		}
	}

	/**
	 * Form-data and password saving are turned off so credentials typed into the authorize page
	 * are not stored by the WebView.
	 */
	private void setUpWebView() {
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setSaveFormData(false);
		mWebView.getSettings().setSavePassword(false);
		if (NetworkStateUtil.checkNetworkState()) {
			mWebView.setWebViewClient(new WeiboWebViewClient());
		}
		// Loads the authorize page; the first onPageStarted arms the timeout.
		mWebView.loadUrl(URL);
		mWebView.requestFocus();
	}

	/**
	 * Turns the redirect query into a Bundle and picks one outcome. No error and no error_code
	 * goes to onComplete, error=access_denied goes to onCancel, and anything else becomes a
	 * WeiboException. Parse failures are only printed.
	 */
	private void handleRedirectUrl(WebView view, String url) {
		Bundle values;
		try {
			values = Utility.parseUrl(url);

			String error = values.getString("error");
			String error_code = values.getString("error_code");
			if (error == null && error_code == null) {
				wbListener.onComplete(values);
			} else if ("access_denied".equals(error)) {
				wbListener.onCancel();
			} else {
				// A missing or non-numeric error_code is converted by StringUtil.toInt.
				wbListener.onWeiboException(new WeiboException(error, StringUtil
						.toInt(error_code)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class WeiboWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtil.d(" Redirect URL: " + url);
			// Returning true for the redirect URL stops the WebView from loading it, so only this
			// activity handles it. Other URLs use the default, which lets the WebView load them.
			boolean ret = true;
			if (url.startsWith(ThirdLoginUtil.REDIRECTURL)) {
				WeiBoAuthorizeActivity.this.handleRedirectUrl(view, url);
				ret = true;
			} else {
				ret = super.shouldOverrideUrlLoading(view, url);
			}
			return ret;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (isFinishing())
				return;
			// A load error removes the progress dialog but leaves the screen open; the pending
			// timeout can still close it.
			CtripFragmentExchangeController.removeFragment(
					getSupportFragmentManager(), "weiboAuth");
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Posted before the isFinishing check and on every page start, including redirects
			// within the authorize page. Several timeouts can therefore be pending, and
			// finish(runnable) clears them all.
			mHandler.postDelayed(runnable, 20 * 1000);
			if (isFinishing())
				return;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (isFinishing())
				return;
			CtripFragmentExchangeController.removeFragment(
					getSupportFragmentManager(), "weiboAuth");
			// The page becomes visible only once a load completes.
			mWebView.setVisibility(View.VISIBLE);
		}

		@SuppressLint("NewApi")
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Refuse pages whose certificate cannot be verified
			handler.cancel();
		}

	}

	/**
	 * Asks the server whether this third-party account is already bound. The callbacks read the
	 * outcome from the shared OtherThirdAccountCacheBean instance, not from the ResponseModel
	 * argument.
	 */
	public void checkAccountHasBind(String accessToken) {
		SenderResultModel resultModel = LoginSender.getInstance()
				.sendCheckThirdAccountStatusV2(ThirdLoginUtil.trdType,
						accessToken);
		BussinessSendModelBuilder modellBuilder = new BussinessSendModelBuilder(
				resultModel);
		modellBuilder.setJumpFirst(false);
		modellBuilder.setbIsShowErrorInfo(true);
		modellBuilder.setbShowCover(true);
		modellBuilder.setbIsCancleable(true);
		modellBuilder.setProcessText("请稍候...");
		modellBuilder.addServerInterface(new BaseServerInterface() {

			@Override
			public void bussinessStar(SenderResultModel resultModel) {

			}

			@Override
			public void bussinessSuccess(String tag, ResponseModel response,
					boolean isPushed) {
				OtherThirdAccountCacheBean otherThirdAccountCacheBean = OtherThirdAccountCacheBean
						.getInstance();
				int result = otherThirdAccountCacheBean.result;
				// Copied before branching because both sendThirdLoginService and
				// startThirdToAccountBindActivity read ThirdLoginUtil.accessToken.
				ThirdLoginUtil.accessToken = otherThirdAccountCacheBean.accessToken;
				Log.d("tag", "reuslt success message" + result);
				// A result of 0 leads to direct login; any other value opens the bind screen, and
				// this activity stays open.
				if (result == 0) {
					sendThirdLoginService();
				} else {
					startThirdToAccountBindActivity();
				}
			}

			@Override
			public void bussinessFail(String tag, ResponseModel response,
					boolean isPushed) {
				OtherThirdAccountCacheBean otherThirdAccountCacheBean = OtherThirdAccountCacheBean
						.getInstance();
				// A server-supplied message takes priority; otherwise a per-platform fallback text
				// is shown, and unknown types show nothing. The screen closes in every failure
				// case.
				String message = otherThirdAccountCacheBean.resultMessage;

				if (!StringUtil.emptyOrNull(message)) {
					CommonUtil.showToast(message);
				} else {
					switch (ThirdLoginUtil.trdType) {
					case sina:
						CommonUtil
								.showToast(getString(R.string.weibo_login_error));

						break;
					case qq:
						CommonUtil
								.showToast(getString(R.string.qq_login_error));

						break;
					case renren:
						CommonUtil
								.showToast(getString(R.string.renren_login_error));

						break;

					default:
						break;
					}
				}

				finishCurrentActivity();
			}

			@Override
			public void bussinessCancel(String tag, ResponseModel response) {

			}
		});
		CtripServerManager.getTargetNow(modellBuilder
				.create(), null, this);

	}

	/**
	 * Logs in with the token and channel saved in ThirdLoginUtil.
	 */
	private void sendThirdLoginService() {
		SenderResultModel senderResultModel = LoginSender.getInstance()
				.sendAutoBindThirdPartyLogin(ThirdLoginUtil.accessToken,
						ThirdLoginUtil.trdType,
						ThirdLoginUtil.loginEntranceEnum, LoginWayEnum.App);
		BussinessSendModelBuilder sendModelBuilder = new BussinessSendModelBuilder(
				senderResultModel);

		sendModelBuilder.setJumpFirst(false);
		sendModelBuilder.setbIsShowErrorInfo(true);
		sendModelBuilder.setbShowCover(true);
		sendModelBuilder.setbIsCancleable(true);
		sendModelBuilder.setProcessText("请稍候...");
		sendModelBuilder.addServerInterface(new BaseServerInterface() {

			@Override
			public void bussinessStar(SenderResultModel resultModel) {

			}

			@Override
			public void bussinessSuccess(String tag, ResponseModel response,
					boolean isPushed) {
				// Marks the member as logged in before closing.
				WeiBoAuthorizeActivity.this.onMemberLogin(true);
				WeiBoAuthorizeActivity.this.finish();
			}

			@Override
			public void bussinessFail(String tag, ResponseModel response,
					boolean isPushed) {
				// Only a network-unavailable failure keeps the screen open with a retry toast;
				// every other failure, including a null response, closes it.
				if (response != null && response.getErrorCode() == ServerExceptionDefine.EXP_NETWORK_NOTAVAILABLE) {
					CommonUtil.showToast("抱歉！加载失败，请重试。");
				} else {
					WeiBoAuthorizeActivity.this.finish();
				}
			}

			@Override
			public void bussinessCancel(String tag, ResponseModel response) {

			}
		});
		CtripServerManager.getTargetNow(
				sendModelBuilder.create(), null, this);

	}

	private void startThirdToAccountBindActivity() {
		Intent intent = new Intent(this, ToThirdAccountBindActivity.class);
		// With an empty token the bind screen is not started, and nothing else happens.
		if (!TextUtils.isEmpty(ThirdLoginUtil.accessToken)) {
			startActivity(intent);

		}
	}
}
