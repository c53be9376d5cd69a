package ctrip.business.share.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import ctrip.business.share.CTShare;
import ctrip.business.share.util.CTShareUtil;

/**
 * 微信回调页：微信带着结果启动本页，IWXAPI.handleIntent 把结果交给 onResp
 */
public class WXBaseEntryActivity extends Activity implements IWXAPIEventHandler {

	public static CTShare.CTShareType shareTypeEnum;
	public static CTShare.CTShareResultListener shareResultListener;
	public static boolean isShowResultToast = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CTShareUtil.getInstance(this).getIWXAPI().handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		CTShareUtil.getInstance(this).weixinShareCallBackHandle(shareResultListener, shareTypeEnum, resp);
	}
}
