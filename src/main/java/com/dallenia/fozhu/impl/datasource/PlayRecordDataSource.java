/*
 * Loads ModelProto.ChantingPlayRecord entries page by page through
 * UserEngine.getChantingPlayRecord, with no filter other than the page. refresh requests page 1
 * and loadMore the page after mPage; both return the request wrapped in a VolleyRequestHandle. The
 * success callback sets hasMore from whether the page had records, then sends the list. Decode
 * errors and the fail callback go to sender.sendError.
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

public class PlayRecordDataSource implements a_2<List<ModelProto.ChantingPlayRecord>> {

    /**
     * refresh does not reset this flag. It turns true again only when a later reply has records,
     * so after an empty page hasMore stays false until such a reply arrives.
     */
    boolean mHasNext = true;
    /**
     * Page of the last reply with records. For example, after page 2 has records, loadMore asks
     * for 3; an empty reply leaves it unchanged.
     */
    private int mPage = 1;

    @Override
    public m refresh(n<List<ModelProto.ChantingPlayRecord>> sender) throws Exception {
        return loadHomeGroup(sender, 1);
    }

    @Override
    public m loadMore(n<List<ModelProto.ChantingPlayRecord>> sender) throws Exception {
        return loadHomeGroup(sender,mPage+1);
    }

    @Override
    public boolean hasMore() {
        return mHasNext;
    }

    private m loadHomeGroup(final n<List<ModelProto.ChantingPlayRecord>> sender, final int page) throws Exception {
        UserEngine ue = new UserEngine();
        Request request = ue.getRequestById(ue.getChantingPlayRecord(page,new UserCallback.Stub(){


            @Override
            public void onGetChantingPlayRecordSuccess(InterfaceProto.ResponseItem rsp) {
                // A non-success code becomes an error with the server's message.
                if (rsp.getErr().getErrorCode() != ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    sender.sendError(new Exception(PbHelper.getErrMsg(rsp)));
                    return;
                }
                // The try also covers sendData, so an exception thrown from it is printed and then
                // reported through sendError.
                try {
                    UserResponse.GetChantingPlayRecordRsp recordRsp = null;
                    recordRsp = UserResponse.GetChantingPlayRecordRsp.parseFrom(rsp.getBinBody());
                    List<ModelProto.ChantingPlayRecord> list = new ArrayList<>(recordRsp.getRecordList());
                    if(list.isEmpty()){
                        mHasNext = false;
                    }else{
                        mHasNext = true;
                        mPage = page;
                    }
                    sender.sendData(list);
                } catch (Exception e) {
                    e.printStackTrace();
                    sender.sendError(e);
                }
            }

            @Override
            public void onGetChantingPlayRecordFail(int ret) {
                sender.sendError(new Exception(ResultMessage.getErrorCodeMessageForPage(ret)));
            }
        }));
        return new VolleyRequestHandle(request);
    }
}
