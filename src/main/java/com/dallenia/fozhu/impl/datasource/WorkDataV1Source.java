/*
 * Loads pages of works from the server for one category and hands each page, or an error, to the
 * nResult passed in. refresh restarts at page 1 and loadMore asks for the page after the last
 * non-empty one, and both go through loadHomeGroup. loadHomeGroup builds a UserEngine request
 * whose callback parses the protobuf body, updates the shared mPage and mHasNext, and then calls
 * sendData or sendError. The request comes back at once, wrapped in a VolleyRequestHandle, and the
 * fields change only later, when the callback runs.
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
 * 作品列表数据源
 */
public class WorkDataV1Source implements a_2<List<ModelProto.Work>> {

    /**
     * Last page that came back non-empty. It advances only in the success callback, so a failed or
     * empty load leaves it unchanged.
     */
    private int mPage = 1;
    private int mCategoryId;
    /**
     * Cleared when a page arrives with no works and set again only by refresh, so once an empty
     * page is seen hasMore stays false until the next refresh.
     */
    private boolean mHasNext = true;

    public WorkDataV1Source(int categoryId) {
        this.mCategoryId = categoryId;
    }

    @Override
    public m refresh(n<List<ModelProto.Work>> nResult) throws Exception {
        // refresh turns paging back on but does not reset mPage; mPage becomes 1 only when page 1
        // returns at least one work.
        mHasNext = true;
        return loadHomeGroup(nResult, 1);
    }

    @Override
    public m loadMore(n<List<ModelProto.Work>> nResult) throws Exception {
        // Example: after pages 1 and 2 have loaded, mPage is 2 and this asks for page 3. If page 3
        // is empty, mPage stays 2 and mHasNext turns false.
        return loadHomeGroup(nResult, mPage + 1);
    }

    @Override
    public boolean hasMore() {
        return mHasNext;
    }

    private m loadHomeGroup(final n<List<ModelProto.Work>> nResult, final int page) throws Exception {
        UserEngine homeEngine = new UserEngine();
        Request request;
        // Category id 0 is sent through getOfficalWorks and any other id through
        // getOffWorkFromCategory. Both callbacks handle the response the same way.
        if (mCategoryId == 0) {
            request = homeEngine.getRequestById(homeEngine.getOfficalWorks(mCategoryId, page, new UserCallback.Stub() {
                @Override
                public void onGetOfficalWorksSuccess(InterfaceProto.ResponseItem responseItem) {
                    super.onGetOfficalWorksSuccess(responseItem);
                    if (responseItem.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                        UserResponse.GetWorkRsp worksRs = null;
                        try {
                            worksRs = UserResponse.GetWorkRsp.parseFrom(responseItem.getBinBody());
                        } catch (Exception e) {
                            nResult.sendError(e);
                            return;
                        }
                        // Copied into a new ArrayList so nResult gets a list of its own instead of
                        // the message's list.
                        List<ModelProto.Work> homeList = new ArrayList<>(worksRs.getWorkList());
                        if (homeList.size() == 0) {
                            mHasNext = false;
                        } else {
                            mPage = page;
                        }
                        nResult.sendData(homeList);
                    } else {
                        nResult.sendError(new Exception(PbHelper.getErrMsg(responseItem)));
                    }
                }

                @Override
                public void onGetOfficalWorksFail(int errorCode) {
                    super.onGetOfficalWorksFail(errorCode);
                    // A request-level failure carries only a code, which ResultMessage turns into
                    // the error text.
                    nResult.sendError(new Exception(ResultMessage.getErrorCodeMessageForPage(errorCode)));
                }
            }));
        } else {
            request = homeEngine.getRequestById(homeEngine.getOffWorkFromCategory(mCategoryId, page, new UserCallback.Stub() {
                @Override
                public void onGetOffWorkFromCategorySuccess(InterfaceProto.ResponseItem responseItem) {
                    super.onGetOffWorkFromCategorySuccess(responseItem);
                    if (responseItem.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                        UserResponse.GetOffWorkFromCategoryRsp rs = null;
                        try {
                            rs = UserResponse.GetOffWorkFromCategoryRsp.parseFrom(responseItem.getBinBody());
                        } catch (Exception e) {
                            nResult.sendError(e);
                            return;
                        }
                        List<ModelProto.Work> homeList = new ArrayList<>(rs.getWorkList());
                        if (homeList.size() == 0) {
                            mHasNext = false;
                        } else {
                            mPage = page;
                        }
                        nResult.sendData(homeList);
                    } else {
                        nResult.sendError(new Exception(PbHelper.getErrMsg(responseItem)));
                    }
                }

                @Override
                public void onGetOffWorkFromCategoryFail(int errorCode) {
                    super.onGetOffWorkFromCategoryFail(errorCode);
                    nResult.sendError(new Exception(ResultMessage.getErrorCodeMessageForPage(errorCode)));
                }
            }));
        }

        return new VolleyRequestHandle(request);
    }
}
