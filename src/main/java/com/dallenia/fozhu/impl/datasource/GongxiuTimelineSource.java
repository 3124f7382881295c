/*
 * Loads GongxiuMoment items for one gx id page by page through UserEngine.GetGongxiuMomentReq.
 * refresh sets mHasNext and starts at page 1, and loadMore asks for mPage + 1. The callback parses
 * the body, then moves mPage forward or clears mHasNext, and sends the list or an error to sender.
 * The constructor fixes mGxId, which is sent with every page request.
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

public class GongxiuTimelineSource implements a_2<List<ModelProto.GongxiuMoment>> {

    public GongxiuTimelineSource(int gx_id) {
        mGxId = gx_id;
    }

    /**
     * Highest page that came back with items. Failures and empty pages leave it as it is, so a
     * retried loadMore asks for the same page.
     */
    private int mPage = 1;
    private boolean mHasNext = true;

    private int mGxId;

    @Override
    public m refresh(n<List<ModelProto.GongxiuMoment>> sender) throws Exception {
        // mHasNext is only ever set true here, so without this reset one empty page would end
        // paging for good.
        mHasNext = true;
        return loadHomeGroup(sender, 1);
    }

    @Override
    public m loadMore(n<List<ModelProto.GongxiuMoment>> sender) throws Exception {
        return loadHomeGroup(sender, mPage + 1);
    }

    @Override
    public boolean hasMore() {
        return mHasNext;
    }

    private m loadHomeGroup(final n<List<ModelProto.GongxiuMoment>> sender, final int page) throws Exception {
        // Each load uses its own UserEngine, and the request id is looked up on that same instance
        // below.
        final UserEngine userEngine = new UserEngine();


        int requestId = userEngine.GetGongxiuMomentReq(mGxId, page, new UserCallback.Stub() {
            @Override
            public void onGetGongxiuMomentReqSuccess(InterfaceProto.ResponseItem item) {
                super.onGetGongxiuMomentReqSuccess(item);
                // Only a success code leads to parsing. Any other code sends the server's message
                // through PbHelper.getErrMsg.
                if (item.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    UserResponse.GetGongxiuMomentRsp gongxiuMomentRsp = null;
                    try {
                        gongxiuMomentRsp = UserResponse.GetGongxiuMomentRsp.parseFrom(item.getBinBody());
                    } catch (Exception e) {
                        sender.sendError(e);
                        // Returning here keeps a body that failed to parse from reaching the size
                        // check or sendData.
                        return;
                    }

                    List<ModelProto.GongxiuMoment> data = new ArrayList<ModelProto.GongxiuMoment>(gongxiuMomentRsp.getMomentsList());
                    // Example: with mPage at 2, loadMore asks for 3. Moments on page 3 set mPage
                    // to 3, while an empty page 3 sets mHasNext false.
                    if (data.size() == 0) {
                        mHasNext = false;
                    } else {
                        mPage = page;
                    }
                    sender.sendData(data);

                } else {
                    sender.sendError(new Exception(PbHelper.getErrMsg(item)));
                }
            }

            @Override
            public void onGetGongxiuMomentReqFail(int error_code) {
                super.onGetGongxiuMomentReqFail(error_code);

                // The failure code alone is turned into the message by
                // ResultMessage.getErrorCodeMessageForPage.
                sender.sendError(new Exception(ResultMessage.getErrorCodeMessageForPage(error_code)));
            }
        });

        // The handle wraps the request that getRequestById finds for the id
        // GetGongxiuMomentReq returned.
        Request request = userEngine.getRequestById(requestId);
        return new VolleyRequestHandle(request);
    }
}
