package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo app's SDK (the other app can't be had here): the text of a post. */
public class TextObject extends BaseMediaObject {
    public String text;
}
