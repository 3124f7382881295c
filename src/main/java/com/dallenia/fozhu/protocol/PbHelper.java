/*
 * Formats a response item's error message for display, adding the error code in front only when
 * the global ADMIN flag is set.
 */
package com.dallenia.fozhu.protocol;

import com.quanetor.common.utils.Global;
import com.dallenia.basic.InterfaceProto;

public class PbHelper {
    public static String getErrMsg(InterfaceProto.ResponseItem responseItem){
        // In admin mode this gives "code\nmessage"; otherwise it gives just the message.
        return Global.isADMIN()?(responseItem.getErr().getErrorCode() +"\n"+responseItem.getErr().getMsg()):responseItem.getErr().getMsg() ;
    }
}
