package com.weibo.sdk.android;

/** Stand-in for the Weibo app's SDK (the other app can't be had here): the app's registration (app key, redirect URL, scope). */
public class Weibo {
    private static Weibo instance;

    public String appKey;
    public String redirectUrl;
    public String scope;

    public static synchronized Weibo getInstance(String appKey, String redirectUrl, String scope) {
        if (instance == null) {
            instance = new Weibo();
        }
        instance.appKey = appKey;
        instance.redirectUrl = redirectUrl;
        instance.scope = scope;
        return instance;
    }
}
