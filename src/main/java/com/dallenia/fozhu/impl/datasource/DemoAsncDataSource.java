/*
 * Loads official works page by page for the paging MVC layer, with paging stopped by a fixed page
 * cap rather than by an empty page. refresh asks for page 1 and loadMore for the page after mPage;
 * both go through loadHomeGroup, whose callback parses the response, sends the list and records
 * the page that succeeded. hasMore compares that recorded page with mMaxPage.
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

public class DemoAsncDataSource implements IAsyncDataSource<List<ModelProto.Work>> {

    /**
     * Zero until the first page succeeds, then the last page whose list was sent.
     */
    private int mPage;
    /**
     * Page cap: once page 5 has loaded, hasMore turns false.
     */
    private int mMaxPage = 5;

    @Override
    public RequestHandle refresh(final ResponseSender<List<ModelProto.Work>> sender) throws Exception {
        // mPage is not reset here; it goes back to 1 only once page 1 succeeds.
        return loadHomeGroup(sender, 1);
    }

    @Override
    public RequestHandle loadMore(final ResponseSender<List<ModelProto.Work>> sender) throws Exception {
        return loadHomeGroup(sender, mPage + 1);
    }

    @Override
    public boolean hasMore() {
        // E.g. before any load 0 < 5 gives true; after page 5, 5 < 5 gives false.
        return mPage < mMaxPage;
    }

    private RequestHandle loadHomeGroup(final ResponseSender<List<ModelProto.Work>> sender, final int page) throws Exception {
        UserEngine engine = new UserEngine();
        Request request = engine.getRequestById(engine.getOfficalWorks(0, page, new UserCallback.Stub() {
            @Override
            public void onGetOfficalWorksSuccess(InterfaceProto.ResponseItem items) {
                // A non-success code becomes an error with the server's message.
                if (items.getErr().getErrorCode() != ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    sender.sendError(new Exception(PbHelper.getErrMsg(items)));
                    return;
                }
                try {
                    UserResponse.GetWorkRsp rsp = UserResponse.GetWorkRsp.parseFrom(items.getBinBody());
                    List<ModelProto.Work> list = new ArrayList<>(rsp.getWorkList());
                    sender.sendData(list);
                    // mPage advances only after sendData returns. If parsing fails, the exception
                    // is printed and passed to the sender as an error.
                    mPage = page;
                } catch (Exception e) {
                    e.printStackTrace();
                    sender.sendError(e);
                }
            }

            @Override
            public void onGetOfficalWorksFail(int errorCode) {
                // A request that failed outright becomes an error whose text is looked up from its
                // error code; mPage stays unchanged.
                sender.sendError(new Exception(ResultMessage.getErrorCodeMessageForPage(errorCode)));
            }
        }));
        return new VolleyRequestHandle(request);
    }

}
