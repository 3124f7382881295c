/*
 * Requests one GetWish2Rsp for the category id given at construction and hands the whole parsed
 * response, or an error, to the sender. refresh and loadMore both call loadHomeGroup with page 1,
 * which sends GetWish2Req through UserEngine and returns the request in a VolleyRequestHandle, and
 * hasMore always returns false, so no paging state is kept.
 */
package com.dallenia.fozhu.impl.datasource;

import com.quanetor.common.volley.Request;
import com.shizhefei.a.a_2;
import com.shizhefei.a.m;
import com.shizhefei.a.n;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.impl.VolleyRequestHandle;
import com.dallenia.fozhu.protocol.PbHelper;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

public class WishDetailDataSource  implements a_2<UserResponse.GetWish2Rsp> {
    /**
     * Category id sent with every request.
     */
    private int mCategoryId;

    public WishDetailDataSource(int categoryId) {
        super();
        this.mCategoryId = categoryId;
    }

    @Override
    public m refresh(n<UserResponse.GetWish2Rsp> indicator) throws Exception {
        return loadHomeGroup(indicator, 1);
    }

    @Override
    public m loadMore(n<UserResponse.GetWish2Rsp> indicator) throws Exception {
        // Repeats the same request as refresh rather than fetching a further page.
        return loadHomeGroup(indicator, 1);
    }

    private m loadHomeGroup(final n<UserResponse.GetWish2Rsp> sender, final int page) throws Exception {
        UserEngine request = new UserEngine();
        Request requestById = request.getRequestById(request.GetWish2Req(mCategoryId, new UserCallback.Stub() {
            @Override
            public void onGetWish2ReqFail(int errorCode) {
                super.onGetWish2ReqFail(errorCode);
                sender.sendError(new Exception(ResultMessage.getErrorCodeMessageForPage(errorCode)));
            }

            @Override
            public void onGetWish2ReqSuccess(InterfaceProto.ResponseItem response) {
                super.onGetWish2ReqSuccess(response);

                if (response.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    UserResponse.GetWish2Rsp qimingResponse;
                    try {
                        qimingResponse = UserResponse.GetWish2Rsp.parseFrom(response.getBinBody());
                    } catch (Exception e) {
                        // A parse failure is reported with the parse exception itself.
                        sender.sendError(e);
                        return;
                    }
                    if (qimingResponse != null) {
                        sender.sendData(qimingResponse);
                    }
                } else {
                    // A non-success code becomes an exception holding PbHelper's message for the
                    // response.
                    sender.sendError(new Exception(PbHelper.getErrMsg(response)));
                }
            }


        }));
        return new VolleyRequestHandle(requestById);
    }

    @Override
    public boolean hasMore() {
        // Fixed at false; no page counter is kept.
        return false;
    }
}
