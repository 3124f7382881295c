/*
 * Loads Gongxiu entries page by page through UserEngine.GetGongxiuListReq, passing the page number
 * and a join flag. refresh reopens paging at page 1 and loadMore requests mPage + 1. The callback
 * parses the reply into mGetGongxiuListRsp, updates the paging state, and sends the list or an
 * error to sender. The last parsed reply stays readable through getGetGongxiuListRsp.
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

public class GongxiuDataSource implements a_2<List<ModelProto.Gongxiu>> {
    /**
     * Holds the last reply the callback parsed. It is null before the first one and after a failed
     * parse, since it is cleared before each parse.
     */
    private UserResponse.GetGongxiuListRsp mGetGongxiuListRsp;
    public UserResponse.GetGongxiuListRsp getGetGongxiuListRsp() {
        return mGetGongxiuListRsp;
    }

    private int mPage = 1;
    private boolean mHasNext = true;
    /**
     * Sent unchanged with every request, and the no-argument constructor leaves it at 0.
     */
    private int mIsJoin = 0;

    public GongxiuDataSource(int is_join) {
        mIsJoin = is_join;
    }

    public GongxiuDataSource() {

    }

    @Override
    public m refresh(n<List<ModelProto.Gongxiu>> sender) throws Exception {
        // Paging code only ever sets mHasNext to false, so this is the one place it becomes true
        // again.
        mHasNext = true;
        return loadHomeGroup(sender, 1);
    }

    @Override
    public m loadMore(n<List<ModelProto.Gongxiu>> sender) throws Exception {
        return loadHomeGroup(sender, mPage + 1);
    }

    @Override
    public boolean hasMore() {
        return mHasNext;
    }

    private m loadHomeGroup(final n<List<ModelProto.Gongxiu>> sender, final int page) throws Exception {
        final UserEngine userEngine = new UserEngine();


        int requestId = userEngine.GetGongxiuListReq(page, mIsJoin, new UserCallback.Stub() {
            @Override
            public void onGetGongxiuListReqSuccess(InterfaceProto.ResponseItem item) {
                if (item.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {

                    // Clearing first means a failed parse leaves null here rather than the
                    // previous page's reply.
                    mGetGongxiuListRsp = null;
                    try {
                         mGetGongxiuListRsp = UserResponse.GetGongxiuListRsp.parseFrom(item.getBinBody());
                    } catch (Exception e) {
                        sender.sendError(e);
                        return;
                    }

                    List<ModelProto.Gongxiu> data = new ArrayList<>(mGetGongxiuListRsp.getGongxiusList());
                    // Example: mPage 1 means loadMore requests 2. Items on page 2 set mPage to 2,
                    // while an empty page 2 sets mHasNext false and keeps mPage at 1.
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
            public void onGetGongxiuListReqFail(int error_code) {
                // A failure code becomes the exception text through
                // ResultMessage.getErrorCodeMessageForPage, and paging state is left unchanged.
                sender.sendError(new Exception(ResultMessage.getErrorCodeMessageForPage(error_code)));
            }
        });

        Request request = userEngine.getRequestById(requestId);
        return new VolleyRequestHandle(request);
    }
}
