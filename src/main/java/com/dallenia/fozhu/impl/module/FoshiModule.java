/*
 * Provides the "foshi" JS bridge module, whose getInitArgs reads a preference string keyed by
 * Global.getFoshiAditionUrl() (empty by default), logs it, passes it to the callback when one is
 * given, and also returns it.
 */
package com.dallenia.fozhu.impl.module;

import com.apkfuns.jsbridge.module.JSBridgeMethod;
import com.apkfuns.jsbridge.module.c;
import com.apkfuns.jsbridge.module.f;
import com.quanetor.common.utils.Global;
import com.quanetor.common.utils.SharePrefUtil;
import com.quanetor.common.utils.ULog;

public class FoshiModule extends f {

    @Override
    public String getModuleName() {
        return "foshi";
    }

    @JSBridgeMethod
    public String getInitArgs(c callback) {
        String string = SharePrefUtil.getString(Global.getFoshiAditionUrl(),"");
        ULog.d("FoshiModule","getInitArgs=>"+string);
        if (callback != null){
            callback.a(string);
        }
        return string;
    }

}
