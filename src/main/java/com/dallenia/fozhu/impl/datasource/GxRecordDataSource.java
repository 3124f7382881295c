/*
 * Loads the records of one lesson page by page through UserEngine.GetLessonRecordReq. It also
 * keeps the last parsed reply, so getAllCount and getDays can report its totals. refresh reopens
 * paging at page 1 and loadMore asks for mPage + 1. The callback parses the reply into mRecordRsp,
 * moves mPage forward or clears mHasNext, and sends the records or an error to sender. setID
 * switches the lesson for later requests.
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

public class GxRecordDataSource implements a_2<List<ModelProto.GongxiuLessonRecord>> {

    private int mLessonId;

    public GxRecordDataSource(int l_id) {
        mLessonId = l_id;
    }

    private int mPage = 1;
    private boolean mHasNext = true;
    /**
     * Holds the last successfully parsed reply. It is null until the first one arrives, which is
     * why getAllCount and getDays return 0 before then.
     */
    private UserResponse.GetLessonRecordRsp mRecordRsp;
    @Override
    public m refresh(n<List<ModelProto.GongxiuLessonRecord>> sender) throws Exception {
        // Only refresh sets mHasNext back to true, since the callback can only clear it.
        mHasNext = true;
        return loadHomeGroup(sender, 1);
    }

    @Override
    public m loadMore(n<List<ModelProto.GongxiuLessonRecord>> sender) throws Exception {
        return loadHomeGroup(sender, mPage + 1);
    }

    @Override
    public boolean hasMore() {
        return mHasNext;
    }

    private m loadHomeGroup(final n<List<ModelProto.GongxiuLessonRecord>> sender, final int page) throws Exception {
        final UserEngine userEngine = new UserEngine();
        int requestId = userEngine.GetLessonRecordReq(mLessonId, page, new UserCallback.Stub() {
            @Override
            public void onGetLessonRecordReqSuccess(InterfaceProto.ResponseItem item) {
                super.onGetLessonRecordReqSuccess(item);
                if (item.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    try {
                        // The field is assigned only when parsing succeeds, so after a failed
                        // parse it still holds the previous reply.
                        mRecordRsp = UserResponse.GetLessonRecordRsp.parseFrom(item.getBinBody());
                    } catch (Exception e) {
                        sender.sendError(e);
                        return;
                    }

                    List<ModelProto.GongxiuLessonRecord> data =new ArrayList<ModelProto.GongxiuLessonRecord>(mRecordRsp.getRecordsList());
                    // Example: with mPage at 1, loadMore asks for 2. Records on page 2 set mPage
                    // to 2, while an empty page 2 sets mHasNext false.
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
            public void onGetLessonRecordReqFail(int error_code) {
                super.onGetLessonRecordReqFail(error_code);
                // A failure code is turned into the message by
                // ResultMessage.getErrorCodeMessageForPage.
                sender.sendError(new Exception(ResultMessage.getErrorCodeMessageForPage(error_code)));
            }
        });
        Request request = userEngine.getRequestById(requestId);
        return new VolleyRequestHandle(request);
    }

    /**
     * Returns the sum count from the last parsed reply, or 0 if no reply has been parsed yet.
     */
    public int getAllCount(){
        int count =0;
        if(mRecordRsp!=null)
            count=mRecordRsp.getSumCount();

        return count;
    }
    /**
     * Returns the keep-days value from the last parsed reply, or 0 if no reply has been parsed
     * yet.
     */
    public int getDays(){
        int days =0;
        if(mRecordRsp!=null)
            days=mRecordRsp.getKeepDays();

        return days;
    }
    /**
     * This changes only the lesson used by later requests. mPage, mHasNext and mRecordRsp keep
     * their old values, so refresh should follow to start the new lesson at page 1.
     */
    public void setID(int l_id){
        mLessonId=l_id;
    }
}
