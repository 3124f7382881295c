/* Stand-in for the WeChat SDK's WXWebpageObject (com.tencent.mm.sdk.modelmsg, old libammsdk): a shared web page. */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    public WXWebpageObject() {
    }

    public WXWebpageObject(String url) {
        webpageUrl = url;
    }
}
