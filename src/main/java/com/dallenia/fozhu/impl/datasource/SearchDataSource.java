/*
 * Runs a paged search for the key and Search_Type fixed in the constructor and hands each page of
 * Recommend results, or an error, to the sender from refresh or loadMore. loadHomeGroup sends the
 * search through UserEngine with the page number and returns the request in a VolleyRequestHandle.
 * Its success callback records the last non-empty page in mPage and clears mHasNext on an empty
 * page, which is what hasMore reports.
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
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

import java.util.List;

public class SearchDataSource implements a_2<List<ModelProto.Recommend>> {

    private int mPage = 1;
    private boolean mHasNext = true;
    private CommProto.Search_Type mSearch_type;
    private String mKey;

    public SearchDataSource(String key, CommProto.Search_Type type) {
        mKey = key;
        mSearch_type = type;
    }

    @Override
    public m refresh(n<List<ModelProto.Recommend>> indicator) throws Exception {
        // Paging is reopened before page 1 is requested; mPage is left alone until that page
        // returns results.
        mHasNext = true;
        return loadHomeGroup(indicator, 1);
    }


    @Override
    public m loadMore(n<List<ModelProto.Recommend>> indicatornew) throws Exception {
        // Uses mPage + 1, so after results on page 2 this fetches page 3.
        return loadHomeGroup(indicatornew, mPage + 1);
    }

    @Override
    public boolean hasMore() {
        return mHasNext;
    }

    private m loadHomeGroup(final n<List<ModelProto.Recommend>> sender, final int page) throws Exception {
        UserEngine request = new UserEngine();
        Request requestById = request.getRequestById(request.search(mKey,0,mSearch_type, page, new
                UserCallback.Stub() {
            @Override
            public void onSearchSuccess(InterfaceProto.ResponseItem response) {
                super.onSearchSuccess(response);
                try {
                    if (response.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                        UserResponse.SearchRsp searchRsp =
                                UserResponse.SearchRsp.parseFrom(response.getBinBody());
                        List<ModelProto.Recommend> sitesList = searchRsp.getRecommendList();
                        // An empty result ends paging yet is still passed to sendData, so the
                        // sender gets an empty list rather than an error.
                        if (sitesList.size() == 0) {
                            mHasNext = false;
                        } else {
                            mPage = page;
                        }
                        sender.sendData(sitesList);
                    } else {
                        // Here the message comes straight from the response's error field.
                        sender.sendError(new Exception(response.getErr().getMsg()));
                    }
                } catch (Exception e) {
                    // Parse errors and exceptions from sendData both land here and are reported
                    // with the exception itself.
                    sender.sendError(e);
                }

            }

            @Override
            public void onSearchFail(int errorCode) {
                // The fail callback uses ResultMessage's text for the numeric errorCode.
                sender.sendError(new Exception(ResultMessage.getErrorCodeMessageForPage(errorCode)));
            }

        }));
        return new VolleyRequestHandle(requestById);
    }
}
