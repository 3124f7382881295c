/* Stand-in for the Sina Weibo SDK's WebpageObject (com.sina.weibo.sdk.api, 3.x, members shrunk): a shared web page
   (its url is BaseMediaObject's actionUrl). */
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    /** defaultText */
    public String g;
}
