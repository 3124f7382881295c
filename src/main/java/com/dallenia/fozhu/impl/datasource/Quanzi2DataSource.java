/*
 * Loads ModelProto.QuanZiArticle entries page by page through UserEngine.GetStyleArticleReq. The
 * requests are filtered by an id, a sorting value and an article id, all of which setters can
 * change. refresh requests page 1 and resets hasMore, and loadMore requests mPage + 1. Each load
 * reads id, sorting and articleid at the moment it builds the request. The success callback
 * decodes the body, ends paging on an empty page or otherwise records the page, and sends the
 * list; decode errors, non-success codes and the fail callback go to sender.sendError.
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

public class Quanzi2DataSource implements a_2<List<ModelProto.QuanZiArticle>> {
    private int mPage = 1;
    private boolean mHasNext = true;
    /**
     * With this constructor, id and articleid keep their initializer of 0 unless a setter changes
     * them; sorting is always taken from the argument.
     */
    public Quanzi2DataSource(int sorting) {
        this.sorting = sorting;
    }
    public Quanzi2DataSource(int sorting,int id) {
        this.sorting = sorting;
        this.id  = id;
    }
    /**
     * The setters change only the request parameters, not mPage or mHasNext. A refresh afterwards
     * starts the new filter from page 1.
     */
    public void setArticleid(int articleid){
        this.articleid = articleid;
    }
    public void setSorting(int sorting){
        this.sorting = sorting;
    }
    public void setId(int id){
        this.id  = id;
    }
    /**
     * These are declared after the constructors, but field initializers still run before a
     * constructor body, so the defaults are in place when a constructor assigns.
     */
    private int sorting = QuanziManager.DEFAUTL_SORTING;
    private int id = 0;
    private int articleid = 0;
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
        Request request = ue.getRequestById(ue.GetStyleArticleReq(id, sorting, page, articleid,new UserCallback.Stub(){
            @Override
            public void onGetStyleArticleReqSuccess(InterfaceProto.ResponseItem rsp) {
                super.onGetStyleArticleReqSuccess(rsp);
                if (rsp.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    UserResponse.GetStyleArticleRsp articleRsp = null;
                    try {
                        articleRsp = UserResponse.GetStyleArticleRsp.parseFrom(rsp.getBinBody());
                    } catch (Exception e) {
                        // Returning here leaves mPage and mHasNext as they were, so the next
                        // loadMore asks for the same page again.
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
            public void onGetStyleArticleReqFail(int ret) {
                super.onGetStyleArticleReqFail(ret);
                sender.sendError(new Exception(ResultMessage.getErrorCodeMessageForPage(ret)));
            }
        }));

        return new VolleyRequestHandle(request);
    }

}
