/*
 * Fetches one GetFoshiSetRsp for an event id through UserEngine.GetFoshiSetReq, and hands the
 * whole parsed response to sender instead of a list. There is no paging: refresh and loadMore
 * issue the same request, and hasMore always answers false. The callback sends either the parsed
 * response or an error, built from the server's message or from the failure code.
 */
package com.dallenia.fozhu.impl.datasource;

import com.quanetor.common.volley.Request;
import com.shizhefei.a.a_2;
import com.shizhefei.a.m;
import com.shizhefei.a.n;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.impl.VolleyRequestHandle;
import com.dallenia.fozhu.protocol.PbHelper;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

public class FoshiTogetherDataSource implements a_2<UserResponse.GetFoshiSetRsp> {


    @Override
    public m refresh(n<UserResponse.GetFoshiSetRsp> sender) throws Exception {

        // No page number is kept, so each refresh fetches the full set again.
        return loadHomeGroup(sender);
    }

    @Override
    public m loadMore(n<UserResponse.GetFoshiSetRsp> sender) throws Exception {
        return loadHomeGroup(sender);
    }

    @Override
    public boolean hasMore() {
        // This is always false, so loadMore runs only if the caller ignores hasMore, and then it
        // repeats the refresh request.
        return false;
    }

    private int mEventId;
    private int mWishId;
    /**
     * Defaults to BENEFIT_FROM_EVENT when the one-argument constructor is used.
     */
    private CommProto.BenefitSourceType mType = CommProto.BenefitSourceType.BENEFIT_FROM_EVENT;

    /**
     * Leaves mWishId at 0 and mType at its default.
     */
    public FoshiTogetherDataSource(int eventId) {
        mEventId = eventId;
    }

    public FoshiTogetherDataSource(int eventId, int wisId, CommProto.BenefitSourceType type) {
        mEventId = eventId;
        mWishId = wisId;
        mType = type;
    }

    /**
     * The request carries only mEventId, and the id it returns is resolved on the UserEngine
     * instance created here.
     */
    private m loadHomeGroup(final n<UserResponse.GetFoshiSetRsp> sender) throws Exception {
        final UserEngine userEngine = new UserEngine();
        Request request = null;
        int requestId = userEngine.GetFoshiSetReq(mEventId, new UserCallback.Stub() {
            @Override
            public void onGetFoshiSetReqFail(int error_code) {
                super.onGetFoshiSetReqFail(error_code);
                sender.sendError(new Exception(ResultMessage.getErrorCodeMessageForPage(error_code)));
            }

            @Override
            public void onGetFoshiSetReqSuccess(InterfaceProto.ResponseItem item) {
                super.onGetFoshiSetReqSuccess(item);
                // A success code means the body is parsed. If parsing fails, the exception is sent
                // as the error and nothing else is sent.
                if (item.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    UserResponse.GetFoshiSetRsp rsp = null;
                    try {
                        rsp = UserResponse.GetFoshiSetRsp.parseFrom(item.getBinBody());
                    } catch (Exception e) {
                        sender.sendError(e);
                        return;
                    }
                    // Data is sent only when parsing produced a response object.
                    if (rsp != null) {
                        sender.sendData(rsp);
                    }
                } else {
                    // A non-success code is reported with the server's message taken through
                    // PbHelper.getErrMsg.
                    sender.sendError(new Exception(PbHelper.getErrMsg(item)));
                }

            }
        });
        // The handle wraps the request that getRequestById finds for the id GetFoshiSetReq
        // returned.
        request= userEngine.getRequestById(requestId);
        return new VolleyRequestHandle(request);
    }
}
