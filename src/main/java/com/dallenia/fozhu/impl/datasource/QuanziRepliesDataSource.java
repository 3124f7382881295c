/*
 * Fetches comment lists page by page for the id and status held in the fields, delivering each
 * parsed page or an error to the sender given to refresh or loadMore. Both entry points call
 * loadHomeGroup, which sends a GetArticleCommentReq through UserEngine with id, status and the
 * page number and returns the request in a VolleyRequestHandle. The reply callback keeps mPage and
 * mHasNext current, and hasMore returns mHasNext.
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
import com.dallenia.fozhu.manager.QuanziManager;
import com.dallenia.fozhu.protocol.PbHelper;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

import java.util.ArrayList;
import java.util.List;

public class QuanziRepliesDataSource implements a_2<List<ModelProto.CommentTables>> {
    private int mPage = 1;
    private boolean mHasNext = true;

    private int id = 0;
    /**
     * The default is replaced by the constructor; setId and setStatus only affect requests built
     * after they are called, and loadMore keeps counting from mPage even if they changed.
     */
    private int status = QuanziManager.REPLY;

    public QuanziRepliesDataSource(int id, int status) {
        this.id = id;
        this.status = status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public m refresh(n<List<ModelProto.CommentTables>> indicator) throws Exception {
        // Reopens paging before page 1 is fetched; mPage itself changes only if that page has
        // comments.
        mHasNext = true;
        return loadHomeGroup(indicator, 1);
    }


    @Override
    public m loadMore(n<List<ModelProto.CommentTables>> indicatornew) throws Exception {
        // With mPage at 2 this asks for page 3, which becomes mPage only if it holds comments.
        return loadHomeGroup(indicatornew, mPage + 1);
    }

    @Override
    public boolean hasMore() {
        return mHasNext;
    }

    private m loadHomeGroup(final n<List<ModelProto.CommentTables>> sender, final int page) throws Exception {
        UserEngine request = new UserEngine();
        Request requestById = request.getRequestById(request.GetArticleCommentReq(id, status, page, new UserCallback.Stub() {
            @Override
            public void onGetArticleCommentReqSuccess(InterfaceProto.ResponseItem response) {
                super.onGetArticleCommentReqSuccess(response);
                if (response.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    UserResponse.GetArticleCommentRsp qimingResponse;
                    try {
                        qimingResponse = UserResponse.GetArticleCommentRsp.parseFrom(response.getBinBody());
                    } catch (Exception e) {
                        sender.sendError(e);
                        return;
                    }
                    List<ModelProto.CommentTables> list = new ArrayList<>(qimingResponse.getListsList());
                    // An empty page ends paging but is still sent to the sender as an empty list.
                    if (list.size() == 0) {
                        mHasNext = false;
                    } else {
                        mPage = page;
                    }
                    sender.sendData(list);
                } else {
                    sender.sendError(new Exception(PbHelper.getErrMsg(response)));
                }
            }

            @Override
            public void onGetArticleCommentReqFail(int errorCode) {
                super.onGetArticleCommentReqFail(errorCode);
                sender.sendError(new Exception(ResultMessage.getErrorCodeMessageForPage(errorCode)));
            }
        }));
        return new VolleyRequestHandle(requestById);
    }
}
