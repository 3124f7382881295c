/*
 * Loads temple lists page by page filtered by the recommend, province, city and district fields,
 * passing each parsed page or an error to the sender from refresh or loadMore. loadHomeGroup reads
 * those fields when it builds the GetTempleReq through UserEngine, and returns the request in a
 * VolleyRequestHandle. The success callback keeps mPage at the last page that held temples and
 * sets mHasNext false on an empty page, which hasMore returns.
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

public class SiyuanDataSource implements a_2<List<ModelProto.Temple>> {

    private int mPage = 1;
    private boolean mHasNext = true;
    private int recommend = 2;
    private String province = "";
    private String city = "";
    private String district = "";

    /**
     * The setters take effect on the next request built; call refresh after changing them, since
     * loadMore would continue from mPage + 1 under the new filters.
     */
    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    @Override
    public m refresh(n<List<ModelProto.Temple>> indicator) throws Exception {
        // Resets only mHasNext; page 1 overwrites mPage when it returns temples.
        mHasNext = true;
        return loadHomeGroup(indicator, 1);
    }


    @Override
    public m loadMore(n<List<ModelProto.Temple>> indicatornew) throws Exception {
        // For example, after page 2 returned temples this requests page 3.
        return loadHomeGroup(indicatornew, mPage + 1);
    }

    @Override
    public boolean hasMore() {
        return mHasNext;
    }

    private m loadHomeGroup(final n<List<ModelProto.Temple>> sender, final int page) throws Exception {
        UserEngine request = new UserEngine();
        Request requestById = request.getRequestById(request.GetTempleReq(page, recommend, province, city, district,
                new UserCallback.Stub() {
                    @Override
                    public void onGetTempleReqSuccess(InterfaceProto.ResponseItem response) {
                        super.onGetTempleReqSuccess(response);
                        if (response.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                            UserResponse.GetTempleRsp qimingResponse;
                            try {
                                qimingResponse = UserResponse.GetTempleRsp.parseFrom(response.getBinBody());
                            } catch (Exception e) {
                                sender.sendError(e);
                                return;
                            }
                            List<ModelProto.Temple> list = new ArrayList<>(qimingResponse.getTemplesList());
                            // An empty list stops further paging but is still delivered to the
                            // sender.
                            if (list.size() == 0) {
                                mHasNext = false;
                            } else {
                                mPage = page;
                            }
                            sender.sendData(list);
                        } else {
                            // Server error codes become an exception with PbHelper's message for
                            // the response.
                            sender.sendError(new Exception(PbHelper.getErrMsg(response)));
                        }
                    }

                    @Override
                    public void onGetTempleReqFail(int errorCode) {
                        super.onGetTempleReqFail(errorCode);
                        // The fail callback reports ResultMessage's text for errorCode.
                        sender.sendError(new Exception(ResultMessage.getErrorCodeMessageForPage(errorCode)));
                    }
                }));
        return new VolleyRequestHandle(requestById);
    }
}
