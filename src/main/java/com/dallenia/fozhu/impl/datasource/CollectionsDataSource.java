/*
 * Loads the user's collections page by page for the paging MVC layer. refresh and loadMore both go
 * through loadHomeGroup with a page number; its callback parses the protobuf response, sends the
 * list to the sender and updates mPage and mHasNext, which later loadMore and hasMore calls read.
 * An empty page ends paging until refresh turns it back on.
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

public class CollectionsDataSource implements IAsyncDataSource<List<ModelProto.Collection>> {

    /**
     * Last page that came back non-empty; loadMore requests the one after it.
     */
    private int mPage = 1;
    private boolean mHasNext = true;

    @Override
    public RequestHandle refresh(final ResponseSender<List<ModelProto.Collection>> sender) throws Exception {
        // Paging is switched back on before page 1 is requested again.
        mHasNext = true;
        return loadHomeGroup(sender, 1);
    }

    @Override
    public RequestHandle loadMore(final ResponseSender<List<ModelProto.Collection>> sender) throws Exception {
        // E.g. after pages 1 and 2 have loaded, mPage is 2, so this requests page 3.
        return loadHomeGroup(sender, mPage + 1);
    }

    @Override
    public boolean hasMore() {
        return mHasNext;
    }

    private RequestHandle loadHomeGroup(final ResponseSender<List<ModelProto.Collection>> sender, final int page) throws Exception {
        UserEngine engine = new UserEngine();
        Request request = engine.getRequestById(engine.GetCollectionReq(page, new UserCallback.Stub() {
            @Override
            public void onGetCollectionReqSuccess(InterfaceProto.ResponseItem items) {
                super.onGetCollectionReqSuccess(items);
                if (items.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    UserResponse.GetCollectionRsp rsp = null;
                    try {
                        rsp = UserResponse.GetCollectionRsp.parseFrom(items.getBinBody());
                    } catch (Exception e) {
                        sender.sendError(e);
                        return;
                    }
                    List<ModelProto.Collection> list = new ArrayList<>(rsp.getCollectionsList());
                    // An empty page turns off paging and leaves mPage as it was; a non-empty one
                    // is recorded as the last page. The list is sent either way, empty or not.
                    if (list.size() == 0) {
                        mHasNext = false;
                    } else {
                        mPage = page;
                    }
                    sender.sendData(list);
                } else {
                    // A non-success code becomes an error carrying the server's message; mPage and
                    // mHasNext stay unchanged.
                    sender.sendError(new Exception(PbHelper.getErrMsg(items)));
                }
            }

            @Override
            public void onGetCollectionReqFail(int errorCode) {
                super.onGetCollectionReqFail(errorCode);
                // A request that failed outright becomes an error whose text is looked up from its
                // error code.
                sender.sendError(new Exception(ResultMessage.getErrorCodeMessageForPage(errorCode)));
            }
        }));
        return new VolleyRequestHandle(request);
    }

}
