package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo app's SDK (the other app can't be had here): a post with text and an image. */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
