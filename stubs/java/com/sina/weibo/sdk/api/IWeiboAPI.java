package com.sina.weibo.sdk.api;

import android.app.Activity;
import android.content.Intent;

/** Stand-in for the Weibo app's SDK (the other app can't be had here): the app's handle on Weibo. */
public interface IWeiboAPI {
    boolean registerApp();

    boolean isWeiboAppInstalled();

    boolean isWeiboAppSupportAPI();

    int getWeiboAppSupportAPI();

    boolean sendRequest(Activity activity, BaseRequest request);

    boolean responseListener(Intent intent, IWeiboHandler.Response handler);
}
