/*
 * Loads Fahui records page by page from the server through UserEngine.GetFahuiReq. refresh
 * restarts at page 1 and loadMore asks for mPage + 1. The callback parses the response body, sets
 * mPage or mHasNext, and sends either the list or an error to sender. mPage and mHasNext are the
 * only state, and the public calls and the callback share it.
 */
package com.dallenia.fozhu.impl.datasource;

import com.quanetor.common.volley.Request;
import com.shizhefei.a.a_2;
import com.shizhefei.a.m;
import com.shizhefei.a.n;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.impl.VolleyRequestHandle;
import com.dallenia.fozhu.protocol.PbHelper;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

import java.util.ArrayList;
import java.util.List;

public class FahuiDataSource implements a_2<List<ModelProto.Fahui>> {

    /**
     * This is the last page that came back non-empty, and it advances only on such a page, so a
     * failed or empty load makes the next loadMore ask for the same number again.
     */
    private int mPage = 1;
    private boolean mHasNext = true;

    @Override
    public m refresh(n<List<ModelProto.Fahui>> sender) throws Exception {
        // Nothing else sets mHasNext back to true, so without this reset one empty page would end
        // paging for good.
        mHasNext=true;
        return loadHomeGroup(sender, 1);
    }

    @Override
    public m loadMore(n<List<ModelProto.Fahui>> sender) throws Exception {
        return loadHomeGroup(sender, mPage + 1);
    }

    @Override
    public boolean hasMore() {
        return mHasNext;
    }

    /**
     * A new UserEngine is made for each load, and the request id it returns is looked up on that
     * same engine below.
     */
    private m loadHomeGroup(final n<List<ModelProto.Fahui>> sender, final int page) throws Exception {
        final UserEngine userEngine = new UserEngine();
        int requestId = userEngine.GetFahuiReq(page, new UserCallback.Stub() {
            @Override
            public void onGetFahuiReqSuccess(InterfaceProto.ResponseItem item) {
                super.onGetFahuiReqSuccess(item);
                // A non-success code sends PbHelper.getErrMsg(item) as an exception instead of
                // data.
                if (item.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    UserResponse.GetFahuiRsp rsp = null;
                    try {
                        rsp = UserResponse.GetFahuiRsp.parseFrom(item.getBinBody());
                    } catch (Exception e) {
                        sender.sendError(e);
                        // Stopping after a parse failure means sender gets the error and no list.
                        return;
                    }

                    List<ModelProto.Fahui> data = new ArrayList<ModelProto.Fahui>(rsp.getListList());
                    // Example: after pages 1 and 2 load, mPage is 2, so loadMore asks for 3. If
                    // page 3 is empty, mHasNext becomes false and mPage stays 2.
                    if (data.size() == 0) {
                        mHasNext=false;
                    } else {
                        mPage = page;
                    }
                    sender.sendData(data);


                } else {
                    sender.sendError(new Exception(PbHelper.getErrMsg(item)));
                }
            }

            @Override
            public void onGetFahuiReqFail(int error_code) {
                super.onGetFahuiReqFail(error_code);

                // A transport failure carries only a code, which
                // ResultMessage.getErrorCodeMessageForPage turns into the exception text.
                sender.sendError(new Exception(ResultMessage.getErrorCodeMessageForPage(error_code)));

            }
        });

        // The handle wraps the request that getRequestById finds for the id GetFahuiReq
        // returned.
        Request request = userEngine.getRequestById(requestId);
        return new VolleyRequestHandle(request);
    }
}
