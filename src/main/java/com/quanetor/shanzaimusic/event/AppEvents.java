package com.quanetor.shanzaimusic.event;

import com.dallenia.fozhu.app.BaseApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * Analytics events of the app.
 */
public class AppEvents {
    public static final String E_Pay_Done = "Pay_Done";

    /** A payment has been completed (WishDetailAdapter.payDone). */
    public static void onPayDone() {
        MobclickAgent.onEvent(BaseApplication.getContext(), E_Pay_Done);
    }
}
