package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo app's SDK (the other app can't be had here): post one object. */
public class SendMessageToWeiboRequest extends BaseRequest {
    public WeiboMessage message;
}
