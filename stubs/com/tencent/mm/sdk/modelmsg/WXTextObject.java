/* Stand-in for the WeChat SDK's WXTextObject (com.tencent.mm.sdk.modelmsg, old libammsdk): a shared text. */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;

    public WXTextObject() {
    }

    public WXTextObject(String text) {
        this.text = text;
    }
}
