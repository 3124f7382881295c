/* Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app). There is no Alipay here and no payment can be made: pay answers
   at once, as Alipay does when the user backs out, with resultStatus 6001 (cancelled) in Alipay's result format
   "resultStatus={...};memo={...};result={...}". It never reports a payment made. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Takes the signed order string; answers the result string. */
    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
