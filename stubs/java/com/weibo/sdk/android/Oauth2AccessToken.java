package com.weibo.sdk.android;

import android.text.TextUtils;

/** Stand-in for the Weibo app's SDK (the other app can't be had here): an access token and when it expires. */
public class Oauth2AccessToken {
    private final String token;
    private long expiresTime;

    public Oauth2AccessToken(String token, String expiresIn) {
        this.token = token;
        try {
            expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        } catch (NumberFormatException e) {
            expiresTime = 0;
        }
    }

    public String getToken() {
        return token;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }
}
