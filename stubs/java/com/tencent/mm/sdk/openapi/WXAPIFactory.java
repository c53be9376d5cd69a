package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import standin.OtherApps;

/**
 * Stand-in for the WeChat app's SDK (the other app can't be had here): a request goes to WeChat only if the
 * device has it installed, and WeChat answers as it does, by starting the calling app's entry activity (the
 * activity of its manifest in a {@code .wxapi.} package) with the answer in the intent's extras; a sign-in
 * answer carries an access token for the user signed into WeChat.
 */
public class WXAPIFactory {
    /** The WeChat level the installed app reports. */
    public static int SUPPORT_API = 0x21020001;

    private static final String TYPE = "standin_wx_type";

    /**
     * The app id is ignored here and by registerApp, unlike the WeChat SDK, which registers it.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context);
    }

    private static class WXApi implements IWXAPI {
        private final Context context;

        WXApi(Context context) {
            this.context = context;
        }

        public boolean registerApp(String appId) {
            return isWXAppInstalled();
        }

        public boolean isWXAppInstalled() {
            return OtherApps.isInstalled(context, OtherApps.WECHAT);
        }

        /**
         * Reports the fixed SUPPORT_API, not the level of the installed WeChat app as the WeChat
         * SDK does.
         */
        public int getWXAppSupportAPI() {
            return isWXAppInstalled() ? SUPPORT_API : 0;
        }

        /**
         * No WeChat screen opens in this stub. The answer is built at once from OtherApps and
         * started straight into the app's .wxapi. activity. The WeChat SDK instead hands the
         * request to the WeChat app.
         */
        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled()) {
                return false;
            }
            Bundle answer = new Bundle();
            if (req instanceof SendAuth.Req) {
                answer.putString(TYPE, "auth");
                answer.putString("standin_wx_state", ((SendAuth.Req) req).state);
                String token = OtherApps.userConfirms ? OtherApps.issueToken(OtherApps.WECHAT) : null;
                if (token != null) {
                    answer.putInt("standin_wx_result", BaseResp.ErrCode.ERR_OK);
                    answer.putString("standin_wx_token", token);
                    answer.putString("standin_wx_user", OtherApps.signedInUser(OtherApps.WECHAT));
                } else {
                    answer.putInt("standin_wx_result", OtherApps.userConfirms ? BaseResp.ErrCode.ERR_AUTH_DENIED
                            : BaseResp.ErrCode.ERR_USER_CANCEL);
                }
            } else if (req instanceof SendMessageToWX.Req) {
                SendMessageToWX.Req message = (SendMessageToWX.Req) req;
                if (message.message == null || message.message.mediaObject == null) {
                    return false;
                }
                answer.putString(TYPE, "message");
                answer.putInt("standin_wx_result", OtherApps.userConfirms ? BaseResp.ErrCode.ERR_OK
                        : BaseResp.ErrCode.ERR_USER_CANCEL);
            } else {
                return false;
            }
            answer.putString("standin_wx_transaction", req.transaction);
            String entry = entryActivity();
            if (entry != null) {
                Intent intent = new Intent();
                intent.setClassName(context.getPackageName(), entry);
                intent.putExtras(answer);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return true;
        }

        private String entryActivity() {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_ACTIVITIES);
                if (info.activities != null) {
                    for (ActivityInfo activity : info.activities) {
                        if (activity.name.contains(".wxapi.")) {
                            return activity.name;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
            return null;
        }

        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            String type = intent == null ? null : intent.getStringExtra(TYPE);
            BaseResp resp;
            if ("auth".equals(type)) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.token = intent.getStringExtra("standin_wx_token");
                auth.state = intent.getStringExtra("standin_wx_state");
                resp = auth;
            } else if ("message".equals(type)) {
                resp = new SendMessageToWX.Resp();
            } else {
                return false;
            }
            resp.errCode = intent.getIntExtra("standin_wx_result", BaseResp.ErrCode.ERR_COMM);
            resp.transaction = intent.getStringExtra("standin_wx_transaction");
            resp.openId = intent.getStringExtra("standin_wx_user");
            handler.onResp(resp);
            return true;
        }
    }
}
