/*
 * Rebuilds a CTShareModel from the intent's email extras and asks CTShareUtil to hand it, with its
 * image, to email. It then reports an OK code through the WeChat result handler and finishes. The
 * static share type and listener must be set before launch, since the report reads them.
 */
package ctrip.business.share.system;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.business.share.util.CTShareUtil;

/**
 * 邮件分享页：把标题、内容和本地图片附件交给系统邮件，交出即算分享成功
 */
public class EmailEntryActivity extends Activity {

	public static CTShare.CTShareType shareTypeEnum;
	public static CTShare.CTShareResultListener shareResultListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The constructor arguments are, in order: title, content, web page URL and image URL.
		CTShareModel shareModel = new CTShareModel(intent.getStringExtra("email_share_title"), intent.getStringExtra("email_share_content"),
				intent.getStringExtra("email_share_webpage_url"), intent.getStringExtra("email_share_image_url"));
		CTShareUtil shareUtil = CTShareUtil.getInstance(this);
		shareUtil.shareAttachFileToEmail(shareModel);
		// The outcome is wrapped as a WeChat response because weixinShareCallBackHandle is the
		// shared result path.
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		shareUtil.weixinShareCallBackHandle(shareResultListener, shareTypeEnum, resp);
		finish();
	}
}
