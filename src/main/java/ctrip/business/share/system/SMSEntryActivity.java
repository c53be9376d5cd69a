/*
 * Opens the system SMS composer with the intent's content as sms_body, reports the hand-off
 * through the WeChat result handler, and finishes. If no app can take the intent, the report
 * carries a send-failed code and the exception's message.
 */
package ctrip.business.share.system;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import ctrip.business.share.CTShare;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.share.util.CTUtil;

/**
 * 短信分享页：把内容交给系统短信，交出即算分享成功
 */
public class SMSEntryActivity extends Activity {

	public static CTShare.CTShareType shareTypeEnum;
	public static CTShare.CTShareResultListener shareResultListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent;
		// Below API 19 the composer is reached through the MMS-SMS MIME type; from 19 on, through
		// ACTION_SENDTO with an empty smsto: URI.
		if (CTUtil.getSDKVersionInt() < 19) {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setType("vnd.android-dir/mms-sms");
		} else {
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		}
		intent.putExtra("sms_body", getIntent().getStringExtra("sms_share_content"));
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		try {
			// Only a failure to start counts as an error; what the user does in the composer is
			// not observed.
			startActivity(intent);
			resp.errCode = BaseResp.ErrCode.ERR_OK;
		} catch (ActivityNotFoundException e) {
			resp.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
			resp.errStr = e.getMessage();
		}
		CTShareUtil.getInstance(this).weixinShareCallBackHandle(shareResultListener, shareTypeEnum, resp);
		finish();
	}
}
