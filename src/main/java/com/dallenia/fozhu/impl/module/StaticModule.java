/*
 * Lets JavaScript show a short toast and store or read strings through the web-side SharePrefUtil
 * methods. setItem and getItem answer through the first callback with ret set to "1"; getItem also
 * adds the value, which is an empty string for a missing key.
 */
package com.dallenia.fozhu.impl.module;

import android.widget.Toast;

import com.apkfuns.jsbridge.module.JSBridgeMethod;
import com.apkfuns.jsbridge.module.c;
import com.apkfuns.jsbridge.module.h;
import com.apkfuns.jsbridge.module.j;
import com.quanetor.common.utils.SharePrefUtil;

public class StaticModule extends h{

    @JSBridgeMethod
    public void alert(String message, c callback) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @JSBridgeMethod(methodName = "setItem")
    public void setItem(String key, String value, c callback, c callbackConfirm){
        SharePrefUtil.putStringWeb(key,value);
        j builder = new j.a_2();
        builder.a("ret", "1");// 调用成功
        callback.a(builder);
    }
    @JSBridgeMethod(methodName = "getItem")
    public void getItem(String key, c callback, c callbackTest){
        String value = SharePrefUtil.getStringWeb(key,"");
        j builder = new j.a_2();
        builder.a("ret", "1");// 调用成功
        builder.a("value", value);
        // 回调返回js
        callback.a(builder);
    }

}
