/*
 * Shares the intent's extras to QQ, or to QQ zone when the static share type says so, and then
 * waits for the Tencent SDK's answer. The static type and listener must be set before the activity
 * starts. The SDK answer arrives through onActivityResult, which forwards it to mTencent so that
 * shareListener fires. Each outcome is wrapped as a WeChat response for CTShareUtil's WeChat
 * handler, and then the activity finishes.
 */
package ctrip.business.share.qqapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import ctrip.business.share.CTShare;
import ctrip.business.share.util.CTShareUtil;

/**
 * QQ、QQ空间分享页：把 CTShareUtil 组好的参数交给 QQ，QQ 的结果经 onActivityResult 回到监听
 */
public class TencentEntryActivity extends Activity {

	public static CTShare.CTShareType shareTypeEnum;
	public static CTShare.CTShareResultListener shareResultListener;

	private Tencent mTencent;

	/**
	 * Maps complete, error and cancel to the OK, send-failed and user-cancel codes; only an error
	 * keeps a message.
	 */
	private IUiListener shareListener = new IUiListener() {

		@Override
		public void onComplete(Object response) {
			shareResult(BaseResp.ErrCode.ERR_OK, null);
		}

		@Override
		public void onError(UiError e) {
			shareResult(BaseResp.ErrCode.ERR_SENT_FAILED, e.errorMessage);
		}

		@Override
		public void onCancel() {
			shareResult(BaseResp.ErrCode.ERR_USER_CANCEL, null);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		if (shareTypeEnum == CTShare.CTShareType.CTShareTypeQQZone) {
			mTencent.shareToQzone(this, getIntent().getExtras(), shareListener);
		} else {
			mTencent.shareToQQ(this, getIntent().getExtras(), shareListener);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forward, the SDK never calls shareListener and no result is reported.
		mTencent.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 结果按微信的结果码交给 CTShareUtil 的结果处理
	 */
	private void shareResult(int errCode, String errStr) {
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = errCode;
		resp.errStr = errStr;
		CTShareUtil.getInstance(this).weixinShareCallBackHandle(shareResultListener, shareTypeEnum, resp);
		// Finishing here ends the page after the first outcome.
		finish();
	}
}
