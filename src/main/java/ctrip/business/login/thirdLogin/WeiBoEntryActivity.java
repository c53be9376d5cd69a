/*
 * Runs a Weibo single-sign-on login and turns the resulting token into an app login. onCreate
 * builds the Weibo instance and its SsoHandler, then starts authorization. The SDK reports back
 * through WeiboAListener, but only because onActivityResult forwards each result to the
 * SsoHandler. A valid token is posted through mHandler to checkAccountHasBind, which asks the
 * server whether the third-party account is already bound. A result of 0 leads to
 * sendThirdLoginService and a member login; any other value opens the binding screen. The token
 * and login type pass between these steps through static fields of ThirdLoginUtil.
 */
package ctrip.business.login.thirdLogin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.sdk.api.IWeiboAPI;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;

import ctrip.business.ServerExceptionDefine;
import ctrip.business.base.enumclass.LoginWayEnum;
import ctrip.business.base.logical.ResponseModel;
import ctrip.business.base.logical.SenderResultModel;
import ctrip.business.base.view.manager.CtripServerManager;
import ctrip.business.login.R;
import ctrip.business.login.cachebean.OtherThirdAccountCacheBean;
import ctrip.business.login.model.CtripBussinessExchangeModel;
import ctrip.business.login.sender.LoginSender;
import ctrip.business.login.util.CommonUtil;
import ctrip.business.login.view.CtripLoginActivity;
import ctrip.business.login.view.interfaces.BaseServerInterface;
import ctrip.foundation.util.StringUtil;

/**
 * @description 新浪微博登陆.
 * 
 */

public class WeiBoEntryActivity extends CtripLoginActivity {
	// 微博API接口
	private IWeiboAPI mWeiboAPI = null;

	// 新浪微博官方接口
	private Weibo mWeibo;
	/** 微博token 和tokenSecret 的存储文件 */

	private SharedPreferences mSharePreference;
	/**
	 * Created lazily by getSsoHandler. onCancel sets it back to null, which stops onActivityResult
	 * from forwarding later results.
	 */
	private SsoHandler mSsoHandler;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		mSharePreference = PreferenceManager.getDefaultSharedPreferences(this);
		// Authorization starts as soon as the activity is created, with no user action needed.
		weiboSSOLogin();
	}

	/**
	 * Creates one Weibo instance on first call from the app key, redirect URL and comma-separated
	 * scope list; later calls return that same instance.
	 */
	public Weibo getWeiBo() {
		if (mWeibo == null) {
			// 新浪微博官方接口，sina，添加授权，参数 (app key，回调地址，授权范围)
			mWeibo = Weibo.getInstance(ThirdLoginUtil.SINAWB_APP_ID, ThirdLoginUtil.REDIRECTURL,
					"email,direct_messages_read,direct_messages_write,"
							+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
							+ "follow_app_official_microblog," + "invitation_write");
		}
		return mWeibo;
	}

	/**
	 * Passes the mWeibo field rather than calling getWeiBo, so getWeiBo must run first or the
	 * handler is built with a null Weibo; weiboSSOLogin keeps that order.
	 */
	public SsoHandler getSsoHandler() {
		if (mSsoHandler == null) {
			mSsoHandler = new SsoHandler(this, mWeibo);
		}
		return mSsoHandler;
	}

	public void weiboSSOLogin() {
		getWeiBo();
		getSsoHandler();
		// The outcome arrives later through WeiboAListener, once onActivityResult hands the SDK
		// its result.
		mSsoHandler.authorize(new WeiboAListener(), null);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private class WeiboAListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			System.out.println("goto WeiboAListener onComplete");

			String access_token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String uid = values.getString("uid");
			// The token is built from the access_token and expires_in strings returned by the SDK.
			Oauth2AccessToken mAccessToken = new Oauth2AccessToken(
					access_token, expires_in);
			// Only a session the SDK judges valid moves on. Otherwise the callback returns without
			// posting anything and without finishing the activity.
			if (mAccessToken.isSessionValid()) {
				// Routes the token through mHandler, so checkAccountHasBind runs on the thread
				// that created the activity rather than inside the SDK callback.
				Message message = mHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("access_token", access_token);
				message.setData(bundle);
				message.sendToTarget();
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			finish();
		}

		@Override
		public void onCancel() {
			// Clearing the handler keeps any later onActivityResult from forwarding to a cancelled
			// authorization.
			mSsoHandler = null;
			finish();
			CommonUtil.showToast(getString(R.string.cancel_tip));
		}

		@Override
		public void onWeiboException(WeiboException e) {
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Built during field initialization, so it is bound to the looper of the thread constructing
	 * the activity. It expects the token under the access_token key of the message data.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String accessToken = msg.getData().getString("access_token");
			checkAccountHasBind(accessToken);
		}

	};

	/**
	 * 检查第三方账户是否已经有携程账户绑定
	 * 
	 * @param accessToken
	 */
	public void checkAccountHasBind(String accessToken) {
		// 执行第三方查询
		SenderResultModel resultModel = LoginSender.getInstance()
				.sendCheckThirdAccountStatusV2(ThirdLoginUtil.trdType,
						accessToken);

		// The request shows a cover with progress text and error info, and it cannot be cancelled,
		// so the user waits for a success or fail callback.
		CtripBussinessExchangeModel.BussinessSendModelBuilder modellBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
				resultModel);
		modellBuilder.setJumpFirst(false);
		modellBuilder.setbIsShowErrorInfo(true);
		modellBuilder.setbShowCover(true);
		modellBuilder.setbIsCancleable(false);
		modellBuilder.setProcessText("请稍候...");
		modellBuilder.addServerInterface(new BaseServerInterface() {

			@Override
			public void bussinessSuccess(String requestFlag,
					ResponseModel responseModel,
					boolean bFromCacheDataOrParseFail) {
				int returnCode;
				OtherThirdAccountCacheBean otherThirdAccountCacheBean = OtherThirdAccountCacheBean
						.getInstance();
				// The outcome is read from the OtherThirdAccountCacheBean singleton, not from
				// responseModel.
				returnCode = otherThirdAccountCacheBean.result;
				// The token returned by the server replaces ThirdLoginUtil.accessToken. Both
				// sendThirdLoginService and startThirdToAccountBindActivity then read this value.
				ThirdLoginUtil.accessToken = otherThirdAccountCacheBean.accessToken;

				Log.d("tag", "reuslt success message" + returnCode);
				// Result 0 means the account is already bound, so the app logs in directly. Any
				// other value, for example 1, goes to the binding screen.
				if (returnCode == 0) {
					// 用accessToken进行第三方登录
					sendThirdLoginService();
					return;
				} else {
					// 进入第三方账号绑定
					startThirdToAccountBindActivity();
					// The activity finishes even when startThirdToAccountBindActivity opened
					// nothing because the token was empty.
					finish();
					return;
				}

			}

			@Override
			public void bussinessFail(String requestFlag,
					ResponseModel responseModel,
					boolean bFromCacheDataOrParseFail) {

				OtherThirdAccountCacheBean otherThirdAccountCacheBean = OtherThirdAccountCacheBean
						.getInstance();
				// A message from the server takes priority. Without one, a default message is
				// chosen by trdType, and a type outside the three listed shows no toast.
				String resultMessage = otherThirdAccountCacheBean.resultMessage;
				if (!StringUtil.emptyOrNull(resultMessage)) {
					CommonUtil.showToast(resultMessage);
				} else {
					switch (ThirdLoginUtil.trdType) {
					case sina:
						CommonUtil.showToast(getString(R.string.weibo_login_error));
						break;
					case qq:
						CommonUtil.showToast(getString(R.string.qq_login_error));
						break;
					case renren:
						CommonUtil.showToast(getString(R.string.renren_login_error));
						break;
					}
				}

				finishCurrentActivity();

			}

			@Override
			public void bussinessCancel(String requestFlag,
					ResponseModel responseModel) {
			}

			@Override
			public void bussinessStar(SenderResultModel resultModel) {
			}

		});
		CtripServerManager.getTargetNow(modellBuilder.create(), null, this);

	}

	/**
	 * 以后端接口动态获取结果
	 */
	private void sendThirdLoginService() {
		// Logs in with the token the server returned, the third-party type, the entry point and
		// LoginWayEnum.App.
		SenderResultModel senderResultModel = LoginSender.getInstance()
				.sendAutoBindThirdPartyLogin(ThirdLoginUtil.accessToken,
						ThirdLoginUtil.trdType, ThirdLoginUtil.loginEntranceEnum,LoginWayEnum.App);

		CtripBussinessExchangeModel.BussinessSendModelBuilder sendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
				senderResultModel);
		sendModelBuilder.setJumpFirst(false);
		sendModelBuilder.setbIsShowErrorInfo(true);
		sendModelBuilder.setbShowCover(true);
		sendModelBuilder.setbIsCancleable(false);
		sendModelBuilder.setProcessText("请稍候...");
		sendModelBuilder.addServerInterface(new BaseServerInterface() {
			@Override
			public void bussinessSuccess(String requestFlag,
					ResponseModel responseModel,
					boolean bFromCacheDataOrParseFail) {
				// Records the member login before closing the activity.
				onMemberLogin(true);
				finish();
			}

			@Override
			public void bussinessFail(String requestFlag,
					ResponseModel responseModel,
					boolean bFromCacheDataOrParseFail) {

				// Only a network-unavailable error keeps the activity open, with a toast. Any
				// other failure, including a null responseModel, finishes it.
				if (responseModel != null
						&& responseModel.getErrorCode() == ServerExceptionDefine.EXP_NETWORK_NOTAVAILABLE) {
					CommonUtil.showToast("抱歉！加载失败，请重试。");
				} else {
					finish();
				}

			}

			@Override
			public void bussinessCancel(String requestFlag,
					ResponseModel responseModel) {
				finish();
			}

			@Override
			public void bussinessStar(
					SenderResultModel resultModel) {
			}
		});
		CtripServerManager.getTargetNow(sendModelBuilder.create(), null, this);
	}

	private void startThirdToAccountBindActivity() {
		// 连接到独立的第三方绑定底层
		Intent intent = new Intent(this, ToThirdAccountBindActivity.class);
		// The bind screen opens only when a token is present. With a null or empty token, nothing
		// starts.
		if (!TextUtils.isEmpty(ThirdLoginUtil.accessToken)) {
			startActivity(intent);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("goto onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		if (mSsoHandler != null) {
			// Without this forwarding, the SDK never delivers the authorization result to
			// WeiboAListener.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
