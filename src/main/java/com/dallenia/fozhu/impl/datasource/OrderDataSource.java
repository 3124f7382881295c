/*
 * Loads ModelProto.Order entries of one Order_Type page by page through UserEngine.GetOrderReq.
 * refresh requests page 1 and sets hasMore back to true, loadMore requests mPage + 1, and both
 * return the request wrapped in a VolleyRequestHandle. On success the body is decoded: an empty
 * page ends paging, and a non-empty one becomes the new mPage. Decode errors, non-success codes
 * and the fail callback all reach sender.sendError.
 */
package com.dallenia.fozhu.impl.datasource;

import com.quanetor.common.volley.Request;
import com.shizhefei.a.a_2;
import com.shizhefei.a.m;
import com.shizhefei.a.n;
import com.dallenia.basic.CommProto;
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

public class OrderDataSource implements a_2<List<ModelProto.Order>> {

    /**
     * Page of the last non-empty reply; for example, after page 2 returns orders, loadMore asks
     * for page 3.
     */
    private int mPage = 1;
    private boolean mHasNext = true;
    /**
     * The Order_All initializer is always replaced, because the only constructor assigns its
     * argument.
     */
    private CommProto.Order_Type mType = CommProto.Order_Type.Order_All;

    public OrderDataSource(CommProto.Order_Type type) {
        this.mType = type;
    }

    @Override
    public m refresh(final n<List<ModelProto.Order>> sender) throws Exception {
        mHasNext = true;
        return loadHomeGroup(sender, 1);
    }
    @Override
    public m loadMore(final n<List<ModelProto.Order>> sender) throws Exception {
        return loadHomeGroup(sender, mPage + 1);
    }
    @Override
    public boolean hasMore() {
        return mHasNext;
    }
    private m loadHomeGroup(final n<List<ModelProto.Order>> sender, final int page) throws Exception {
        UserEngine ue = new UserEngine();
        Request request = ue.getRequestById(ue.GetOrderReq(mType, page, new UserCallback.Stub(){
            @Override
            public void onGetOrderReqFail(int ret) {
                super.onGetOrderReqFail(ret);
                sender.sendError(new Exception(ResultMessage.getErrorCodeMessageForPage(ret)));
            }
            @Override
            public void onGetOrderReqSuccess(InterfaceProto.ResponseItem rsp) {
                super.onGetOrderReqSuccess(rsp);
                if (rsp.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    UserResponse.GetOrderRsp orderRsp = null;
                    try {
                        orderRsp = UserResponse.GetOrderRsp.parseFrom(rsp.getBinBody());
                    } catch (Exception e) {
                        sender.sendError(e);
                        return;
                    }
                    // The decoded orders are copied into a new ArrayList before they are checked
                    // and sent.
                    List<ModelProto.Order> list = new ArrayList<>(orderRsp.getOrderList());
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
        }));
        return new VolleyRequestHandle(request);
    }
}
