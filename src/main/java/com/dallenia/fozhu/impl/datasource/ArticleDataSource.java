/*
 * Loads the articles of one category page by page for the paging MVC layer. refresh and loadMore
 * both go through loadHomeGroup with a page number; its callback parses the protobuf response,
 * sends the list to the sender and updates mPage and mHasNext, which the next loadMore and hasMore
 * read. An empty page stops paging until the next refresh.
 */
package com.dallenia.fozhu.impl.datasource;

import com.quanetor.common.volley.Request;
import com.shizhefei.mvc.IAsyncDataSource;
import com.shizhefei.mvc.RequestHandle;
import com.shizhefei.mvc.ResponseSender;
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

public class ArticleDataSource implements IAsyncDataSource<List<ModelProto.Article>> {

    /**
     * Fixed at construction and sent with every page request.
     */
    private int mCategoryId;

    /**
     * Last page that came back non-empty; loadMore asks for the one after it.
     */
    private int mPage = 1;
    private boolean mHasNext = true;

    public ArticleDataSource(int categoryId) {
        mCategoryId = categoryId;
    }

    @Override
    public RequestHandle refresh(final ResponseSender<List<ModelProto.Article>> sender) throws Exception {
        // Paging is switched back on before page 1 is requested again.
        mHasNext = true;
        return loadHomeGroup(sender, 1);
    }

    @Override
    public RequestHandle loadMore(final ResponseSender<List<ModelProto.Article>> sender) throws Exception {
        // E.g. after pages 1 and 2 have loaded, mPage is 2, so this requests page 3.
        return loadHomeGroup(sender, mPage + 1);
    }

    @Override
    public boolean hasMore() {
        return mHasNext;
    }

    private RequestHandle loadHomeGroup(final ResponseSender<List<ModelProto.Article>> sender, final int page) throws Exception {
        UserEngine engine = new UserEngine();
        Request request = engine.getRequestById(engine.GetArticleReq(page, mCategoryId, new UserCallback.Stub() {

            @Override
            public void onGetArticleReqSuccess(InterfaceProto.ResponseItem items) {
                if (items.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    UserResponse.GetArticleRsp rsp = null;
                    try {
                        rsp = UserResponse.GetArticleRsp.parseFrom(items.getBinBody());
                    } catch (Exception e) {
                        sender.sendError(e);
                        return;
                    }
                    List<ModelProto.Article> list = new ArrayList<>(rsp.getArticlesList());
                    // An empty page turns off paging and leaves mPage as it was; a non-empty one
                    // is recorded, e.g. page 3 with rows sets mPage to 3. The list is sent either
                    // way.
                    if (list.size() == 0) {
                        mHasNext = false;
                    } else {
                        mPage = page;
                    }
                    sender.sendData(list);
                } else {
                    // A non-success code becomes an error carrying the server's message.
                    sender.sendError(new Exception(PbHelper.getErrMsg(items)));
                }
            }

            @Override
            public void onGetArticleReqFail(int errorCode) {
                // A request that failed outright becomes an error whose text is looked up from its
                // error code.
                sender.sendError(new Exception(ResultMessage.getErrorCodeMessageForPage(errorCode)));
            }

        }));
        return new VolleyRequestHandle(request);
    }

}
