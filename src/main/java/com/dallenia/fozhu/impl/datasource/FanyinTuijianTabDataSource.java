/*
 * Fetches a paged list of ChantingSingle items for the album id in mAlubm_id through
 * UserEngine.getChantingTuijian. refresh reopens paging at page 1 and loadMore asks for mPage + 1.
 * The callback moves mPage forward or clears mHasNext, then passes the list or an error to sender.
 * Each successfully parsed response also posts an event carrying the album id on the default
 * EventBus.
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

public class FanyinTuijianTabDataSource implements a_2<List<ModelProto.ChantingSingle>> {

    private int mPage = 1;
    /**
     * This starts false, so hasMore answers false until refresh has run once.
     */
    private boolean mHasNext = false;
    /**
     * Fixed for the object's life, this value goes into every request and into every posted event.
     */
    private int mAlubm_id=9998;

    @Override
    public m refresh(n<List<ModelProto.ChantingSingle>> sender) throws Exception {
        mHasNext=true;
        return loadHomeGroup(sender, 1);
    }

    @Override
    public m loadMore(n<List<ModelProto.ChantingSingle>> sender) throws Exception {
        return loadHomeGroup(sender, mPage + 1);
    }

    @Override
    public boolean hasMore() {
        return mHasNext;
    }

    private m loadHomeGroup(final n<List<ModelProto.ChantingSingle>> sender, final int page) throws Exception {
        final UserEngine userEngine = new UserEngine();
        int requestId = userEngine.getChantingTuijian(mAlubm_id, page, new UserCallback.Stub(){
            @Override
            public void onGetChantingSinglesSuccess(InterfaceProto.ResponseItem item) {
                // A non-success code becomes an error with the server's message.
                if (item.getErr().getErrorCode() != ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    sender.sendError(new Exception(PbHelper.getErrMsg(item)));
                    return;
                }
                // One try block covers parsing, the event post and sending, so an exception in any
                // of them reaches sender as an error.
                try {
                    UserResponse.GetChantingSingleRsp chantingSinglelbumRsp = null;

                        chantingSinglelbumRsp = UserResponse.GetChantingSingleRsp.parseFrom(item.getBinBody());

                    ModelProto.ChantingAlbum album=chantingSinglelbumRsp.getAlbum();

                    List<ModelProto.ChantingSingle> data = new ArrayList<>(chantingSinglelbumRsp.getSingleList());
                    // The event is posted before the empty check, so an empty page still produces
                    // it.
                    EventBus.getDefault().post(Events.getDefault().newBaseFanyinGettedEvent(mAlubm_id));

                    // An empty page ends paging. Otherwise mPage moves to this page: page 3 with
                    // items sets mPage to 3, and the next loadMore asks for 4.
                    if (data.size() <= 0) {
                        mHasNext = false;
                    } else {
                        mPage = page;
                    }
                    sender.sendData(data);

                } catch (Exception e) {
                    e.printStackTrace();
                    sender.sendError(e);
                }

            }

            @Override
            public void onGetChantingSinglesFail(int error_code) {
                // A request failure gives only a code, and
                // ResultMessage.getErrorCodeMessageForPage turns it into the error text.
                sender.sendError(new Exception(ResultMessage.getErrorCodeMessageForPage(error_code)));

            }
        });
        Request request = userEngine.getRequestById(requestId);
        return new VolleyRequestHandle(request);
    }
}
