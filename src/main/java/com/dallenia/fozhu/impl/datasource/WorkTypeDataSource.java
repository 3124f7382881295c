/*
 * Fetches the full list of work types in one request and keeps the parsed response, so callers can
 * later look up a type's name by position or its checksum by id. refresh sends the request, and
 * the callback stores the response in mBaseWorkTypeRsp before passing a copy of its types to
 * nResult. loadMore returns null and hasMore returns false, so there is only ever a single page.
 * The lookup methods read whatever response was stored last.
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
 * 佛法分类
 */
public class WorkTypeDataSource implements a_2<List<ModelProto.WorkType>> {

    /**
     * Null until a refresh response parses, and a failed parse also leaves it null.
     */
    private UserResponse.GetBaseWorkTypeRsp mBaseWorkTypeRsp;

    public WorkTypeDataSource() {
    }

    @Override
    public m refresh(final n<List<ModelProto.WorkType>> nResult) throws Exception {
        UserEngine homeEngine = new UserEngine();
        Request request = homeEngine.getRequestById(homeEngine.GetBaseWorkTypeReq(new UserCallback.Stub() {
            @Override
            public void onGetBaseWorkTypeReqSuccess(InterfaceProto.ResponseItem responseItem) {
                super.onGetBaseWorkTypeReqSuccess(responseItem);
                if (responseItem.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    // Cleared first so that a parse failure does not leave a stale response from
                    // an earlier refresh behind.
                    mBaseWorkTypeRsp = null;
                    try {
                        mBaseWorkTypeRsp = UserResponse.GetBaseWorkTypeRsp.parseFrom(responseItem.getBinBody());
                    } catch(Exception e) {
                        nResult.sendError(e);
                        return;
                    }

                    List<ModelProto.WorkType> list = new ArrayList<>(mBaseWorkTypeRsp.getTypesList());
                    nResult.sendData(list);
                } else {
                    nResult.sendError(new Exception(PbHelper.getErrMsg(responseItem)));
                }
            }

            @Override
            public void onGetBaseWorkTypeReqFail(int errorCode) {
                super.onGetBaseWorkTypeReqFail(errorCode);
                nResult.sendError(new Exception(ResultMessage.getErrorCodeMessageForPage(errorCode)));
            }
        }));

        return new VolleyRequestHandle(request);
    }

    @Override
    public m loadMore(n<List<ModelProto.WorkType>> nResult) throws Exception {
        return null;
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    /**
     * Needs a stored response and a position inside its type list. Before a successful refresh the
     * field is null and this call throws.
     */
    public String getTitleByPostion(int postion){
        return mBaseWorkTypeRsp.getTypes(postion).getName();
    }

    /**
     * Scans the types in order and returns the checksum of the first match, or "" when no type has
     * this id. It also needs a stored response.
     */
    public String getCheckSumByTypeId(int id){

        String checksum = "";
        List<ModelProto.WorkType> types = mBaseWorkTypeRsp.getTypesList();
        for (ModelProto.WorkType item : types) {
            if(item.getId() == id){
                checksum = item.getChecksum();
                break;
            }
        }

        return checksum;
    }

    /**
     * Returns an empty new list when nothing is stored, and otherwise the response's own list
     * rather than a copy.
     */
    public List<ModelProto.WorkType> getWorkTypes(){
        if(mBaseWorkTypeRsp==null){
            return new ArrayList<>();
        }
        return  mBaseWorkTypeRsp.getTypesList();
    }

}
