/*
 * Adapts the app's update check and APK download to the update library's HttpManager. asyncGet and
 * asyncPost behave the same: they run UpdateUtil.isUpdate, turn the GetUpgradeConfigRsp it
 * delivers into the JSON text the library reads, and pass errors on as messages. download fetches
 * the APK with OkGo into the given directory and file name and forwards start, progress, success
 * and error to the library's file callback.
 */
package com.dallenia.fozhu.impl.listener;

import android.support.annotation.NonNull;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.utils.UpdateUtil;
import com.vector.update_app.HttpManager;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.fozhu.app.BaseApplication;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP更版辅助类
 * 直接完成数据的请求处理
 */
public class UpdateAppHttpUtil implements HttpManager {


    /**
     * 异步GET请求
     *
     * @param url              请求地址
     * @param params           请求参数
     * @param callBack         请求回掉
     */
    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull final HttpManager.Callback callBack) {
        // The answer comes from UpdateUtil's own upgrade request; url and params are not read
        // here.
        UpdateUtil util = new UpdateUtil(BaseApplication.getContext());
        util.setOnUpdateLinstener(new UpdateUtil.OnUpdateListener() {
            @Override
            public void onError(String msg) {
                callBack.onError(msg);
            }

            @Override
            public void onComplete(InterfaceProto.ResponseItem response) {

            }

            @Override
            public void onComplete(InterfaceProto.GetUpgradeConfigRsp rsp) {
                // Converts the protobuf answer into the JSON string that callBack.onResponse hands
                // to the library.
                JSONObject jsonObject = getJSONObjectFromGetUpgradeConfigRsp(rsp);
                ULog.d("UpdateAppHttpUtil", jsonObject.toString());
                callBack.onResponse(jsonObject.toString());
            }
        });
        // Starts the check, and its result reaches callBack only through the listener set above.
        util.isUpdate();
    }

    @NonNull
    private JSONObject getJSONObjectFromGetUpgradeConfigRsp(InterfaceProto.GetUpgradeConfigRsp rsp) {
        // If a put throws JSONException, the trace is printed and the object is returned with only
        // the keys added before it.
        JSONObject jsonObject = new JSONObject();
        try {
            /**
             * 是否更新
             * Yes,No
             */
            jsonObject.put("update", rsp.getCanUpgrade() ? "Yes" : "No");
            /**
             * 新版本号
             */
            jsonObject.put("new_version", String.valueOf(rsp.getVersionCode()));
            jsonObject.put("apk_file_url", rsp.getUpdateUrl());
            jsonObject.put("update_log", rsp.getContent());
            jsonObject.put("target_size", rsp.getAppSize());
            // constraint is false for every response. Example: canUpgrade true and versionCode 42
            // give "update":"Yes" and "new_version":"42".
            jsonObject.put("constraint", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 异步POST请求
     *
     * @param url              请求地址
     * @param params           请求参数
     * @param callBack         请求回掉
     */
    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull final HttpManager.Callback callBack) {
        // Same steps as asyncGet, so a POST reaches the same UpdateUtil request.
        UpdateUtil util = new UpdateUtil(BaseApplication.getContext());
        util.setOnUpdateLinstener(new UpdateUtil.OnUpdateListener() {
            @Override
            public void onError(String msg) {
                callBack.onError(msg);
            }

            @Override
            public void onComplete(InterfaceProto.ResponseItem response) {

            }

            @Override
            public void onComplete(InterfaceProto.GetUpgradeConfigRsp rsp) {
                JSONObject jsonObject = getJSONObjectFromGetUpgradeConfigRsp(rsp);
                ULog.d("UpdateAppHttpUtil", jsonObject.toString());
                callBack.onResponse(jsonObject.toString());
            }
        });
        util.isUpdate();

    }

    /**
     * 下载
     *
     * @param url              下载地址
     * @param path             apk保存路径
     * @param apkName          apk名称
     * @param callback         下载回掉
     */
    @Override
    public void download(@NonNull String url, @NonNull final String path, @NonNull String apkName, @NonNull final HttpManager.FileCallback callback) {
        // The file is saved under path with the name apkName, as given to FileCallback.
        OkGo.<File>get(url)
                .execute(new com.lzy.okgo.callback.FileCallback(path, apkName) {  //文件下载时，可以指定下载的文件目录和文件名
                    @Override
                    public void onSuccess(Response<File> response) {
                        // 这里返回文件
                        callback.onResponse(response.body());
                    }

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        // The superclass runs first, then the library is told the download has
                        // begun.
                        callback.onBefore();
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        // Every failure reports the same fixed message; the details in response
                        // are not passed on.
                        callback.onError("异常");
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        // fraction and totalSize come straight from OkGo's Progress object.
                        callback.onProgress(progress.fraction, progress.totalSize);
                    }
                });
    }
}
