package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboException;

import standin.OtherApps;

/**
 * Stand-in for the Weibo app's SDK (the other app can't be had here): single sign-on opens the Weibo app's
 * sign-in screen for a result if the device has Weibo installed; Weibo's answer (an access token for the user
 * signed into Weibo) comes back through the caller's onActivityResult, which hands it to
 * {@link #authorizeCallBack}.
 */
public class SsoHandler {
    private static final int REQUEST_CODE = 1;

    private final Activity activity;
    private final Weibo weibo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, Weibo weibo) {
        this.activity = activity;
        this.weibo = weibo;
    }

    public void authorize(WeiboAuthListener listener, String packageName) {
        this.listener = listener;
        // Without Weibo installed this stub reports an exception, unlike the real SDK, which falls
        // back to its web sign-in dialog.
        if (!OtherApps.isInstalled(activity, OtherApps.WEIBO)) {
            listener.onWeiboException(new WeiboException("Weibo is not installed", -1));
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(OtherApps.WEIBO, OtherApps.WEIBO + ".standin.RequestActivity");
        intent.putExtra(OtherApps.EXTRA_KIND, "sso");
        intent.putExtra(OtherApps.EXTRA_CLIENT_ID, weibo.appKey);
        intent.putExtra("redirect_uri", weibo.redirectUrl);
        intent.putExtra("scope", weibo.scope);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return;
        }
        Bundle values = data.getExtras();
        String error = data.getStringExtra("error");
        if (error != null) {
            int code = -1;
            try {
                code = Integer.parseInt(data.getStringExtra("error_code"));
            } catch (NumberFormatException e) {
            }
            listener.onWeiboException(new WeiboException(error, code));
        } else {
            listener.onComplete(values);
        }
    }
}
