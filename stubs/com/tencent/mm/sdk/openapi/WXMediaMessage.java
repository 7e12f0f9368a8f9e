// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi): the content of a share.
package com.tencent.mm.sdk.openapi;

public final class WXMediaMessage {

    /** The shared object: a web page or a text. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
