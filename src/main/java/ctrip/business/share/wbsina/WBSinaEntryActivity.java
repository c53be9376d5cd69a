/*
 * Handles two kinds of launch, told apart by the weibo_share_content extra. A share request resets
 * CTShareUtil, records the toast flag and calls sinaWBSSOShare. A return from Weibo passes the
 * intent to mWeiboAPI, which calls onResponse. Either way the page finishes at once, and
 * onResponse forwards to weiboShareCallBackHandle with the static listener and the Sina Weibo
 * type.
 */
package ctrip.business.share.wbsina;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboHandler;
import com.weibo.sdk.android.WeiboException;

import ctrip.business.share.CTShare;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.share.wxapi.WXBaseEntryActivity;

/**
 * 新浪微博分享页：收到 CTShareUtil.shareToSinaWB 的内容时发给微博，微博带着结果再次打开本页时交给结果处理
 */
public class WBSinaEntryActivity extends Activity implements IWeiboHandler.Response {

	public static CTShare.CTShareResultListener shareResultListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		CTShareUtil shareUtil = CTShareUtil.getInstance(this);
		if (intent.hasExtra("weibo_share_content")) {
			// 由本页发给微博，微博的结果回到本页；结果处理完后 CTShareUtil 再次重置
			shareUtil.resetInstance();
			shareUtil = CTShareUtil.getInstance(this);
			// 微博结果的提示框开关由结果处理从 WXBaseEntryActivity.isShowResultToast 读取
			WXBaseEntryActivity.isShowResultToast = intent.getBooleanExtra("weibo_show_result_toast", true);
			try {
				// The picture extra is read as a Bitmap parcelable, which is null if absent.
				shareUtil.sinaWBSSOShare(intent.getStringExtra("weibo_share_content"),
						intent.getStringExtra("weibo_share_pic_url"), (Bitmap) intent.getParcelableExtra("weibo_share_pic"));
			} catch (WeiboException e) {
				// A Weibo exception is only logged, so the listener hears nothing about that
				// attempt.
				Log.d("CTShare", "share weibo exception:" + e);
			}
		} else if (shareUtil.mWeiboAPI != null) {
			shareUtil.mWeiboAPI.responseListener(intent, this);
		}
		finish();
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		CTShareUtil.getInstance(this).weiboShareCallBackHandle(shareResultListener, CTShare.CTShareType.CTShareTypeSinaWeibo, baseResp);
	}
}
