/*
 * Shows the same bind-or-continue prompt after a Weibo, QQ or Renren sign-in, using the platform
 * held in ThirdLoginUtil.trdType. The title carries a fixed per-platform label instead of a
 * fetched nickname. The bind button opens AccountBindActivity. The continue button sends an
 * auto-bind third-party login for that platform through CtripServerManager. Its callbacks log the
 * member in and finish on success, or show a network dialog or a toast on failure.
 */
package ctrip.business.login.thirdLogin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ctrip.business.ServerExceptionDefine;
import ctrip.business.base.enumclass.LoginWayEnum;
import ctrip.business.base.logical.ResponseModel;
import ctrip.business.base.logical.SenderResultModel;
import ctrip.business.base.view.manager.CtripDialogManager;
import ctrip.business.base.view.manager.CtripServerManager;
import ctrip.business.login.R;
import ctrip.business.login.cachebean.LoginCacheBean;
import ctrip.business.login.model.CtripBussinessExchangeModel;
import ctrip.business.login.model.CtripDialogExchangeModel;
import ctrip.business.login.model.CtripDialogType;
import ctrip.business.login.sender.LoginSender;
import ctrip.business.login.util.CommonUtil;
import ctrip.business.login.util.LoginUtil;
import ctrip.business.login.view.CtripLoginActivity;
import ctrip.business.login.view.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.business.login.view.interfaces.BaseServerInterface;
import ctrip.foundation.util.NetworkStateUtil;

/**
 *第三方（微博、QQ、人人）登陆完成后，引导用户到绑定页面
 *
 */
public class ToThirdAccountBindActivity extends CtripLoginActivity implements CtripExcuteDialogFragmentCallBack {

	private TextView mNickNameTitle;
	private Button mToBindAccountButton;
	private Button mEnterCtripButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.to_account_bind);
		bindView();
		initial();
	}

	private void bindView() {
		mNickNameTitle = (TextView) findViewById(R.id.nickNameTitle);
		mToBindAccountButton = (Button) findViewById(R.id.to_account_bind_button);
		mEnterCtripButton = (Button) findViewById(R.id.enter_ctrip_button);
		mToBindAccountButton.setOnClickListener(mOnClickListener);
		mEnterCtripButton.setOnClickListener(mOnClickListener);
	}

	/**
	 * The title gets a fixed label for sina, qq or renren. Any other type toasts an error and
	 * finishes, so the screen only stays open for these three.
	 */
	private void initial() {
		
			switch (ThirdLoginUtil.trdType) {
			case sina:
				mNickNameTitle.setText(String.format(getString(R.string.nick_name_titel), "微博用户"));
				break;
			case qq:
				mNickNameTitle.setText(String.format(getString(R.string.nick_name_titel), "QQ用户"));
				break;
			case renren:
				mNickNameTitle.setText(String.format(getString(R.string.nick_name_titel), "人人用户"));
				break;
			default:
				CommonUtil.showToast("加载失败，请稍后重试");
				finish();
				break;
			}
	
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.to_account_bind_button) {
				// Started with no extras, unlike the WeChat screen, which passes an openid.
				Intent intent = new Intent(ToThirdAccountBindActivity.this, AccountBindActivity.class);
				
				startActivity(intent);

			} else if (v.getId() == R.id.enter_ctrip_button) {
				goToCtripHome();
			}
		}
	};

	
	/**
	 * Same auto-bind flow as the WeChat screen, but trdType is passed as the source type, so the
	 * request names whichever platform the user signed in with. Connectivity is checked first, so
	 * no request is built while offline.
	 */
	private void goToCtripHome() {
		if (!NetworkStateUtil.checkNetworkState()) {
			CommonUtil.showToast("加载失败，请稍后重试");
			return;
		}
		SenderResultModel senderResultModel = LoginSender.getInstance().sendAutoBindThirdPartyLogin(
				ThirdLoginUtil.accessToken, ThirdLoginUtil.trdType, ThirdLoginUtil.loginEntranceEnum,
				LoginWayEnum.App);
		// The request runs behind a non-cancelable cover, with error info shown and no jump first.
		CtripBussinessExchangeModel.BussinessSendModelBuilder BussinessSendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
		BussinessSendModelBuilder.setJumpFirst(false);
		BussinessSendModelBuilder.setbIsShowErrorInfo(true);
		BussinessSendModelBuilder.setbShowCover(true);
		BussinessSendModelBuilder.setbIsCancleable(false);

		BussinessSendModelBuilder.setProcessText("请稍候...");

		BussinessSendModelBuilder.addServerInterface(new BaseServerInterface() {

			@Override
			public void bussinessStar(SenderResultModel bussinessModel) {

			}

			@Override
			public void bussinessSuccess(String key, ResponseModel responseModel, boolean isGoback) {
				// Marks the member as logged in before this screen closes.
				onMemberLogin(true);
				
				finish();
			}

			@Override
			public void bussinessFail(String key, ResponseModel responseModel, boolean isGoback) {
				if (responseModel != null) {
					Log.d("tag",
							"bind account result fail message " + responseModel.getErrorInfo() + "errcode:" + responseModel.getErrorCode());
				}
			
				// 90001: network not available
				if (responseModel != null
						&& responseModel.getErrorCode() == ServerExceptionDefine.EXP_NETWORK_NOTAVAILABLE) {
					// The dialog tag "net_notavailable" is what onPositiveBtnClick matches to dial
					// the support number.
					CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
							CtripDialogType.EXCUTE, "net_notavailable");
					builder.setDialogContext(ToThirdAccountBindActivity.this.getString(R.string.commom_error_net_unconnect))
							.setDialogTitle(
									ToThirdAccountBindActivity.this
											.getString(R.string.commom_error_net_unconnect_title))
							.setPostiveText("拨打电话").setNegativeText(ToThirdAccountBindActivity.this.getString(R.string.yes_i_konw));
					CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null,
							ToThirdAccountBindActivity.this);

				} else {
					// Other failures toast the message cached in LoginCacheBean as it is, without
					// the fallback text the WeChat screen uses.
					LoginCacheBean cacheBean = LoginCacheBean.getInstance();
					Log.d("tag", "cacheBean errcode:"+cacheBean.errorCode);
					CommonUtil.showToast(cacheBean.regMsgString);

				}
			}

			@Override
			public void bussinessCancel(String key, ResponseModel responseModel) {
				Log.d("tag", "bind account result bussinessCancel message " + key);
			}

		});
		CtripServerManager.getTargetNow(BussinessSendModelBuilder.create(), null, ToThirdAccountBindActivity.this);
	}

	@Override
	public void onPositiveBtnClick(String tag) {
		// Only the network-unavailable dialog places the call; other tags do nothing.
		if ("net_notavailable".equals(tag)) {
			LoginUtil.goNativeCall(ToThirdAccountBindActivity.this.getResources().getString(R.string.telephone_number));
		}
	}

	@Override
	public void onNegtiveBtnClick(String tag) {

	}

}
