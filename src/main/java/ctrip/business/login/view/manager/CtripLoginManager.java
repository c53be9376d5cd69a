/*
 * Starts CtripLoginActivity with the model's builder under the "LoginModelBuilder" extra. A null
 * model or activity does nothing and reports nothing.
 */
package ctrip.business.login.view.manager;

import android.app.Activity;
import android.content.Intent;

import ctrip.business.login.model.CtripLoginModel;
import ctrip.business.login.view.CtripLoginActivity;

/**
 * 打开登录页面
 */
public class CtripLoginManager {

	public static void goLogin(CtripLoginModel loginModel, Activity activity) {
		if (loginModel == null || activity == null) {
			return;
		}
		Intent intent = new Intent(activity, CtripLoginActivity.class);
		intent.putExtra("LoginModelBuilder", loginModel.builder);
		activity.startActivity(intent);
	}
}
