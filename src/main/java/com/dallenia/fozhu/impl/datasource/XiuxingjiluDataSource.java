/*
 * Loads pages of user counts for one day and one work id and delivers each page, or an error, to
 * nResult. refresh asks for page 1 and loadMore asks for mPage + 1, both through loadHomeGroup.
 * Its callback updates mPage and mHasNext before sending the data. The request is returned wrapped
 * in a VolleyRequestHandle, and the fields change only when the callback runs.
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

public class XiuxingjiluDataSource implements a_2<List<ModelProto.UserCount>> {

    private String mDay;
    private int mWorkId;
    /**
     * Last page that returned at least one entry. It starts at 1, so a loadMore called before any
     * refresh asks for page 2.
     */
    private int mPage = 1;
    private boolean mHasNext = true;

    public XiuxingjiluDataSource(String mDay, int mWorkId) {
        this.mDay = mDay;
        this.mWorkId = mWorkId;
    }

    @Override
    public m refresh(n<List<ModelProto.UserCount>> nResult) throws Exception {
        // Turns paging back on; mPage goes back to 1 only once page 1 returns entries.
        mHasNext = true;
        return loadHomeGroup(nResult, 1);
    }

    @Override
    public m loadMore(n<List<ModelProto.UserCount>> nResult) throws Exception {
        return loadHomeGroup(nResult, mPage + 1);
    }

    @Override
    public boolean hasMore() {
        return mHasNext;
    }

    private m loadHomeGroup(final n<List<ModelProto.UserCount>> nResult, final int page) throws Exception {
        UserEngine homeEngine = new UserEngine();

        Request request;
        // mDay, page and mWorkId are passed to GetUserCountReq as given, and nothing here checks
        // them.
        request = homeEngine.getRequestById(homeEngine.GetUserCountReq(mDay, page, mWorkId,new UserCallback.Stub(){

            @Override
            public void onGetUserCountReqSuccess(InterfaceProto.ResponseItem responseItem) {
                super.onGetUserCountReqSuccess(responseItem);
                // A non-success code becomes an error with the server's message. A parse failure
                // is printed and sent to nResult as an error.
                if (responseItem.getErr().getErrorCode() != ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    nResult.sendError(new Exception(PbHelper.getErrMsg(responseItem)));
                    return;
                }
                try {
                    UserResponse.GetUserCountRsp rsp = UserResponse.GetUserCountRsp.parseFrom(responseItem.getBinBody());
                    List<ModelProto.UserCount> list = new ArrayList<>(rsp.getUserCountList());
                    // An empty page ends paging: mHasNext goes false and mPage keeps its value.
                    // Example: with mPage 4, an empty page 5 leaves mPage at 4, so a later
                    // loadMore asks for page 5 again.
                    if (list.size() == 0) {
                        mHasNext = false;
                    } else {
                        mPage = page;
                    }
                    nResult.sendData(list);
                } catch (Exception e) {
                    e.printStackTrace();
                    nResult.sendError(e);
                }
            }

            @Override
            public void onGetUserCountReqFail(int errorCode) {
                super.onGetUserCountReqFail(errorCode);
                nResult.sendError(new Exception(ResultMessage.getErrorCodeMessageForPage(errorCode)));
            }
        }));
        return new VolleyRequestHandle(request);
    }
}
