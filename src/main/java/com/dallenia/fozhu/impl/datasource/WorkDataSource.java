/*
 * Loads BaseWork lists page by page for the category id given at construction, handing each parsed
 * page or an error to the sender from refresh or loadMore. loadHomeGroup sends GetBaseWorkReq
 * through UserEngine with mCategoryId and the page number and returns the request in a
 * VolleyRequestHandle. The success callback keeps mPage at the last non-empty page and sets
 * mHasNext false after an empty one, which hasMore reports.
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
 * Pages through BaseWork lists for one category. Each successfully parsed page also passes Events'
 * newBaseWorkGettedEvent for mCategoryId to EventBus.getDefault().post.
 */
public class WorkDataSource  implements a_2<List<ModelProto.BaseWork>> {
    private int mPage = 1;
    private boolean mHasNext = true;
    private int mCategoryId;

    public WorkDataSource(int categoryId) {
        super();
        this.mCategoryId = categoryId;
    }

    @Override
    public m refresh(n<List<ModelProto.BaseWork>> indicator) throws Exception {
        // Reopens paging; mPage is replaced only when page 1 returns works.
        mHasNext = true;
        return loadHomeGroup(indicator, 1);
    }

    @Override
    public m loadMore(n<List<ModelProto.BaseWork>> indicator) throws Exception {
        // After page 2 returned works, this requests page 3.
        return loadHomeGroup(indicator, mPage + 1);
    }

    @Override
    public boolean hasMore() {
        return mHasNext;
    }

    private m loadHomeGroup(final n<List<ModelProto.BaseWork>> sender, final int page) throws Exception {
        UserEngine request = new UserEngine();
        Request requestById = request.getRequestById(request.GetBaseWorkReq(mCategoryId, page, new UserCallback.Stub() {
            @Override
            public void onGetBaseWorkReqSuccess(InterfaceProto.ResponseItem response) {
                super.onGetBaseWorkReqSuccess(response);

                if (response.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    UserResponse.GetBaseWorkRsp qimingResponse;
                    try {
                        qimingResponse = UserResponse.GetBaseWorkRsp.parseFrom(response.getBinBody());
                        // Posted inside the try after parsing, so an exception from the post is
                        // sent as an error and that page's list is never delivered; the event is
                        // posted for empty pages too, and before sendData runs.
                        EventBus.getDefault().post(Events.getDefault().newBaseWorkGettedEvent(mCategoryId));
                    } catch (Exception e) {
                        sender.sendError(e);
                        return;
                    }
                    List<ModelProto.BaseWork> list = new ArrayList<>(qimingResponse.getBaseWorkList());
                    // An empty page ends paging but is still sent to the sender as an empty list.
                    if (list.size() == 0) {
                        mHasNext = false;
                    } else {
                        mPage = page;
                    }
                    sender.sendData(list);
                } else {
                    sender.sendError(new Exception(PbHelper.getErrMsg(response)));
                }
            }

            @Override
            public void onGetBaseWorkReqFail(int errorCode) {
                super.onGetBaseWorkReqFail(errorCode);
                // The fail callback reports ResultMessage's text for errorCode.
                sender.sendError(new Exception(ResultMessage.getErrorCodeMessageForPage(errorCode)));
            }
        }));
        return new VolleyRequestHandle(requestById);
    }

}
