/*
 * Sends a share model to WeChat, Weibo, QQ, QQ zone, SMS, email, the clipboard or the system share
 * sheet, and turns WeChat and Weibo result callbacks into listener calls, trace logs and toasts. A
 * lazily created singleton holds the context and the cached WeChat and Weibo API objects; both the
 * share methods and isShowShareBtWithShareType create and reuse them. WeChat messages, and Weibo
 * ones in sinaWBSSOShare, are built here and sent through the SDKs, while the other targets start
 * entry activities or system choosers with extras. weiboShareCallBackHandle clears the singleton
 * when it finishes, so the next getInstance builds a new one with whatever context it is given.
 */
package ctrip.business.share.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.sdk.WeiboSDK;
import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.weibo.sdk.android.WeiboException;

import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.business.share.R;
import ctrip.business.share.qqapi.TencentEntryActivity;
import ctrip.business.share.system.EmailEntryActivity;
import ctrip.business.share.system.SMSEntryActivity;
import ctrip.business.share.wbsina.WBSinaEntryActivity;
import ctrip.business.share.wxapi.WXBaseEntryActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CTShareUtil {
    private static CTShareUtil sInstance;
    private Context mContext;
    private IWXAPI mApi;
    /**
     * Minimum value of getWXAppSupportAPI at which shareToWeiXin sets a scene on the request;
     * below it a toast is shown and the scene is left as constructed.
     */
    private static final int SUPPORT_FRIEND_LINE_LEVEL = 0x21020001;
    /**
     * Set by sinaWBSSOShare on first use, and replaced and registered by
     * isShowShareBtWithShareType for the Weibo type.
     */
    public IWeiboAPI mWeiboAPI = null;

    private CTShareUtil(Context context) {
        mContext = context;
    }

    /**
     * Creates the WeChat API on the first call and caches it in mApi; isShowShareBtWithShareType
     * may later replace the cached object with a new one.
     */
    public IWXAPI getIWXAPI() {
        if (mApi == null) {
            mApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
        }
        return mApi;
    }

    /**
     * The context argument is only used when no instance exists, so the first caller's context is
     * kept until resetInstance clears the singleton.
     */
    public static CTShareUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CTShareUtil(context);
        }
        return sInstance;
    }

    /**
     * An instance method that clears the static singleton; this object stays usable for anyone
     * still holding it.
     */
    public void resetInstance() {
        sInstance = null;
    }

    // 微信分享
    public void shareToWeiXin(CTShareModel shareModel, boolean isToFriendLine) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        mApi = getIWXAPI();

        // 将应用的appId注册到微信
        mApi.registerApp("YOUR_WX_APP_ID");

        Bitmap bitmap = shareModel.getBitMap();
        String title = shareModel.getTitle();
        String message = shareModel.getMessage();
        String webpageUrl = shareModel.getWebpageUrl();
        String imageUrl = shareModel.getImageUrl();
        // The branch is picked by priority: a non-empty webpage URL wins, then an image (bitmap or
        // image URL), then plain text. Example: empty webpage URL with a bitmap gives an image
        // share; a webpage URL with a bitmap gives a webpage share using the bitmap as thumbnail.
        boolean isShareWebpage = !CTUtil.emptyOrNull(shareModel.getWebpageUrl());
        boolean isShareImage = (bitmap != null || !CTUtil.emptyOrNull(imageUrl));
        WXMediaMessage msg = new WXMediaMessage();
        SendMessageToWX.Req req = new SendMessageToWX.Req();

        if (isShareWebpage) {
            // 分享网页
            if (!CTUtil.emptyOrNull(imageUrl)) {
                // An image URL takes precedence over the model's bitmap for the thumbnail; if that
                // path does not exist the launcher icon is used, even when a bitmap was supplied.
                File file = new File(imageUrl);
                if (file.exists()) {
                    bitmap = BitmapFactory.decodeFile(imageUrl);
                } else {
                    bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
                }
            } else {
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
                }
            }

            Bitmap thumbBmp = null;
            // The thumbnail is shrunk only when either side exceeds THUMB_SIZE; a bitmap already
            // within bounds is passed on as is.
            if (bitmap.getHeight() > CTConstantValue.THUMB_SIZE || bitmap.getWidth() > CTConstantValue.THUMB_SIZE) {
                thumbBmp = CTUtil.resizeBitmap(bitmap, CTConstantValue.THUMB_SIZE, CTConstantValue.THUMB_SIZE);
            } else {
                thumbBmp = bitmap;
            }
            // The flag is false only when thumbBmp is the model's own bitmap, which happens when
            // no file or icon was decoded and no resize took place.
            msg.thumbData = CTUtil.bmpToByteArray(thumbBmp, thumbBmp != shareModel.getBitMap());
            msg.title = title;
            msg.description = message;

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webpageUrl;
            msg.mediaObject = webpage;
            // The transaction id is the type tag followed by the current time in milliseconds, as
            // built by buildTransaction.
            req.transaction = buildTransaction("webpage");

            // The source bitmap is recycled after its thumbnail bytes are taken, unless it is the
            // bitmap supplied by the share model. When no resize happened thumbBmp is the same
            // object, so it must not be touched after this point.
            if (bitmap != null && bitmap != shareModel.getBitMap() && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

        } else if (isShareImage) {
            // 分享图片
            WXImageObject imgObj = null;
            // A supplied bitmap is sent whole and the image URL is ignored; the URL is used only
            // when there is no bitmap.
            if (bitmap != null) {
                imgObj = new WXImageObject(bitmap);

                // The thumbnail is always forced to 100x100 regardless of the aspect ratio. The
                // source bitmap is the share model's, so it is left for the caller.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, CTConstantValue.THUMB_SIZE, CTConstantValue.THUMB_SIZE, true);
                msg.thumbData = CTUtil.bmpToByteArray(thumbBmp, true);
            } else {
                try {
                    imgObj = new WXImageObject();
                    // Without a bitmap the image goes by path and the thumbnail is decoded from
                    // the same file; if decoding or scaling throws, the exception is printed and
                    // the message keeps the path but gets no thumbnail.
                    imgObj.imagePath = imageUrl;

                    Bitmap bmp = BitmapFactory.decodeFile(imageUrl);
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, CTConstantValue.THUMB_SIZE, CTConstantValue.THUMB_SIZE, true);
                    bmp.recycle();
                    msg.thumbData = CTUtil.bmpToByteArray(thumbBmp, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            msg.mediaObject = imgObj;
            req.transaction = buildTransaction("img");

        } else {
            // 分享文本
            WXTextObject textObj = new WXTextObject();
            // Text shares carry the message both as the text object and as the description, with
            // the title set as well.
            textObj.text = message;
            msg.mediaObject = textObj;
            msg.description = message;
            msg.title = title;
            req.transaction = buildTransaction("text");
        }

        req.message = msg;

        // The scene is chosen only when the installed client reports at least
        // SUPPORT_FRIEND_LINE_LEVEL; otherwise isToFriendLine has no effect, the toast is shown
        // and the request is still sent.
        if (mApi.getWXAppSupportAPI() >= SUPPORT_FRIEND_LINE_LEVEL) {
            req.scene = isToFriendLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        } else {
            CTUtil.showToast(mContext, mContext.getString(R.string.share_sdk_weixin_friend_line_not_support_tip));
        }

        // 调用api接口发送数据到微信
        mApi.sendReq(req);
    }

    private String buildTransaction(String type) {
        // Example: type "img" at time 12345 ms gives "img12345"; a null type gives just "12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    // 分享到新浪微博
    public void shareToSinaWB(CTShareModel shareModel) {
        // Hands the share to WBSinaEntryActivity through extras, with the bitmap carried as a
        // parcelable extra; FLAG_ACTIVITY_NO_HISTORY keeps that activity off the back stack once
        // the user leaves it.
        Intent intent = new Intent(mContext, WBSinaEntryActivity.class);
        intent.putExtra("weibo_share_pic", shareModel.getBitMap());
        intent.putExtra("weibo_share_pic_url", shareModel.getImageUrl());
        intent.putExtra("weibo_share_content", shareModel.getMessage());
        intent.putExtra("weibo_show_result_toast", shareModel.isShowResultToast());
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        mContext.startActivity(intent);
    }
    
    /**
     * The Weibo API is created and registered only once per instance; later calls reuse mWeiboAPI,
     * including one that isShowShareBtWithShareType created and registered.
     */
    public void sinaWBSSOShare(String text, String imgPath, Bitmap bgImg) throws WeiboException{
		if (mWeiboAPI == null) {
			// This log runs only on the creation path, so it always prints a null API.
			Log.d("CTShare", "sinaWBSSOShare mWeiboAPI: "+mWeiboAPI);
			mWeiboAPI = WeiboSDK.createWeiboAPI(mContext, "YOUR_WEIBO_APP_KEY");
			mWeiboAPI.registerApp();
		}
		
		// Nothing is sent unless the installed Weibo client reports API support; otherwise only a
		// toast is shown.
		if (mWeiboAPI.isWeiboAppSupportAPI()) {
			int supportApi = mWeiboAPI.getWeiboAppSupportAPI();
			Log.d("CTShare", "supportApi level:"+supportApi);
			WeiboMessage weiboMessage = new WeiboMessage();
			WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
			
			Log.d("CTShare", "share weibo text"+text);
			// 支持多消息分享的微博客户端版本
			if (supportApi >= 10351) {
				 // From level 10351 up, text and image go as separate objects in one
				 // multi-message, so both can be shared together.
				 SendMultiMessageToWeiboRequest req = new SendMultiMessageToWeiboRequest();
						
				if (!TextUtils.isEmpty(text)) {
					weiboMultiMessage.textObject = CTUtil.getTextObj(text);
					Log.d("CTShare", "share weibo TextUtils text : "+text);
				}
				
				// A non-empty image path wins over the bitmap; the bitmap is used only when the
				// path is empty.
				if (!TextUtils.isEmpty(imgPath)) {
					weiboMultiMessage.imageObject = CTUtil.getImageObjWithPath(imgPath);
				}else if (bgImg != null) {
					weiboMultiMessage.imageObject = CTUtil.getImageObjWithBitmap(bgImg);
				}
				
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.multiMessage = weiboMultiMessage;
				// mContext is cast to Activity here and below, so this method needs the singleton
				// to have been created with an Activity context; any other Context type throws
				// ClassCastException.
				mWeiboAPI.sendRequest((Activity)mContext,req);
			}else {
				SendMessageToWeiboRequest req = new SendMessageToWeiboRequest();
				
				if (!TextUtils.isEmpty(text)) {
					weiboMessage.mediaObject = CTUtil.getTextObj(text);
					Log.d("CTShare", "share weibo TextUtils text : "+text);
				}
				
				// The single-message request holds one media object, so an image overwrites the
				// text object set just above; the text is sent only when there is no image path
				// and no bitmap.
				if (!TextUtils.isEmpty(imgPath)) {
					weiboMessage.mediaObject = CTUtil.getImageObjWithPath(imgPath);
				}else if (bgImg != null) {
					weiboMessage.mediaObject = CTUtil.getImageObjWithBitmap(bgImg);
				}
				
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = weiboMessage;
				mWeiboAPI.sendRequest((Activity)mContext,req); 
			}

		}else {
			CTUtil.showToast(mContext, "Not support API");
		}
	}

    // 分享到短信
    public void shareToSMS(CTShareModel shareModel) {
        // Passes the message and the toast setting to SMSEntryActivity, which performs the send.
        Intent intent = new Intent(mContext, SMSEntryActivity.class);
        intent.putExtra("sms_show_result_toast", shareModel.isShowResultToast());
        intent.putExtra("sms_share_content", shareModel.getMessage());
        mContext.startActivity(intent);
    }

    // 判断短信够不够执行分享
    public boolean isSMSIntentAvailable() {
        PackageManager packageManager = mContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Below SDK version 19 the probe is ACTION_VIEW with the MMS/SMS directory type; from 19
        // on it is ACTION_SENDTO with an empty smsto: URI. Either way the result is true when at
        // least one activity matches as default.
        if (CTUtil.getSDKVersionInt() < 19) {
            intent.putExtra("sms_body", "");
            intent.setType("vnd.android-dir/mms-sms");
        } else {
            Uri uri = Uri.parse("smsto:");
            intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body", "");
        }
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    // 分享到邮件
    public void shareToEmail(CTShareModel shareModel) {
        // Passes title, message, image URL, webpage URL and the toast setting to
        // EmailEntryActivity, which builds the mail.
        Intent intent = new Intent(mContext, EmailEntryActivity.class);
        intent.putExtra("email_share_title", shareModel.getTitle());
        intent.putExtra("email_share_content", shareModel.getMessage());
        intent.putExtra("email_share_image_url", shareModel.getImageUrl());
        intent.putExtra("email_share_webpage_url", shareModel.getWebpageUrl());
        intent.putExtra("email_show_result_toast", shareModel.isShowResultToast());
        mContext.startActivity(intent);
    }

    public void shareAttachFileToEmail(CTShareModel shareModel) {
        try {
            // Without an image URL the mail goes out with no attachment.
            File sourceFile = new File(shareModel.getImageUrl() == null ? "" : shareModel.getImageUrl());
            File targetFile = null;
            // An existing source is copied to qrcode.png under the share root path, replacing any
            // earlier copy; the copy result is only logged, so the target file is attached even
            // when the copy reports failure.
            if (sourceFile.exists()) {// 复制到共享目录
                String desPath = CTUtil.getShareRootPath(mContext) + "qrcode.png";
                targetFile = new File(desPath);
                boolean copySuccess = CTUtil.copyFile(new FileInputStream(sourceFile), new FileOutputStream(targetFile));
                Log.d("CTShare", "copy sucess:" + copySuccess);
            }

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, shareModel.getTitle());
            intent.putExtra(Intent.EXTRA_TEXT, shareModel.getMessage());
            if (targetFile != null) {
                // The attachment is a file URI to the copied file, not to the original image.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(targetFile));
            }
            // The second setType replaces the first, so the chooser is filtered by
            // "message/rfc822" only.
            intent.setType("image/*");
            intent.setType("message/rfc822");
            mContext.startActivity(Intent.createChooser(intent, "请选择邮件发送系统"));

        } catch (Exception e) {

            // Any exception before startActivity, including opening the streams, is only logged
            // and no chooser is shown.
            Log.d("CTShare", "share email exception:" + e);
        }
    }

    /**
     * As in shareAttachFileToEmail, only the last type, "message/rfc822", takes effect; the given
     * URIs are passed on as the stream list.
     */
    public void shareMuiltipleFileToEmail(CTShareModel shareModel, ArrayList<Uri> imageUris) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_SUBJECT, shareModel.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, shareModel.getMessage());
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        intent.setType("image/*");
        intent.setType("message/rfc822");
        mContext.startActivity(Intent.createChooser(intent, "请选择邮件发送系统"));
    }

    // 判断邮件够不够执行分享
    public boolean isEmailIntentAvailable() {

        PackageManager packageManager = mContext.getPackageManager();

        // Probes with a "plain/text" type and returns true when any default activity handles it;
        // extras play no part in intent resolution.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.setType("plain/text");
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        return list.size() > 0;

    }

    // 分享到QQ
    public void shareToQQ(CTShareModel shareModel) {
        Bitmap bitmap = shareModel.getBitMap();
        String title = shareModel.getTitle();
        String message = shareModel.getMessage();
        String webpageUrl = shareModel.getWebpageUrl();
        String imageUrl = shareModel.getImageUrl();

        Bundle bundle = new Bundle();
        Intent intent = new Intent(mContext, TencentEntryActivity.class);
        intent.putExtra("tencent_result_toast", shareModel.isShowResultToast());
        // True when a webpage URL exists or when there is no image at all. Example: empty URL with
        // neither bitmap nor image URL gives true, so a text-only share goes out as a webpage
        // share with the default URL; the text branch is reached only with a bitmap but no webpage
        // or image URL.
        boolean isShareWebpage = !(CTUtil.emptyOrNull(webpageUrl) && (bitmap != null || !CTUtil.emptyOrNull(imageUrl)));
        boolean isShareImage = (!CTUtil.emptyOrNull(imageUrl));

        if (isShareWebpage) {// 分享网页
            if (CTUtil.emptyOrNull(webpageUrl))
                webpageUrl = "http://m.travel.example/html5";
            if (CTUtil.emptyOrNull(imageUrl)) {
                // A missing image URL falls back to the path from CTUtil.getLocationIcon.
                imageUrl = CTUtil.getLocationIcon(mContext);
            }
            bundle.putInt("req_type", 1);
            bundle.putString("targetUrl", webpageUrl);
            bundle.putString("title", title);
            bundle.putString("summary", message);
            bundle.putString("imageUrl", imageUrl);
            intent.putExtras(bundle);

        } else if (isShareImage) {// 分享图片
            // Only the local image path is sent; title and message are not added in this branch.
            bundle.putInt("req_type", 5);
            bundle.putString("imageLocalUrl", imageUrl);
            intent.putExtras(bundle);

        } else {// 分享文本
            // This branch is reached only when the model has a bitmap but no URLs, and the bitmap
            // is not put in the bundle.
            bundle.putInt("req_type", 1);
            bundle.putString("title", title);
            bundle.putString("summary", message);
            intent.putExtras(bundle);
        }
        mContext.startActivity(intent);
    }

    // 分享到QQ空间
    public void shareToQzone(CTShareModel shareModel) {
        shareModel.getBitMap();
        String title = shareModel.getTitle();
        String message = shareModel.getMessage();
        String webpageUrl = shareModel.getWebpageUrl();
        String imageUrl = shareModel.getImageUrl();

        Bundle bundle = new Bundle();
        Intent intent = new Intent(mContext, TencentEntryActivity.class);
        intent.putExtra("tencent_result_toast", shareModel.isShowResultToast());
        // QQ zone shares always use request type 1 with title and summary; an empty webpage URL
        // falls back to the default site.
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", message);
        if (CTUtil.emptyOrNull(webpageUrl))
            webpageUrl = "http://m.travel.example";
        // The image list holds the single image URL, or stays empty when none is set.
        ArrayList<String> imageList = new ArrayList<String>();
        if (!CTUtil.emptyOrNull(imageUrl)) {
            imageList.add(imageUrl);
        }
        bundle.putString("targetUrl", webpageUrl);// 设置QZone回跳URL
        bundle.putStringArrayList("imageUrl", imageList);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    public void shareToClipboard(CTShareModel shareModel) {
        try {
            // Uses the android.text ClipboardManager; the success toast is shown whether or not
            // the service was found.
            ClipboardManager cbm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cbm != null)
                cbm.setText(shareModel.getMessage());
            CTUtil.showToast(mContext, mContext.getString(R.string.share_sdk_copy_success_hint));
        } catch (Exception e) {
            // Any exception from the service lookup, the cast or setText shows the failure toast
            // instead.
            CTUtil.showToast(mContext, mContext.getString(R.string.share_sdk_copy_fail_hint));
        }
    }

    public boolean isShowShareBtWithShareType(CTShare.CTShareType shareType) {
        // Types not listed in the switch fall to default and keep true, so their button is shown.
        boolean result = true;
        switch (shareType) {
        case CTShareTypeWeixinCircle:
        case CTShareTypeWeixinFriend:
            // Creates a new WeChat API and replaces mApi, so a later getIWXAPI returns this
            // object; the app is registered only in shareToWeiXin.
            mApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
            result = mApi.isWXAppInstalled();
            break;
        case CTShareTypeSinaWeibo:
            // Replaces mWeiboAPI and registers it; because it is then non-null, sinaWBSSOShare
            // skips its own creation and reuses this object.
            mWeiboAPI = WeiboSDK.createWeiboAPI(mContext, "YOUR_WEIBO_APP_KEY");
            mWeiboAPI.registerApp();
            if (!CTUtil.isSdCardExist() || !mWeiboAPI.isWeiboAppInstalled()) {
                result = false;// SD卡不存在或未安装微博时不显示
            }
            break;
        case CTShareTypeQQZone:
        case CTShareTypeQQ:
            // Both QQ types only check that the QQ package is installed.
            result = CTUtil.isPkgInstalled(mContext, "com.tencent.mobileqq");
            break;
        case CTShareTypeSMS:
            result = isSMSIntentAvailable();
            break;
        case CTShareTypeEmail:
            result = isEmailIntentAvailable();
            break;
        default:
            break;            
        }
        return result;
    }

    /**
     * 调用系统分享，传文字
     * */
    public void shareInfoToMore(String title, String content) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The text is always added; the subject only when the title is non-empty.
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.setType("text/plain");
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start from a non-Activity context such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(Intent.createChooser(intent, null));
    }

    public void weixinShareCallBackHandle(CTShare.CTShareResultListener shareResultListener, CTShare.CTShareType shareTypeEnum, BaseResp resp) {
        // CTShare.dictionary is the shared trace payload logged with every result; this method
        // reads it without changing it.
        Log.d("CTShareTrace", "weixinShareCallBackHandle : " + CTShare.dictionary.toString());
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
            // A success reported by the SDK becomes a failure with the connect-fail message when
            // checkNetworkState returns false.
            if (CTUtil.checkNetworkState(mContext)) {
                CTLocLogUtil.logTrace("c_share_result_success", CTShare.dictionary);
                shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultSuccess, shareTypeEnum, mContext.getString(R.string.share_sdk_success));
                CTUtil.showToast(mContext, mContext.getString(R.string.share_sdk_success));
            } else {
                CTLocLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
                shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareTypeEnum, mContext.getString(R.string.share_sdk_connect_fail));
                CTUtil.showToast(mContext, mContext.getString(R.string.share_sdk_connect_fail));
            }
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            CTLocLogUtil.logTrace("c_share_result_cancel", CTShare.dictionary);
            shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultCancel, shareTypeEnum, mContext.getString(R.string.share_sdk_cancel));
            CTUtil.showToast(mContext, mContext.getString(R.string.share_sdk_cancel));
            break;
        // Auth denial and send failure both report Fail with the SDK's errStr to the listener, but
        // show the generic failure toast. Unlike the Weibo handler, WeChat toasts are not gated by
        // isShowResultToast.
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
            CTLocLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
            shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareTypeEnum, resp.errStr);
            CTUtil.showToast(mContext, mContext.getString(R.string.share_sdk_failure));
            break;
        case BaseResp.ErrCode.ERR_SENT_FAILED:
            CTLocLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
            shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareTypeEnum, resp.errStr);
            CTUtil.showToast(mContext, mContext.getString(R.string.share_sdk_failure));
            break;
        // Any other code is ignored: no listener call, no trace log and no toast.
        default:
            break;
        }
    }

    /**
     * Handles Weibo codes 0, 1 and 2 as success, cancel and failure, always reporting
     * CTShareTypeSinaWeibo whatever shareTypeEnum is passed in.
     */
    public void weiboShareCallBackHandle(CTShare.CTShareResultListener shareResultListener, CTShare.CTShareType shareTypeEnum, BaseResponse baseResp) {
        Log.d("CTShareTrace", "weiboShareCallBackHandle : " + CTShare.dictionary.toString());
        switch (baseResp.errCode) {
        case 0:// 成功
            if (CTUtil.checkNetworkState(mContext)) {
                CTLocLogUtil.logTrace("c_share_result_success", CTShare.dictionary);
                shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultSuccess, CTShare.CTShareType.CTShareTypeSinaWeibo, mContext.getString(R.string.share_sdk_success));
                // The toast here is gated by the WeChat entry activity's static flag, into which
                // the Weibo entry activity copies the share model's setting.
                if (WXBaseEntryActivity.isShowResultToast) {
                    CTUtil.showToast(mContext, mContext.getString(R.string.share_sdk_success));
                }
            } else {
                CTLocLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
                shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, CTShare.CTShareType.CTShareTypeSinaWeibo, mContext.getString(R.string.share_sdk_connect_fail));
                if (WXBaseEntryActivity.isShowResultToast) {
                    CTUtil.showToast(mContext, mContext.getString(R.string.share_sdk_connect_fail));
                }
            }
            break;
        case 1:// 取消
            CTLocLogUtil.logTrace("c_share_result_cancel", CTShare.dictionary);
            shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultCancel, CTShare.CTShareType.CTShareTypeSinaWeibo, mContext.getString(R.string.share_sdk_cancel));
            if (WXBaseEntryActivity.isShowResultToast) {
                CTUtil.showToast(mContext, mContext.getString(R.string.share_sdk_cancel));
            }
            break;
        case 2:// 失败
            // The failure path alone logs the SDK message and passes errMsg to the listener, while
            // the toast uses the generic failure text.
            Log.d("CTShare", "weiboShareCallBackHandle ERR_FAIL : " + baseResp.errMsg);
            CTLocLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
            shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, CTShare.CTShareType.CTShareTypeSinaWeibo, baseResp.errMsg);
            if (WXBaseEntryActivity.isShowResultToast) {
                CTUtil.showToast(mContext, mContext.getString(R.string.share_sdk_failure));
            }
            break;
        default:
            break;
        }
        // Runs after every code, unknown ones included, so the next getInstance builds a new
        // singleton; this object and its API fields stay as they are for current holders.
        resetInstance();
    }

}
