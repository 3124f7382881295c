/*
 * Loads pages of single audio tracks for one album and delivers each page, or an error, to
 * nResult. refresh starts at page 1 and loadMore asks for mPage + 1. The callback advances mPage
 * on a non-empty page or clears mHasNext on an empty one. The request goes out through UserEngine
 * and comes back wrapped in a VolleyRequestHandle.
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

/**
 * 专辑详情单个音频播放列表
 */
public class ZhuanjieDetailDataSource implements a_2<List<ModelProto.ChantingSingle>> {

    private int mAlubm_id;
    private int mSingle_id;
    private int mPage = 1;
    /**
     * Starts false, so hasMore reports no more pages until refresh has been called.
     */
    private boolean mHasNext = false;

    public ZhuanjieDetailDataSource(int album_id) {
        this.mAlubm_id = album_id;
    }

    @Override
    public m refresh(n<List<ModelProto.ChantingSingle>> nResult) throws Exception {
        // Set to true as soon as refresh is called, before the first response arrives.
        mHasNext = true;
        return loadHomeGroup(nResult, 1);
    }

    @Override
    public m loadMore(n<List<ModelProto.ChantingSingle>> nResult) throws Exception {
        return loadHomeGroup(nResult, mPage + 1);
    }

    @Override
    public boolean hasMore() {
        return mHasNext;
    }

    private m loadHomeGroup(final n<List<ModelProto.ChantingSingle>> nResult, final int page) throws Exception {
        UserEngine homeEngine = new UserEngine();

        Request request;
        // The album id and the page are sent with a fixed 0 as the second argument.
        request = homeEngine.getRequestById(homeEngine.getChantingSingles(mAlubm_id, 0, page, new UserCallback.Stub() {
            @Override
            public void onGetChantingSinglesSuccess(InterfaceProto.ResponseItem responseItem) {
                // A non-success code becomes an error with the server's message.
                if (responseItem.getErr().getErrorCode() != ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    nResult.sendError(new Exception(PbHelper.getErrMsg(responseItem)));
                    return;
                }
                try {
                    UserResponse.GetChantingSingleRsp rsp = UserResponse.GetChantingSingleRsp.parseFrom(responseItem.getBinBody());
                    rsp.getAlbum();
                    List<ModelProto.ChantingSingle> list = new ArrayList<>(rsp.getSingleList());
                    // For a list size, <= 0 matches only the empty case. Example: with mPage 3, an
                    // empty page 4 leaves mPage at 3 and makes hasMore return false.
                    if (list.size() <= 0) {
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
            public void onGetChantingSinglesFail(int errorCode) {
                nResult.sendError(new Exception(ResultMessage.getErrorCodeMessageForPage(errorCode)));
            }
        }));
        return new VolleyRequestHandle(request);
    }

}
