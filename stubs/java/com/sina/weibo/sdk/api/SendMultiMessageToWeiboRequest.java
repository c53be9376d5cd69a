package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo app's SDK (the other app can't be had here): post text and an image. */
public class SendMultiMessageToWeiboRequest extends BaseRequest {
    public WeiboMultiMessage multiMessage;
}
