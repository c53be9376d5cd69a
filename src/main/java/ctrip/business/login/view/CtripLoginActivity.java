/*
 * Shows the login fragment chosen by the intent's builder and waits for the fragment to report
 * back through the CtripLoginInterface methods. A successful report stores the login status, hands
 * the user ID and authentication to the session's result listener, and closes the screen. Reaching
 * onResume already logged in as a member also closes it.
 */
package ctrip.business.login.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import ctrip.business.login.CTLogin;
import ctrip.business.login.businessmodel.UserInfoViewModel;
import ctrip.business.login.cache.CTLoginSessionCache;
import ctrip.business.login.config.CTLoginConfig;
import ctrip.business.login.model.CtripLoginModel;
import ctrip.business.login.view.fragment.CopyOfLoginFragmentForMember;
import ctrip.business.login.view.fragment.CtripLoginBaseFragment;
import ctrip.business.login.view.interfaces.CtripLoginInterface;

/**
 * 登录页面：显示extra "LoginModelBuilder" 对应的登录Fragment；登录成功时记录登录状态、通知登录回调并关闭
 */
public class CtripLoginActivity extends CtripBaseActivity implements CtripLoginInterface {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Object extra = getIntent().getSerializableExtra("LoginModelBuilder");
		// Skipped on recreation because the fragment manager restores the fragment it already
		// holds; adding it again would show two. A missing or wrong-typed extra leaves the screen
		// empty.
		if (savedInstanceState == null && extra instanceof CtripLoginModel.LoginModelBuilder) {
			CtripLoginModel.LoginModelBuilder builder = (CtripLoginModel.LoginModelBuilder) extra;
			Bundle bundle = new Bundle();
			bundle.putSerializable("LoginModelBuilder", builder);
			// showMemberOrNot true picks CtripLoginBaseFragment and false picks
			// CopyOfLoginFragmentForMember; the same bundle is passed to either.
			Fragment fragment = builder.showMemberOrNot ? CtripLoginBaseFragment.getNewInstance(bundle)
					: CopyOfLoginFragmentForMember.getNewInstance(bundle);
			// The builder's tag names the fragment so it can be found in the fragment manager
			// later.
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, builder.tag).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// a login that ended on a screen opened from this one (third-party, binding) closes it too
		if (CTLoginSessionCache.getInstance(this).getLoginStatus() == CTLoginConfig.LoginStatusEnum.MemberLogin) {
			finish();
		}
	}

	public void finishCurrentActivity() {
		finish();
	}

	@Override
	public void onMemberLogin(boolean isSuccess) {
		onLogin(isSuccess, CTLoginConfig.LoginStatusEnum.MemberLogin);
	}

	@Override
	public void onNotMemberLogin(boolean isSuccess) {
		onLogin(isSuccess, CTLoginConfig.LoginStatusEnum.NonMemberLogin);
	}

	/**
	 * Registering is treated as a member login.
	 */
	@Override
	public void onRegist(boolean isSuccess) {
		onMemberLogin(isSuccess);
	}

	private void onLogin(boolean isSuccess, CTLoginConfig.LoginStatusEnum status) {
		// A failed login changes nothing and leaves the screen open.
		if (!isSuccess) {
			return;
		}
		CTLoginSessionCache sessionCache = CTLoginSessionCache.getInstance(this);
		// The status is stored before the listener runs, so the listener already sees the new
		// status.
		sessionCache.setLoginStatus(status);
		UserInfoViewModel userInfo = sessionCache.getUserInfoModel();
		CTLogin.CTLoginResultListener listener = sessionCache.getLoginResultListener();
		if (listener != null) {
			listener.onLoginResultBlock(CTLogin.CTLoginResult.ECTLoginResultSuccess,
					userInfo != null ? userInfo.userID : "", userInfo != null ? userInfo.authentication : "");
		}
		finish();
	}
}
