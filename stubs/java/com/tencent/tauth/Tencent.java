package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import standin.OtherApps;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the QQ app's SDK (the other app can't be had here). Sign-in and sharing open the QQ app's
 * screen for a result if the device has QQ installed; QQ's answer comes back through the caller's
 * onActivityResult, which hands it to {@link #onActivityResult}, and from there to the listener: a sign-in
 * answer carries an access token for the user signed into QQ.
 */
public class Tencent {
    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_QQ_SHARE = 2;
    private static final int REQUEST_QZONE_SHARE = 3;

    private final String appId;
    private final Context context;
    private final Map<Integer, IUiListener> listeners = new HashMap<Integer, IUiListener>();

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("scope", scope);
        return open(activity, "login", params, REQUEST_LOGIN, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        open(activity, "share_qq", params, REQUEST_QQ_SHARE, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        open(activity, "share_qzone", params, REQUEST_QZONE_SHARE, listener);
    }

    private int open(Activity activity, String kind, Bundle params, int requestCode, IUiListener listener) {
        // Without QQ installed this stub reports an error to the listener, unlike the real SDK,
        // which falls back to a web sign-in.
        if (!OtherApps.isInstalled(context, OtherApps.QQ)) {
            listener.onError(new UiError(-1, "QQ is not installed"));
            return -1;
        }
        listeners.put(requestCode, listener);
        Intent intent = new Intent();
        intent.setClassName(OtherApps.QQ, OtherApps.QQ + ".standin.RequestActivity");
        intent.putExtras(params);
        intent.putExtra(OtherApps.EXTRA_KIND, kind);
        intent.putExtra(OtherApps.EXTRA_CLIENT_ID, appId);
        activity.startActivityForResult(intent, requestCode);
        return 0;
    }

    /** Hands QQ's answer to the listener of the request; false if the result is not QQ's. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        IUiListener listener = listeners.remove(requestCode);
        if (listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra(OtherApps.EXTRA_RESPONSE) == null) {
            listener.onCancel();
            return true;
        }
        try {
            JSONObject response = new JSONObject(data.getStringExtra(OtherApps.EXTRA_RESPONSE));
            int ret = response.optInt("ret", -1);
            if (ret == 0) {
                listener.onComplete(response);
            } else {
                listener.onError(new UiError(ret, response.optString("msg")));
            }
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage()));
        }
        return true;
    }
}
