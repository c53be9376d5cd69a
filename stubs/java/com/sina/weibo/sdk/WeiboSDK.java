package com.sina.weibo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.BaseRequest;
import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.IWeiboHandler;
import com.sina.weibo.sdk.api.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

import standin.OtherApps;

/**
 * Stand-in for the Weibo app's SDK (the other app can't be had here): a post goes to Weibo only if the device
 * has it installed, and Weibo answers as it does, by starting the sending activity again with the answer in
 * the intent's extras, which {@link IWeiboAPI#responseListener} reads.
 */
public class WeiboSDK {
    /** The Weibo level the installed app reports. */
    public static int SUPPORT_API = 10351;

    /**
     * The app key is ignored in this stub, though the Weibo SDK ties its handle to that key.
     */
    public static IWeiboAPI createWeiboAPI(Context context, String appKey) {
        return new WeiboAPI(context);
    }

    private static class WeiboAPI implements IWeiboAPI {
        private final Context context;

        WeiboAPI(Context context) {
            this.context = context;
        }

        public boolean registerApp() {
            return isWeiboAppInstalled();
        }

        public boolean isWeiboAppInstalled() {
            return OtherApps.isInstalled(context, OtherApps.WEIBO);
        }

        public boolean isWeiboAppSupportAPI() {
            return isWeiboAppInstalled();
        }

        /**
         * Reports the fixed SUPPORT_API here, not the level of the installed Weibo app as the
         * Weibo SDK does.
         */
        public int getWeiboAppSupportAPI() {
            return isWeiboAppInstalled() ? SUPPORT_API : -1;
        }

        /**
         * No Weibo screen opens in this stub. The answer is made at once: sent if
         * OtherApps.userConfirms, cancelled if not, failed for an empty post. The Weibo SDK
         * instead hands the post to the Weibo app.
         */
        public boolean sendRequest(Activity activity, BaseRequest request) {
            if (!isWeiboAppInstalled()) {
                return false;
            }
            boolean hasContent;
            if (request instanceof SendMultiMessageToWeiboRequest) {
                WeiboMultiMessage multi = ((SendMultiMessageToWeiboRequest) request).multiMessage;
                hasContent = multi != null && (multi.textObject != null || multi.imageObject != null);
            } else {
                WeiboMessage one = request instanceof SendMessageToWeiboRequest ? ((SendMessageToWeiboRequest) request).message : null;
                hasContent = one != null && one.mediaObject != null;
            }
            Intent answer = new Intent(activity, activity.getClass());
            answer.putExtra("standin_weibo_result", !hasContent ? 2 : OtherApps.userConfirms ? 0 : 1);
            answer.putExtra("standin_weibo_message", hasContent ? "" : "empty post");
            answer.putExtra("standin_weibo_transaction", request.transaction);
            answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(answer);
            return true;
        }

        public boolean responseListener(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || !intent.hasExtra("standin_weibo_result")) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra("standin_weibo_result", 2);
            response.errMsg = intent.getStringExtra("standin_weibo_message");
            response.transaction = intent.getStringExtra("standin_weibo_transaction");
            handler.onResponse(response);
            return true;
        }
    }
}
