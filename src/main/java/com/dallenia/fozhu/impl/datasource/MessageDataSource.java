/*
 * Loads ModelProto.Message entries page by page with UserEngine.GetMsgCenterReq, which takes only
 * a page number. refresh starts from page 1 and resets hasMore to true; loadMore asks for the page
 * after mPage. The success callback decodes the body, advances mPage only when the page has
 * entries, and marks the end on an empty page. It then passes the list to sender.sendData. Server
 * error codes and the fail callback go to sender.sendError.
 */
package com.dallenia.fozhu.impl.datasource;

import com.google.protobuf.InvalidProtocolBufferException;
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

public class MessageDataSource implements a_2<List<ModelProto.Message>> {
    /**
     * Last page that returned entries. An empty reply leaves it as it was, including an empty page
     * 1 after refresh.
     */
    private int mPage = 1;
    private boolean mHasNext = true;
    @Override
    public m refresh(final n<List<ModelProto.Message>> sender) throws Exception {
        mHasNext = true;
        return loadHomeGroup(sender, 1);
    }
    @Override
    public m loadMore(final n<List<ModelProto.Message>> sender) throws Exception {
        return loadHomeGroup(sender, mPage + 1);
    }
    @Override
    public boolean hasMore() {
        return mHasNext;
    }
    private m loadHomeGroup(final n<List<ModelProto.Message>> sender, final int page) {
        UserEngine ue = new UserEngine();
        Request request = ue.getRequestById(ue.GetMsgCenterReq(page, new UserCallback.Stub(){
            @Override
            public void onGetMsgCenterRspSuccess(InterfaceProto.ResponseItem rsp) {
                if (rsp.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    UserResponse.GetMsgCenterRsp msgRsp = null;
                    // Only InvalidProtocolBufferException is caught here, and the try also covers
                    // sendData. Other exceptions thrown from sendData are therefore not turned
                    // into sendError calls.
                    try {
                        msgRsp = UserResponse.GetMsgCenterRsp.parseFrom(rsp.getBinBody());
                        List<ModelProto.Message> list = new ArrayList<>(msgRsp.getMsgsList());
                        if (list.size() == 0) {
                            mHasNext = false;
                        } else {
                            mPage = page;
                        }
                        sender.sendData(list);
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                        sender.sendError(e);
                    }
                } else {
                    sender.sendError(new Exception(PbHelper.getErrMsg(rsp)));
                }
            }
            @Override
            public void onGetMsgCenterRspFail(int ret) {
                sender.sendError(new Exception(ResultMessage.getErrorCodeMessageForPage(ret)));
            }
        }));
        return new VolleyRequestHandle(request);
    }
}
