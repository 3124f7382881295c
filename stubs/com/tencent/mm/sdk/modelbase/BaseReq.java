/* Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase, old libammsdk): a request handed to IWXAPI.sendReq. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    /** Identifies the request; the answer carries the same value back. */
    public String transaction;
    public String openId;

    /** One of ConstantsAPI's command types. */
    public abstract int getType();
}
