/*
 * Links an existing account, entered by the user, to the third-party identity kept in
 * ThirdLoginUtil's static fields. A tap on the bind button reads both input fields, and
 * bindAccount turns away an empty account or password with a toast. sendBindThirdAccountService
 * then checks the network and sends the typed credentials together with ThirdLoginUtil's
 * accessToken, trdType and loginEntranceEnum through CtripServerManager. Success records the
 * member login and closes the screen; failure shows the message held in LoginCacheBean. Those
 * ThirdLoginUtil fields must be filled before the button is pressed.
 */
package ctrip.business.login.thirdLogin;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import ctrip.business.base.enumclass.LoginWayEnum;
import ctrip.business.base.logical.ResponseModel;
import ctrip.business.base.logical.SenderResultModel;
import ctrip.business.base.view.manager.CtripServerManager;
import ctrip.business.login.R;
import ctrip.business.login.cachebean.LoginCacheBean;
import ctrip.business.login.model.CtripBussinessExchangeModel;
import ctrip.business.login.sender.LoginSender;
import ctrip.business.login.util.CommonUtil;
import ctrip.business.login.util.LoginUtil;
import ctrip.business.login.view.CtripLoginActivity;
import ctrip.business.login.view.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.business.login.view.interfaces.BaseServerInterface;
import ctrip.business.login.widget.CtripEditableInfoBar;
import ctrip.business.login.widget.CtripTitleView;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

/**
 * 个人账号绑定
 */
public class AccountBindActivity extends CtripLoginActivity implements
		CtripExcuteDialogFragmentCallBack {

	/** 没有网络 */
	public static final String NETWORK_NOTAVAILABLE = "net_notavailable";

	/**
	 * uid:tag
	 */
	public static final String KEY_UID = "uid";

	/**
	 * password:tag
	 */
	public static final String KEY_PWD = "password";

	/**
	 * nameorpassword error
	 */
	public static final String NAME_OR_PASSWORD_ERROR = "name or password error";

	/** 标题 */
	private CtripTitleView mTitleView;
	/** 携程账号输入框 */
	private CtripEditableInfoBar mAccountEditableInfoBar;
	/** 密码输入框 */
	private CtripEditableInfoBar mPasswordEditableInfoBar;
	/** 账号绑定按钮 */
	private Button mAccountBindButton;

	/**
	 * 按钮点击监听器
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The id check means clicks from any other view given this listener are ignored.
			if (v.getId() == R.id.account_bind_button) {
				String userId = mAccountEditableInfoBar.getEditorText();
				String passwd = mPasswordEditableInfoBar.getEditorText();
				Log.d("tag", "userId:" + userId);
				bindAccount(userId, passwd);
			}
		}
	};

	/**
	 * 标题点击监听器
	 */
	private CtripTitleView.OnTitleClickListener mTitleClickListener = new CtripTitleView.OnTitleClickListener() {

		@Override
		public void onTitleClick(View v) {

		}

		@Override
		public void onLogoClick(View v) {

		}

		@Override
		public void onButtonClick(View v) {

		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * ctrip.business.login.view.CtripLoginActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_bind);
		bindView();
	}

	/**
	 * 绑定控件
	 */
	private void bindView() {
		mTitleView = (CtripTitleView) findViewById(R.id.bind_title_view);
		mAccountEditableInfoBar = (CtripEditableInfoBar) findViewById(R.id.account_edInfoBar);
		mPasswordEditableInfoBar = (CtripEditableInfoBar) findViewById(R.id.password_edInfoBar);
		// Both labels get the same 75dp width, converted to pixels for the screen density, so the
		// account and password inputs line up.
		mAccountEditableInfoBar.setLabelWidth(DeviceUtil.getPixelFromDip(75));
		mPasswordEditableInfoBar
				.setLabelWidth(DeviceUtil.getPixelFromDip(75));
		mAccountBindButton = (Button) findViewById(R.id.account_bind_button);
		mAccountBindButton.setOnClickListener(mOnClickListener);
		mTitleView.setOnTitleClickListener(mTitleClickListener);
	}

	/**
	 * 绑定已有账号
	 * 
	 * @param uid
	 * @param password
	 */
	private void bindAccount(String uid, String password) {

		// The account is checked before the password, so with both empty only the account prompt
		// appears; a request is sent only when both are non-empty.
		if (StringUtil.emptyOrNull(uid)) {
			CommonUtil.showToast("请输入账号");
		} else if (StringUtil.emptyOrNull(password)) {
			CommonUtil.showToast("请输入密码");
		} else {
			sendBindThirdAccountService(uid, password);
		}
	}

	/**
	 * 请求绑定服务
	 * 
	 * @param uid
	 * @param password
	 */
	private void sendBindThirdAccountService(String uid, String password) {
		// 无网络时提示
		if (!NetworkStateUtil.checkNetworkState()) {
			// Offline, the method returns before any request is built, so no progress cover or
			// callback follows.
			CommonUtil.showToast(getString(R.string.net_load_error));
			return;
		}

		// The token, third-party type and entrance are read from ThirdLoginUtil at the moment of
		// sending, together with LoginWayEnum.App as the login way.
		SenderResultModel senderResultModel = LoginSender.getInstance()
				.sendBindCtripAccountThirdPartyLogin(
						ThirdLoginUtil.accessToken, uid,
						password, ThirdLoginUtil.trdType,
						ThirdLoginUtil.loginEntranceEnum, LoginWayEnum.App);

		CtripBussinessExchangeModel.BussinessSendModelBuilder sendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
				senderResultModel);
		// The cover blocks further taps while the request runs; because it can be cancelled, a
		// user cancel ends in bussinessCancel, which only logs.
		sendModelBuilder.setJumpFirst(false);
		sendModelBuilder.setbShowCover(true);
		sendModelBuilder.setbIsShowErrorInfo(true);
		sendModelBuilder.setbIsCancleable(true);
		sendModelBuilder.setProcessText("请稍候...");
		sendModelBuilder.addServerInterface(new BaseServerInterface() {

			@Override
			public void bussinessStar(SenderResultModel bsModel) {

			}

			@Override
			public void bussinessSuccess(String token, ResponseModel bsModel,
					boolean isGoback) {
				// The member login is recorded before this screen closes; the user stays on this
				// screen only after a failure or a cancel.
				onMemberLogin(true);
				finish();
			}

			@Override
			public void bussinessFail(String token, ResponseModel bsModel,
					boolean isGoback) {
				// The toast text comes from the shared LoginCacheBean singleton rather than from
				// bsModel; the error info and code of bsModel are only logged.
				LoginCacheBean loginCacheBean = LoginCacheBean.getInstance();
				Log.d("tag", "login error message:"
						+ loginCacheBean.regMsgString);
				CommonUtil.showToast(loginCacheBean.regMsgString);
				Log.d("tag", "bind account result fail message "
						+ bsModel.getErrorInfo() + "errcode:"
						+ bsModel.getErrorCode());

			}

			@Override
			public void bussinessCancel(String token, ResponseModel bsModel) {
				Log.d("tag", "bind account result bussinessCancel message "
						+ token);

			}
		});

		// The outcome arrives later through the callbacks above, not as a return value.
		CtripServerManager.getTargetNow(sendModelBuilder.create(), null, this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * ctrip.business.login.view.fragment.dialog.CtripExcuteDialogFragmentCallBack
	 * #onPositiveBtnClick(java.lang.String)
	 */
	@Override
	public void onPositiveBtnClick(String tag) {
		// Only the dialog tagged NETWORK_NOTAVAILABLE dials the number in
		// R.string.telephone_number; other tags and all negative clicks do nothing.
		if (NETWORK_NOTAVAILABLE.equals(tag)) {
			LoginUtil.goNativeCall(getResources().getString(
					R.string.telephone_number));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * ctrip.business.login.view.fragment.dialog.CtripExcuteDialogFragmentCallBack
	 * #onNegtiveBtnClick(java.lang.String)
	 */
	@Override
	public void onNegtiveBtnClick(String tag) {

	}

}
