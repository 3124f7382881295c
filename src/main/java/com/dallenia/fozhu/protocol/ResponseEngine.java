/*
 * Routes one ResponseItem to a listener by its error code. AEC_SUCCESS goes to onComplete with the
 * binary body, and any other code goes to onError with the code, message and body. A null listener
 * makes both branches do nothing.
 */
package com.dallenia.fozhu.protocol;

import com.google.protobuf.ByteString;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;

public class ResponseEngine {

    private OnResponseListener listener;

    public ResponseEngine(OnResponseListener l){
        this.listener = l;
    }

    /**
     * 外部调用此方法 进行返回数据解析
     * @param rsp ResponseItem
     */
    public void response(InterfaceProto.ResponseItem rsp){
        InterfaceProto.AppError error = rsp.getErr();
        if (error.getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
            if (listener != null) {
                ByteString binBody = rsp.getBinBody();
                listener.onComplete(binBody);
            }
        } else {
            if (listener != null) {
                ByteString binBody = rsp.getBinBody();
                // The body is forwarded on errors too, so listeners can read a payload sent with a
                // failure.
                listener.onError(error.getErrorCode(),error.getMsg(), binBody);
            }
        }
    }


    public interface OnResponseListener{
        void onComplete(ByteString binBody);
        void onError(ErrProto.APP_ERROR_CODE errorCode, String msg, ByteString binBody);
    }
}
