package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat app's SDK (the other app can't be had here): a request to WeChat. */
public abstract class BaseReq {
    public String transaction;
    public String openId;
}
