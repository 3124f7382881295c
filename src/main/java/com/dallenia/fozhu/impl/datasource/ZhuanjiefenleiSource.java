/*
 * Loads chanting categories, optionally under a parent category id, and keeps the last parsed
 * response so callers can look up a category's name by position or its checksum by id. refresh and
 * loadMore both go through loadHomeGroup, with page 1 or mPage + 1. The callback stores the
 * response, sends a copy of its list and then records the page. hasMore compares mPage with
 * mMaxPage, and the lookup methods read the stored response.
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
 * 专辑分类
 */
public class ZhuanjiefenleiSource implements a_2<List<ModelProto.ChantingCategory>> {


    /**
     * Null before any load. Each parsed response replaces it, so the lookups reflect only the
     * latest page loaded.
     */
    private UserResponse.GetChantingCategoryRsp mBaseWorkTypeRsp;

    private int mPage = 1;
    /**
     * Fixed at 1 in this class. With mPage starting at 1, hasMore evaluates 1 < 1 and returns
     * false.
     */
    private int mMaxPage = 1;
    /**
     * The no-argument constructor leaves it at -1, which is sent to getChantingCategory as is.
     */
    private int mCategory_id = -1;

    public ZhuanjiefenleiSource() {
    }

    public ZhuanjiefenleiSource(int category_id) {
        mCategory_id = category_id;
    }

    @Override
    public m refresh(n<List<ModelProto.ChantingCategory>> nResult) throws Exception {
        return loadHomeGroup(nResult, 1);
    }


    @Override
    public m loadMore(n<List<ModelProto.ChantingCategory>> nResult) throws Exception {
        return loadHomeGroup(nResult, mPage + 1);
    }

    @Override
    public boolean hasMore() {
        // mPage is only ever set to a requested page of 1 or more, so while mMaxPage is 1 this
        // returns false.
        return mPage < mMaxPage;
    }

    private m loadHomeGroup(final n<List<ModelProto.ChantingCategory>> nResult, final int page) throws Exception {
        UserEngine homeEngine = new UserEngine();
        Request request;
        request = homeEngine.getRequestById(homeEngine.getChantingCategory(mCategory_id, page, new UserCallback.Stub() {
            @Override
            public void onGetChantingCategorySuccess(InterfaceProto.ResponseItem responseItem) {
                // A non-success code becomes an error with the server's message.
                if (responseItem.getErr().getErrorCode() != ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    nResult.sendError(new Exception(PbHelper.getErrMsg(responseItem)));
                    return;
                }
                try {
                    mBaseWorkTypeRsp = UserResponse.GetChantingCategoryRsp.parseFrom(responseItem.getBinBody());
                    List<ModelProto.ChantingCategory> list = new ArrayList<>(mBaseWorkTypeRsp.getCategoryList());
                    nResult.sendData(list);
                    // mPage is set after sendData, so if sendData throws, the catch sends an error
                    // and mPage keeps its old value.
                    mPage = page;
                } catch (Exception e) {
                    e.printStackTrace();
                    nResult.sendError(e);
                }
            }

            @Override
            public void onGetChantingCategoryFail(int errorCode) {

                nResult.sendError(new Exception(ResultMessage.getErrorCodeMessageForPage(errorCode)));
            }
        }));
        return new VolleyRequestHandle(request);
    }

    public String getTitleByPostion(int postion){
        // Needs a response stored by a successful load and a position inside its category list.
        // Before that the field is null and this call throws.
        return mBaseWorkTypeRsp.getCategory(postion).getName();
    }

    /**
     * Returns the checksum of the first matching category in the stored response, or "" if none
     * matches. Example: for ids 3, 7 and 9, asking for 7 returns the second entry's checksum.
     */
    public String getCheckSumByTypeId(int id){

        String checksum = "";
        List<ModelProto.ChantingCategory> index = mBaseWorkTypeRsp.getCategoryList();
        for (ModelProto.ChantingCategory item : index) {
            if(item.getId() == id){
                checksum = item.getChecksum();
                break;
            }
        }

        return checksum;
    }

    /**
     * Returns an empty new list before any load, and afterwards the response's own list rather
     * than a copy.
     */
    public List<ModelProto.ChantingCategory> getWorkTypes(){
        if(mBaseWorkTypeRsp==null){
            return new ArrayList<>();
        }
        return  mBaseWorkTypeRsp.getCategoryList();
    }
}
