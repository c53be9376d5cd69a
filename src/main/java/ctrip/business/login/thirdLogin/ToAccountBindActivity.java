/*
 * Shows a prompt screen after a WeChat sign-in, titled with the user's nickname. The nickname is
 * read from default shared preferences or, when none is stored, fetched as JSON from the
 * "user_info_url" intent extra. The HTTP callbacks hand their result to mHandler as a Message,
 * which clears the progress dialog and fills in the title. One button opens AccountBindActivity
 * with the parsed openid. The other sends an auto-bind third-party login for WeChat through
 * CtripServerManager, whose callbacks log the member in and finish, or show a network dialog or a
 * toast.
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
import ctrip.business.login.businessmodel.ThirdPary_SourceType;
import ctrip.business.login.cachebean.LoginCacheBean;
import ctrip.business.login.model.CtripBussinessExchangeModel;
import ctrip.business.login.model.CtripDialogExchangeModel;
import ctrip.business.login.model.CtripDialogType;
import ctrip.business.login.net.AsyncHttpRunner;
import ctrip.business.login.net.RequestListener;
import ctrip.business.login.sender.LoginSender;
import ctrip.business.login.util.CommonUtil;
import ctrip.business.login.util.LoginUtil;
import ctrip.business.login.view.CtripLoginActivity;
import ctrip.business.login.view.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.business.login.view.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.business.login.view.fragment.helper.CtripFragmentExchangeController;
import ctrip.business.login.view.interfaces.BaseServerInterface;
import ctrip.foundation.util.NetworkStateUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登陆后，如果用户未绑定用户，则引导用户到绑定页面
 *
 */
public class ToAccountBindActivity extends CtripLoginActivity implements CtripExcuteDialogFragmentCallBack {
	
	private TextView mNickNameTitle;
	private Button mToBindAccountButton;
	private Button mEnterCtripButton;
	/**
	 * Open id parsed from the user-info response. It stays null when the nickname came from shared
	 * preferences, and it is passed to AccountBindActivity as the "openid" extra.
	 */
	private String mOpenId;
	private SharedPreferences mSharedPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.to_account_bind);
		bindView();
		initial();
	}
	
	private void bindView(){
		mNickNameTitle = (TextView)findViewById(R.id.nickNameTitle);
		mToBindAccountButton = (Button)findViewById(R.id.to_account_bind_button);
		mEnterCtripButton = (Button)findViewById(R.id.enter_ctrip_button);
		mToBindAccountButton.setOnClickListener(mOnClickListener);
		mEnterCtripButton.setOnClickListener(mOnClickListener);
	}
	
	/**
	 * Prefers the nickname cached under "weixin_nick_name" and only fetches user info when that is
	 * empty. If both the cache and the "user_info_url" extra are empty, the title keeps its layout
	 * text.
	 */
	private void initial(){
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		String userName = mSharedPreferences.getString("weixin_nick_name", "");
		if(!TextUtils.isEmpty(userName)){
			mNickNameTitle.setText(String.format(getString(R.string.nick_name_titel), userName));
		}else{
			Bundle bundle = getIntent().getExtras();
			String urlGetUserMessage = "";
			if(bundle !=null ){
				 urlGetUserMessage =  bundle.getString("user_info_url");
			}
			if(!TextUtils.isEmpty(urlGetUserMessage)){
				// A non-cancelable progress dialog tagged "login_tag" covers the request; mHandler
				// also removes that tag.
				CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builderProcess = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "login_tag");
				builderProcess.setBussinessCancleable(false).setDialogContext(getResources().getString(R.string.waiting_tip));
				final CtripProcessDialogFragmentV2 dialogFragmentV2 = (CtripProcessDialogFragmentV2) CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builderProcess.creat(),null,ToAccountBindActivity.this);
				// Both callbacks dismiss the dialog and then post a Message to mHandler rather
				// than touching views directly, so the title update runs on the thread that
				// created the activity. The Message's obj carries the nickname, or null on any
				// error.
				AsyncHttpRunner.requestWithHttps(urlGetUserMessage, new RequestListener() {
					
					@Override
					public void onError(Exception e) {
						dialogFragmentV2.dismissSelf();
						Message message = mHandler.obtainMessage();
						message.obj=null;
						message.sendToTarget();
					}
					
					@Override
					public void onComplete(String response) {
						dialogFragmentV2.dismissSelf();
						if(!TextUtils.isEmpty(response)){
							try {
								JSONObject jsonObj = new JSONObject(response);
								// optString returns an empty string for a missing key, so JSON
								// without "nickname" reaches the handler as "" rather than null.
								String nickname = jsonObj.optString("nickname");
								mOpenId = jsonObj.optString("openid");
								Message message = mHandler.obtainMessage();
								message.obj=nickname;
								message.sendToTarget();
							} catch (JSONException e) {
								e.printStackTrace();
								Message message = mHandler.obtainMessage();
								message.obj=null;
								message.sendToTarget();
							}
						}else{
							Message message = mHandler.obtainMessage();
							message.obj=null;
							message.sendToTarget();
						}
					}
					
				});
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				// The bind button hands the openid over to the bind screen; the enter button skips
				// binding and has the server bind automatically.
				if (v.getId() == R.id.to_account_bind_button) {
					Intent intent = new Intent(ToAccountBindActivity.this,AccountBindActivity.class);
					intent.putExtra("openid", mOpenId);
					startActivity(intent);
					
				} else if (v.getId() == R.id.enter_ctrip_button) {
					goToCtripHome();
				}
			}
		};
	
	
		// Receives the nickname fetched from the user info URL (null on failure)
		Handler mHandler = new Handler(){
			// A null obj means the request or parsing failed: it toasts and the screen stays. An
			// empty nickname, such as from the JSON {"openid":"x"}, toasts and finishes the
			// activity. A non-empty one fills the title.
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Removes the progress dialog by its tag as well, in case it is still attached.
				CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), "login_tag");
				if(msg.obj!=null){
					Log.d("tag", "nickName:"+msg.obj.toString());
					mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ToAccountBindActivity.this);
					mSharedPreferences.edit().putString("weixin_nick_name", msg.obj.toString());
					if(!TextUtils.isEmpty(msg.obj.toString())){
						mNickNameTitle.setText(String.format(getString(R.string.nick_name_titel), msg.obj.toString()));
					}else{
						CommonUtil.showToast(getString(R.string.net_load_error));
						finish();
					}
				}else{
					CommonUtil.showToast(getString(R.string.net_load_error));
				}
			}
		};
		
		
		
		/**
		 * Auto-binds using the token and entrance held statically in ThirdLoginUtil. Connectivity
		 * is checked first, so no request is built while offline.
		 */
		private void goToCtripHome() {
			if (!NetworkStateUtil.checkNetworkState()) {
				CommonUtil.showToast(getString(R.string.net_load_error));
				return;
			}
			SenderResultModel senderResultModel = LoginSender.getInstance().sendAutoBindThirdPartyLogin(ThirdLoginUtil.accessToken,
					ThirdPary_SourceType.WeChat, ThirdLoginUtil.loginEntranceEnum, LoginWayEnum.App);
			// The request runs behind a non-cancelable cover, with error info shown and no jump
			// first.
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
						Log.d("tag", "bind account result fail message "+responseModel.getErrorInfo()+"errcode:"+responseModel.getErrorCode());
					}
					// 90001: network not available
					if(responseModel !=null && responseModel.getErrorCode() == ServerExceptionDefine.EXP_NETWORK_NOTAVAILABLE){
						// The dialog tag "net_notavailable" is what onPositiveBtnClick matches to
						// place the call.
						CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
								CtripDialogType.EXCUTE, "net_notavailable");
						builder.setDialogContext(
								ToAccountBindActivity.this.getString(R.string.commom_error_net_unconnect))
								.setDialogTitle(
										ToAccountBindActivity.this
												.getString(R.string.commom_error_net_unconnect_title))
								.setPostiveText("拨打电话").setNegativeText(ToAccountBindActivity.this.getString(R.string.yes_i_konw));
						CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(),
								null, ToAccountBindActivity.this);
					}else{
						
						// Other failures show the server message cached in LoginCacheBean, falling
						// back to the generic WeChat login error when that message is empty.
						LoginCacheBean cacheBean = LoginCacheBean.getInstance();
						Log.d("tag", "cacheBean errcode:"+cacheBean.errorCode);
						String errMsg = cacheBean.regMsgString;
						if (!TextUtils.isEmpty(errMsg)) {
							CommonUtil.showToast( cacheBean.regMsgString);
						}else{
							CommonUtil.showToast(getString(R.string.weixin_login_error));
						}
					}
				}

				@Override
				public void bussinessCancel(String key, ResponseModel responseModel) {
					Log.d("tag", "bind account result bussinessCancel message "+key);
				}

			});
			// getTargetNow sends the request; the interface above receives its start, success,
			// failure and cancel callbacks.
			CtripServerManager.getTargetNow(BussinessSendModelBuilder.create(), null, ToAccountBindActivity.this);
		}

		@Override
		public void onPositiveBtnClick(String tag) {
			// Only the network-unavailable dialog dials the support number; other tags do nothing.
			if ("net_notavailable".equals(tag)) {
				LoginUtil.goNativeCall(ToAccountBindActivity.this.getResources()
						.getString(R.string.telephone_number));
			}
		}

		@Override
		public void onNegtiveBtnClick(String tag) {

		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
		}

};
