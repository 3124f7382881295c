/* Stand-in for the Sina Weibo SDK's SendMultiMessageToWeiboRequest (com.sina.weibo.sdk.api.share, 3.x, members shrunk). */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {
    /** transaction */
    public String a;
    /** multiMessage */
    public WeiboMultiMessage c;
}
