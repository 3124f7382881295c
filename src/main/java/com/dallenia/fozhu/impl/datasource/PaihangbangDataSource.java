/*
 * Loads a paged ranking of GongxiuLessonUser entries for a lesson id and a GongxiuRankingType. It
 * keeps the last decoded response so the caller's own entry and two counts can be read afterwards.
 * refresh asks for page 1 and loadMore for mPage + 1; loadHomeGroup builds the request with
 * UserEngine.GetLessonRankingReq. After each successful decode it posts an event built by
 * Events.newBaseWorkGettedEvent on the default EventBus, before sending the list. setID changes
 * the id and type used by later requests without resetting paging.
 */
package com.dallenia.fozhu.impl.datasource;

import com.quanetor.common.volley.Request;
import com.shizhefei.a.a_2;
import com.shizhefei.a.m;
import com.shizhefei.a.n;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.impl.VolleyRequestHandle;
import com.dallenia.fozhu.manager.Events;
import com.dallenia.fozhu.protocol.PbHelper;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PaihangbangDataSource implements a_2<List<ModelProto.GongxiuLessonUser>> {

    private CommProto.GongxiuRankingType ranking_type = CommProto.GongxiuRankingType.GONGXIU_RANKING_TYPE_TODAY;
    /**
     * Last decoded response. It is cleared before each decode, so a failed decode leaves getMe at
     * null and the count getters at 0.
     */
    private UserResponse.GetLessonRankingRsp mRankingRsp;
    private int mPage = 1;

    public ModelProto.GongxiuLessonUser getMe() {
        if (mRankingRsp != null) {
            // Returns null both before any response and when the response has no me field set.
            return mRankingRsp.hasMe() ? mRankingRsp.getMe() : null;
        }
        return null;
    }
    public int getPcount() {
        if (mRankingRsp != null)
            return mRankingRsp.getJoinCnt();
        return 0;
    }
    public int getAllcount() {
        if (mRankingRsp != null)
            return mRankingRsp.getCount();
        return 0;
    }

    private boolean mHasNext = true;
    private int mLessonId;
    /**
     * The TODAY initializer of ranking_type is always overwritten here by rtype.
     */
    public PaihangbangDataSource(int lessonId, CommProto.GongxiuRankingType rtype) {
        mLessonId = lessonId;
        ranking_type = rtype;
    }
    /**
     * The new values are read when the next request is built. mPage and mHasNext are left as they
     * are, so a refresh is what starts the new id from page 1.
     */
    public void setID(int id, CommProto.GongxiuRankingType rtype){
        mLessonId=id;
        ranking_type=rtype;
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
        Request request = ue.getRequestById(ue.GetLessonRankingReq(mLessonId, ranking_type, page, new UserCallback.Stub(){
            @Override
            public void onGetLessonRankingReqSuccess(InterfaceProto.ResponseItem rsp) {
                super.onGetLessonRankingReqSuccess(rsp);
                if (rsp.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    mRankingRsp = null;
                    try {
                        mRankingRsp = UserResponse.GetLessonRankingRsp.parseFrom(rsp.getBinBody());
                        // The event uses mLessonId as it is when the response arrives, not when
                        // the request was built. An exception from posting is sent through
                        // sendError just like a decode failure, and no list is sent.
                        EventBus.getDefault().post(Events.getDefault().newBaseWorkGettedEvent(mLessonId));
                    } catch (Exception e) {
                        sender.sendError(e);
                        return;
                    }
                    List<ModelProto.GongxiuLessonUser> list = new ArrayList<>(mRankingRsp.getUsersList());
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
            public void onGetLessonRankingReqFail(int ret) {
                super.onGetLessonRankingReqFail(ret);
                sender.sendError(new Exception(ResultMessage.getErrorCodeMessageForPage(ret)));
            }
        }));
        return new VolleyRequestHandle(request);
    }

}
