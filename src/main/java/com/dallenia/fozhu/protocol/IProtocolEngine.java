package com.dallenia.fozhu.protocol;

import com.dallenia.basic.InterfaceProto;

/**
 * Receives finished protocol requests, matched back to their request by seq.
 */
public interface IProtocolEngine {


    /**
     * 请求完成后回调
     * @param result 返回的结果
     * @param errCode 错误码
     */
    public void onProtocolRequestFinish(int seq, int errCode, InterfaceProto.AppResponse result) ;
}
