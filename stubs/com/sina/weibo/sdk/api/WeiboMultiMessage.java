/* Stand-in for the Sina Weibo SDK's WeiboMultiMessage (com.sina.weibo.sdk.api, 3.x, members shrunk): what one share sends. */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    /** textObject */
    public TextObject a;
    /** imageObject */
    public ImageObject b;
    /** mediaObject */
    public BaseMediaObject c_3;
}
