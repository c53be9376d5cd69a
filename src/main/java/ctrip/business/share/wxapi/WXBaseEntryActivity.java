/*
 * Splits WeChat results in onResp. A successful auth response stores its token in ThirdLoginUtil
 * and opens ToAccountBindActivity with a user-info request address. Any other response goes to
 * CTShareUtil's WeChat share handler with the static listener and type. Other share pages wrap
 * their own outcomes as WeChat responses for that same handler.
 */
package ctrip.business.share.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import ctrip.business.login.thirdLogin.ThirdLoginUtil;
import ctrip.business.login.thirdLogin.ToAccountBindActivity;
import ctrip.business.share.CTShare;
import ctrip.business.share.util.CTShareUtil;

/**
 * 微信回调页：微信带着结果启动本页，IWXAPI.handleIntent 把结果交给 onResp
 */
public class WXBaseEntryActivity extends Activity implements IWXAPIEventHandler {

	public static CTShare.CTShareType shareTypeEnum;
	public static CTShare.CTShareResultListener shareResultListener;
	/**
	 * Defaults to true; WBSinaEntryActivity overwrites it from its intent before sharing.
	 */
	public static boolean isShowResultToast = true;
	public static String USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CTShareUtil.getInstance(this).getIWXAPI().handleIntent(getIntent(), this);
		// The page shows nothing and finishes after handing over the intent.
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 微信登录的结果：带着用户信息地址去绑定页
		if (resp instanceof SendAuth.Resp) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				ThirdLoginUtil.accessToken = ((SendAuth.Resp) resp).token;
				Intent intent = new Intent(this, ToAccountBindActivity.class);
				// The query carries the access token just stored and the openId from the response.
				intent.putExtra("user_info_url", USER_INFO_URL + "?access_token=" + ThirdLoginUtil.accessToken + "&openid=" + resp.openId);
				startActivity(intent);
			}
			// A failed or cancelled login returns silently, and no login response reaches the
			// share handler.
			return;
		}
		CTShareUtil.getInstance(this).weixinShareCallBackHandle(shareResultListener, shareTypeEnum, resp);
	}
}
