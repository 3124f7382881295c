/*
 * Loads ModelProto.QuanZiArticle entries page by page through UserEngine.GetCircleArticleReq,
 * which takes only the page number. refresh requests page 1 and sets hasMore back to true,
 * loadMore requests mPage + 1, and both return the request wrapped in a VolleyRequestHandle. The
 * success callback decodes the body, ends paging on an empty page or otherwise records the page,
 * and passes the list to sender.sendData. Decode errors, non-success codes and the fail callback
 * go to sender.sendError.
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

public class QuanziDataSource implements a_2<List<ModelProto.QuanZiArticle>> {
    /**
     * Page of the last reply with articles. With pages 1 and 2 loaded, loadMore asks for 3; if
     * page 3 is empty, hasMore turns false and mPage stays 2.
     */
    private int mPage = 1;
    private boolean mHasNext = true;
    @Override
    public m refresh(final n<List<ModelProto.QuanZiArticle>> sender) throws Exception {
        mHasNext = true;
        return loadHomeGroup(sender, 1);
    }
    @Override
    public m loadMore(final n<List<ModelProto.QuanZiArticle>> sender) throws Exception {
        return loadHomeGroup(sender, mPage + 1);
    }
    @Override
    public boolean hasMore() {
        return mHasNext;
    }
    private m loadHomeGroup(final n<List<ModelProto.QuanZiArticle>> sender, final int page) throws Exception {
        UserEngine ue = new UserEngine();
        Request request = ue.getRequestById(ue.GetCircleArticleReq(page,new UserCallback.Stub(){
            @Override
            public void onGetCircleArticleReqSuccess(InterfaceProto.ResponseItem rsp) {
                super.onGetCircleArticleReqSuccess(rsp);
                // A success callback can still carry a non-success error code. That case is
                // reported with the message from PbHelper.getErrMsg instead of being decoded.
                if (rsp.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    UserResponse.GetCircleArticleRsp articleRsp = null;
                    try {
                        articleRsp = UserResponse.GetCircleArticleRsp.parseFrom(rsp.getBinBody());
                    } catch (Exception e) {
                        sender.sendError(e);
                        return;
                    }
                    List<ModelProto.QuanZiArticle> list = new ArrayList<>(articleRsp.getListsList());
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
            public void onGetCircleArticleReqFail(int ret) {
                super.onGetCircleArticleReqFail(ret);
                sender.sendError(new Exception(ResultMessage.getErrorCodeMessageForPage(ret)));
            }
        }));
        return new VolleyRequestHandle(request);
    }
}
