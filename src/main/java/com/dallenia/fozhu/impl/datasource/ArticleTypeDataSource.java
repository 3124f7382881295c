/*
 * Loads the whole list of article types in one request and keeps the parsed response. Callers then
 * read it to get a type's name by position, its checksum by id, or the full list. hasMore is
 * always false, so refresh is the only load, and the lookups read whatever the last successful
 * refresh stored.
 */
package com.dallenia.fozhu.impl.datasource;

import com.quanetor.common.volley.Request;
import com.shizhefei.mvc.IAsyncDataSource;
import com.shizhefei.mvc.RequestHandle;
import com.shizhefei.mvc.ResponseSender;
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

public class ArticleTypeDataSource implements IAsyncDataSource<List<ModelProto.ArticleType>> {

    /**
     * Null until a response parses; cleared again at the start of each success-coded callback.
     */
    private UserResponse.GetArticleTypeRsp mBaseWorkTypeRsp;//文章类型


    @Override
    public RequestHandle refresh(final ResponseSender<List<ModelProto.ArticleType>> sender) throws Exception {
        UserEngine engine = new UserEngine();
        Request request = engine.getRequestById(engine.GetArticleTypeReq(new UserCallback.Stub() {
            @Override
            public void onGetArticleTypeReqSuccess(InterfaceProto.ResponseItem items) {
                super.onGetArticleTypeReqSuccess(items);
                if (items.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    // Cleared before parsing, so if parsing throws, getWorkTypes returns an empty
                    // list rather than types from an earlier load.
                    mBaseWorkTypeRsp = null;
                    try {
                        mBaseWorkTypeRsp = UserResponse.GetArticleTypeRsp.parseFrom(items.getBinBody());
                    } catch (Exception e) {
                        sender.sendError(e);
                        return;
                    }
                    // A new list is sent to the sender while the parsed response stays cached for
                    // the lookups below.
                    List<ModelProto.ArticleType> workType = new ArrayList<>(mBaseWorkTypeRsp.getTypesList());

                    sender.sendData(workType);
                } else {
                    // A non-success code becomes an error carrying the server's message and leaves
                    // the cached response as it was.
                    sender.sendError(new Exception(PbHelper.getErrMsg(items)));
                }
            }

            @Override
            public void onGetArticleTypeReqFail(int errorCode) {
                super.onGetArticleTypeReqFail(errorCode);
                sender.sendError(new Exception(ResultMessage.getErrorCodeMessageForPage(errorCode)));
            }
        }));
        return new VolleyRequestHandle(request);
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    @Override
    public RequestHandle loadMore(final ResponseSender<List<ModelProto.ArticleType>> sender) throws Exception {
        // The types come in a single response, so there is no further page and no handle is
        // returned.
        return null;
    }


    /**
     * Needs a refresh that has already parsed a response; position counts types in the server's
     * order, so 0 gives the first type's name.
     */
    public String getTitleByPostion(int position) {
        return mBaseWorkTypeRsp.getTypes(position).getName();
    }

    /**
     * Scans the types in order and returns the checksum of the first one with this id, or an empty
     * string when no id matches.
     */
    public String getCheckSumByTypeId(int typeId) {
        List<ModelProto.ArticleType> workTypeList = mBaseWorkTypeRsp.getTypesList();
        for (ModelProto.ArticleType articleType : workTypeList) {
            if (articleType.getId() == typeId) {
                return articleType.getChecksum();
            }
        }
        return "";
    }


    /**
     * 获取文章类型列表
     *
     * @return 未加载时返回空列表
     */
    public List<ModelProto.ArticleType> getWorkTypes() {
        // Before any successful load a new empty list is returned instead of reading the cached
        // response.
        if (mBaseWorkTypeRsp == null) {

            return new ArrayList<ModelProto.ArticleType>();
        } else {
            return mBaseWorkTypeRsp.getTypesList();
        }
    }

}
