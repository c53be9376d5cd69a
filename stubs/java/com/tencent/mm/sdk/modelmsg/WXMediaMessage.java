package com.tencent.mm.sdk.modelmsg;

/** Stand-in for the WeChat app's SDK (the other app can't be had here): a shared message. */
public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
