/*
 * Loads pages of chanting albums for one category and delivers each page, or an error, to nResult.
 * refresh starts from page 1 and loadMore asks for mPage + 1. mPage advances only on a non-empty
 * page, and an empty page clears mHasNext. Each parsed response also posts an event carrying the
 * category id on the default EventBus before the page is delivered.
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
import com.dallenia.fozhu.manager.Events;
import com.dallenia.fozhu.protocol.PbHelper;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 分类下的专辑列表
 */
public class ZhuanjieDataSource implements a_2<List<ModelProto.ChantingAlbum>> {

    private int mCategory_id;
    private int mAlubm_id;
    /**
     * Last page that returned albums; loadMore asks for the one after it.
     */
    private int mPage = 1;
    private boolean mHasNext = true;

    public ZhuanjieDataSource(int category_id) {
        this.mCategory_id = category_id;
    }

    @Override
    public m refresh(n<List<ModelProto.ChantingAlbum>> nResult) throws Exception {
        // Turns paging back on; mPage itself changes only when a response arrives.
        mHasNext = true;
        return loadHomeGroup(nResult, 1);
    }

    @Override
    public m loadMore(n<List<ModelProto.ChantingAlbum>> nResult) throws Exception {
        return loadHomeGroup(nResult, mPage + 1);
    }

    @Override
    public boolean hasMore() {
        return mHasNext;
    }

    private m loadHomeGroup(final n<List<ModelProto.ChantingAlbum>> nResult, final int page) throws Exception {
        UserEngine homeEngine = new UserEngine();

        Request request;
        // The callback runs later, so mPage and mHasNext keep their old values until the response
        // comes back.
        request = homeEngine.getRequestById(homeEngine.getChantingAlbum(mCategory_id, mAlubm_id, page, new UserCallback.Stub() {
            @Override
            public void onGetChantingAlbumSuccess(InterfaceProto.ResponseItem responseItem) {
                // A non-success code becomes an error with the server's message.
                if (responseItem.getErr().getErrorCode() != ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    nResult.sendError(new Exception(PbHelper.getErrMsg(responseItem)));
                    return;
                }
                try {
                    UserResponse.GetChantingAlbumRsp rsp = UserResponse.GetChantingAlbumRsp.parseFrom(responseItem.getBinBody());
                    List<ModelProto.ChantingAlbum> list = new ArrayList<>(rsp.getAlbumList());
                    // Posted for every parsed response, empty pages included, and before sendData,
                    // so subscribers are told before the list reaches nResult.
                    EventBus.getDefault().post(Events.getDefault().newBaseFanyinGettedEvent(mCategory_id));
                    // Example: with mPage 2, a page 3 that holds albums sets mPage to 3. An empty
                    // page 3 leaves mPage at 2 and makes hasMore return false.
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
            public void onGetChantingAlbumFail(int errorCode) {

                // Unlike the success path, no event is posted when the request itself fails.
                nResult.sendError(new Exception(ResultMessage.getErrorCodeMessageForPage(errorCode)));
            }
        }));
        return new VolleyRequestHandle(request);
    }
}
