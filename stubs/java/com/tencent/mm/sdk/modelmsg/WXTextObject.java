package com.tencent.mm.sdk.modelmsg;

/** Stand-in for the WeChat app's SDK (the other app can't be had here): shared text. */
public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
