/*
 * Lists the users of one lesson page by page through UserEngine.GetLessonUserReq. refresh reopens
 * paging and asks for page 1, and loadMore asks for mPage + 1. The callback parses the reply,
 * advances mPage or clears mHasNext, and sends the users or an error to sender. The lesson id is
 * set once by the constructor and is sent with each page.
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

public class GongxiuUserSource implements a_2<List<ModelProto.GongxiuLessonUser>> {

    /**
     * Has no setter, so a source always lists the lesson it was built with.
     */
    private int lesson_id;

    public GongxiuUserSource(int l_id) {
        lesson_id = l_id;
    }

    private int mPage = 1;
    private boolean mHasNext = true;

    @Override
    public m refresh(n<List<ModelProto.GongxiuLessonUser>> pageLoader) throws Exception {
        // This is the only place mHasNext becomes true again, so refresh is what reopens paging
        // after an empty page.
        mHasNext = true;
        return loadHomeGroup(pageLoader, 1);
    }

    @Override
    public m loadMore(n<List<ModelProto.GongxiuLessonUser>> pageLoader) throws Exception {
        return loadHomeGroup(pageLoader, mPage + 1);
    }

    @Override
    public boolean hasMore() {
        return mHasNext;
    }

    private m loadHomeGroup(final n<List<ModelProto.GongxiuLessonUser>> sender, final int page) throws Exception {
        final UserEngine userEngine = new UserEngine();
        // A new UserEngine is made for each call, and the request id it returns is looked up on
        // that same instance below.
        int requestId = userEngine.GetLessonUserReq(lesson_id, page, new UserCallback.Stub() {
            @Override
            public void onGetLessonUserReqSuccess(InterfaceProto.ResponseItem item) {
                super.onGetLessonUserReqSuccess(item);
                // Any non-success code skips parsing and sends the server's message as an error.
                if (item.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {

                    UserResponse.GetLessonUserRsp rsp = null;
                    try {
                        rsp = UserResponse.GetLessonUserRsp.parseFrom(item.getBinBody());
                    } catch (Exception e) {
                        sender.sendError(e);
                        // After a parse failure only the error goes out, and mPage and mHasNext
                        // stay as they were.
                        return;
                    }

                    List<ModelProto.GongxiuLessonUser> data = new ArrayList<ModelProto.GongxiuLessonUser>(rsp.getUsersList());
                    // Example: after page 1 loads with users, mPage is 1 and loadMore asks for 2.
                    // If page 2 is empty, mHasNext becomes false and mPage stays 1.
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
            public void onGetLessonUserReqFail(int error_code) {
                super.onGetLessonUserReqFail(error_code);
                // A failure code is turned into the message by
                // ResultMessage.getErrorCodeMessageForPage.
                sender.sendError(new Exception(ResultMessage.getErrorCodeMessageForPage(error_code)));
            }
        });
        Request request = userEngine.getRequestById(requestId);
        return new VolleyRequestHandle(request);
    }
}
