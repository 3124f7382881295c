/*
 * Fetches user articles from the server one page at a time for the release value, handing each
 * parsed page or an error to the sender given to refresh or loadMore. Both entry points call
 * loadHomeGroup, which builds a GetUserArticleReq through UserEngine and returns the request
 * wrapped in a VolleyRequestHandle. The reply callback updates the shared mPage and mHasNext, so
 * loadMore depends on the last non-empty page having set mPage, and hasMore returns mHasNext,
 * which goes false once a reply is empty.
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

public class QuanziIDataSource implements a_2<List<ModelProto.QuanZiArticle>> {

    /**
     * Last page number that returned at least one article; loadMore asks for the one after it.
     */
    private int mPage = 1;
    private boolean mHasNext = true;
    private int release = QuanziManager.DEFAUTL_SORTING;
    private int id = 0;
    private int articleid = 0;
    /**
     * When true, an empty first page is given one default article so the sender does not get an
     * empty list.
     */
    private boolean hasHeader = false;

    public QuanziIDataSource(int release) {
        this.release = release;
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public void setArticleid(int articleid) {
        this.articleid = articleid;
    }

    public void setRelease(int release) {
        this.release = release;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public m refresh(n<List<ModelProto.QuanZiArticle>> indicator) throws Exception {
        // Only mHasNext is reset here; mPage is replaced only when page 1 comes back non-empty.
        mHasNext = true;
        return loadHomeGroup(indicator, 1);
    }


    @Override
    public m loadMore(n<List<ModelProto.QuanZiArticle>> indicatornew) throws Exception {
        // For example, with mPage at 3 this requests page 4; an empty reply leaves mPage at 3 and
        // sets mHasNext false.
        return loadHomeGroup(indicatornew, mPage + 1);
    }

    @Override
    public boolean hasMore() {
        return mHasNext;
    }

    private m loadHomeGroup(final n<List<ModelProto.QuanZiArticle>> sender, final int page) throws Exception {
        UserEngine request = new UserEngine();
        Request requestById = request.getRequestById(request.GetUserArticleReq(release, page, new UserCallback.Stub() {
            @Override
            public void onGetUserArticleReqSuccess(InterfaceProto.ResponseItem response) {
                super.onGetUserArticleReqSuccess(response);
                if (response.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    UserResponse.GetUserArticleRsp qimingResponse;
                    try {
                        qimingResponse = UserResponse.GetUserArticleRsp.parseFrom(response.getBinBody());
                    } catch (Exception e) {
                        sender.sendError(e);
                        return;
                    }
                    List<ModelProto.QuanZiArticle> list = new ArrayList<>(qimingResponse.getListsList());
                    if (list.size() == 0) {
                        mHasNext = false;
                    } else {
                        mPage = page;
                    }

                    // Checked after the size test above, so the inserted default instance neither
                    // advances mPage nor undoes the end-of-list flag already set.
                    if (hasHeader && page == 1 && list.size() == 0) {
                        list.add(ModelProto.QuanZiArticle.getDefaultInstance());
                    }
                    sender.sendData(list);
                } else {
                    sender.sendError(new Exception(PbHelper.getErrMsg(response)));
                }
            }

            @Override
            public void onGetUserArticleReqFail(int errorCode) {
                super.onGetUserArticleReqFail(errorCode);
                // The fail callback reports the text ResultMessage gives for errorCode.
                sender.sendError(new Exception(ResultMessage.getErrorCodeMessageForPage(errorCode)));
            }
        }));
        return new VolleyRequestHandle(requestById);
    }
}
