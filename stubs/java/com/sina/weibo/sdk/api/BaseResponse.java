package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo app's SDK (the other app can't be had here): Weibo's answer: errCode 0 sent, 1 cancelled, 2 failed. */
public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}
