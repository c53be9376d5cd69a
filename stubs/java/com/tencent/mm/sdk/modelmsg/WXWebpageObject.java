package com.tencent.mm.sdk.modelmsg;

/** Stand-in for the WeChat app's SDK (the other app can't be had here): a shared web page. */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
