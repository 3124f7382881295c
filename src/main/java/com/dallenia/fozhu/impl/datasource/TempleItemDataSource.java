/*
 * Fetches Foshi items for one event id page by page, handing each parsed page or an error to the
 * sender from refresh or loadMore. loadHomeGroup sends GetFoshiReq through UserEngine with
 * mEventid and the page number and returns the request in a VolleyRequestHandle. The success
 * callback advances mPage on a non-empty page and clears mHasNext on an empty one, and hasMore
 * returns that flag.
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

public class TempleItemDataSource implements a_2<List<ModelProto.Foshi>> {

    private int mPage = 1;
    private boolean mHasNext = true;

    /**
     * Fixed at construction and sent with every request.
     */
    private int mEventid;

    public TempleItemDataSource(int eventid) {
        mEventid = eventid;
    }

    @Override
    public m refresh(n<List<ModelProto.Foshi>> indicator) throws Exception {
        // Reopens paging; mPage stays as it was until page 1 returns items.
        mHasNext = true;
        return loadHomeGroup(indicator, 1);
    }


    @Override
    public m loadMore(n<List<ModelProto.Foshi>> indicatornew) throws Exception {
        // With mPage at 4 this asks for page 5.
        return loadHomeGroup(indicatornew, mPage + 1);
    }

    @Override
    public boolean hasMore() {
        return mHasNext;
    }

    private m loadHomeGroup(final n<List<ModelProto.Foshi>> sender, final int page) throws Exception {
        UserEngine request = new UserEngine();
        Request requestById = request.getRequestById(request.GetFoshiReq(mEventid, page, new UserCallback.Stub() {
            @Override
            public void onGetFoshiReqSuccess(InterfaceProto.ResponseItem response) {
                super.onGetFoshiReqSuccess(response);
                // A non-success code becomes an error with the server's message; only a success
                // body is parsed.
                if (response.getErr().getErrorCode() != ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    sender.sendError(new Exception(PbHelper.getErrMsg(response)));
                    return;
                }
                try {
                    UserResponse.GetFoshiRsp qimingResponse = UserResponse.GetFoshiRsp.parseFrom(response
                            .getBinBody());
                    // The items are copied into a new ArrayList before being handed on.
                    List<ModelProto.Foshi> list = new ArrayList<>(qimingResponse.getItemsList());
                    // An empty page ends paging and leaves mPage unchanged, but the empty list is
                    // still sent.
                    if (list.size() == 0) {
                        mHasNext = false;
                    } else {
                        mPage = page;
                    }
                    sender.sendData(list);
                } catch (Exception e) {
                    // Any exception from parsing or from sendData is printed and passed to
                    // sender as an error.
                    e.printStackTrace();
                    sender.sendError(e);
                }
            }

            @Override
            public void onGetFoshiReqFail(int errorCode) {
                super.onGetFoshiReqFail(errorCode);
                // The fail callback carries ResultMessage's text for errorCode.
                sender.sendError(new Exception(ResultMessage.getErrorCodeMessageForPage(errorCode)));
            }
        }));
        return new VolleyRequestHandle(requestById);
    }
}
