/* Stand-in for the WeChat SDK's ConstantsAPI (com.tencent.mm.sdk.constants, old libammsdk): the command types that
   BaseReq/BaseResp.getType() answer. */
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_SENDMESSAGE_TO_WX = 2;
    int COMMAND_PAY_BY_WX = 5;
}
