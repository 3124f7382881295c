/*
 * Loads a paged list of GongxiuLessonUser entries for the id given at construction, and keeps the
 * newest decoded response so its lesson and total count can be read after a load. refresh asks for
 * page 1 and loadMore for the page after the last one that returned users. Both go through
 * loadHomeGroup, which builds the request with UserEngine.GetLessonUserReq and returns it wrapped
 * in a VolleyRequestHandle. The callback decodes the response, updates the paging fields and hands
 * the list or an error to the sender. hasMore reports false once a page comes back empty, until
 * the next refresh.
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

public class LessonUserDataSource implements a_2<List<ModelProto.GongxiuLessonUser>> {
    /**
     * Last successfully decoded response. It is null before the first one, and again after a body
     * fails to decode, so getAllCnt then gives 0 and getLesson gives null.
     */
    private UserResponse.GetLessonUserRsp mWorkRsp;
    /**
     * Highest page that returned users. After pages 1 to 3 load with users it is 3, so loadMore
     * asks for 4; an empty page leaves it unchanged.
     */
    private int mPage = 1;

    public int getAllCnt() {
        if (mWorkRsp != null)
            return mWorkRsp.getAllCnt();
        return 0;
    }
    public ModelProto.GongxiuLesson getLesson() {
        if (mWorkRsp != null)
            return mWorkRsp.getLesson();
        return null;
    }

    private boolean mHasNext = true;
    /**
     * Passed unchanged to GetLessonUserReq on every load.
     */
    private int mLessonIdmCategoryId;
    public LessonUserDataSource(int lessonIdmCategoryId) {
        mLessonIdmCategoryId = lessonIdmCategoryId;
    }

    @Override
    public m refresh(final n<List<ModelProto.GongxiuLessonUser>> sender) throws Exception {
        mHasNext = true;
        return loadHomeGroup(sender, 1);
    }
    @Override
    public m loadMore(final n<List<ModelProto.GongxiuLessonUser>> sender) throws Exception {
        return loadHomeGroup(sender, mPage + 1);
    }
    @Override
    public boolean hasMore() {
        return mHasNext;
    }
    private m loadHomeGroup(final n<List<ModelProto.GongxiuLessonUser>> sender, final int page) throws Exception {
        UserEngine ue = new UserEngine();
        Request request = ue.getRequestById(ue.GetLessonUserReq(mLessonIdmCategoryId, page, new UserCallback.Stub(){
            @Override
            public void onGetLessonUserReqSuccess(InterfaceProto.ResponseItem rsp) {
                super.onGetLessonUserReqSuccess(rsp);
                if (rsp.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    mWorkRsp = null;
                    try {
                        mWorkRsp = UserResponse.GetLessonUserRsp.parseFrom(rsp.getBinBody());
                    } catch (Exception e) {
                        sender.sendError(e);
                        return;
                    }
                    // The users are copied into a new ArrayList before the size check and before
                    // they are sent.
                    List<ModelProto.GongxiuLessonUser> list = new ArrayList<>(mWorkRsp.getUsersList());
                    if (list.size() == 0) {
                        mHasNext = false;
                    } else {
                        mPage = page;
                    }
                    sender.sendData(list);
                } else {
                    sender.sendError(new Exception(PbHelper.getErrMsg(rsp)));
                }
            }
            @Override
            public void onGetLessonUserReqFail(int ret) {
                super.onGetLessonUserReqFail(ret);
                sender.sendError(new Exception(ResultMessage.getErrorCodeMessageForPage(ret)));
            }
        }));
        return new VolleyRequestHandle(request);
    }

}
