package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo app's SDK (the other app can't be had here): receives Weibo's answer. */
public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
