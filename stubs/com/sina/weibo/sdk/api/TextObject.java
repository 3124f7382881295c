/* Stand-in for the Sina Weibo SDK's TextObject (com.sina.weibo.sdk.api, 3.x, members shrunk): a shared text. */
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    /** text */
    public String g;
}
