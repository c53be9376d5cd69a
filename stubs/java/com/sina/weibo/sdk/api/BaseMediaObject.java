package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo app's SDK (the other app can't be had here): what a Weibo post holds. */
public abstract class BaseMediaObject {
}
