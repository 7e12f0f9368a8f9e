// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi): a shared text.
package com.tencent.mm.sdk.openapi;

public final class WXTextObject implements WXMediaMessage.IMediaObject {

    public String text;
}
