/*
 * Singleton payment entry that runs an Alipay PayTask on the network thread with the String order
 * given to setModel, parses the returned status string and reports a mapped result code to each
 * listener still alive. pay does nothing while isPaying() is true; payStart marks the start and
 * notifyResult calls payEnd.
 */
package com.quanetor.common.share;

import com.alipay.sdk.app.PayTask;
import com.quanetor.common.utils.ULog;
import com.dallenia.fozhu.activity.BaseActivity;
import com.dallenia.fozhu.manager.ThreadManager;

import java.lang.ref.WeakReference;

/**
 * Description 支付宝支付入口
 */
public class AliPayEntry extends PayEntry {
    private String mModel;  //支付宝支付参数
    private static AliPayEntry instance = null;
    private static final String TAG = "AliPayEntry";

    private AliPayEntry() {
    }

    public static synchronized AliPayEntry getInstance() {
        if (instance == null) {
            instance = new AliPayEntry();
        }
        return instance;
    }

    @Override
    public void setModel(Object mode) {
        // The model must be a String, or this cast throws ClassCastException.
        this.mModel = (String) mode;
    }

    private static final int CODE_9000 = 9000; //订单支付成功
    private static final int CODE_8000 = 8000;
    private static final int CODE_4000 = 4000;
    private static final int CODE_6001 = 6001; //用户中途取消
    private static final int CODE_6002 = 6002;

    @Override
    public void pay() {
        if (isPaying()) {
            return;
        }
        payStart();
        ThreadManager.executeOnNetWorkThread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(BaseActivity.sTopActivity);
                String result = alipay.pay(mModel);
                payResult(result);
            }
        });
    }

    private void payResult(String result) {
        String[] rs = null;
        String rstatus = null;
        //result : resultStatus={5000};
        //memo={请您重新尝试授权登录};
        //result={error="op_wrong"}
        int code = -1;
        try {
            rs = result.split(";");
        } catch (Exception e) {
        }
        // split fails only on a null result; rs then stays null and -1 is reported straight from
        // this worker thread, skipping the main-thread post used below.
        if (rs == null || rs.length == 0) {
            notifyResult(code);
            return;
        }
        for (String r : rs) {
            if (r.startsWith("resultStatus")) {
                rstatus = r;
                break;
            }
        }
        // Default when no entry starts with resultStatus: rstatus stays null, substring throws,
        // the catch logs it, and 4000 then maps to -1.
        int status = 4000;
        try {
            // resultStatus={ is 14 characters, so indices 14 to 18 cover the four digits, e.g.
            // 6002 from resultStatus={6002}.
            status = Integer.parseInt(rstatus.substring(14, 18)); // resultStatus={6002};
        } catch (Exception ex) {
            ULog.e(TAG, "pase resultStatus " + rstatus + " ex." + ex.toString());
        }
        code = -1;
        // Mapping: 9000 gives 0, 6001 gives 1, and every other status, listed here or not, keeps
        // -1.
        if (status == CODE_4000 || status == CODE_6002 || status == CODE_8000) {
            //-1
        } else if (status == CODE_9000) {
            code = 0;
        } else if (status == CODE_6001) {
            code = 1;
        }
        final int finalJsCode = code;
        ThreadManager.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                notifyResult(finalJsCode);
            }
        });
        ULog.d(TAG, "alipay result : " + result);
    }

    @Override
    public void notifyResult(int result) {
        payEnd();
        // Each listener whose reference has not been cleared gets onPayResult with 1 as first
        // argument and the mapped code.
        for (WeakReference<OnPayListener> weak : mListeners) {
            WeakReference<PayEntry.OnPayListener> listener = weak;
            if (listener.get() != null) {
                listener.get().onPayResult(1, result);
            }
        }
    }
}
