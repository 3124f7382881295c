/*
 * Step that initializes global utilities and starts location updates. It then calls getInstance()
 * on several managers, discarding each result, loads the custom typeface and initializes the time
 * formatter.
 */
package com.dallenia.fozhu.app;

import com.quanetor.common.utils.Global;
import com.quanetor.common.utils.LBSManager;
import com.quanetor.common.utils.TimeFormatterUtils;
import com.quanetor.common.widget.CusTextView;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.manager.BleManager;
import com.dallenia.fozhu.manager.SyncManager;
import com.dallenia.fozhu.manager.SystemEventManager;

public class InitCommonStep extends Step {

    private static final String TAG = "InitCommonStep";

    @Override
    protected boolean doStep() {
        Global.init();
        // Location starts before the managers are touched. LBSManager.getInstance() is called
        // again further down, with its result unused.
        LBSManager.getInstance().startLocation();
        //no need sync, just init done
        AccountManager.getInstance();
        SyncManager.getInstance();
        CusTextView.getTypeFace(BaseApplication.getContext());
        BleManager.getInstance();
        LBSManager.getInstance();
        TimeFormatterUtils.init();
        SystemEventManager.getInstance();
        // Returns true in every case; no call's result is checked.
        return true;
    }

    @Override
    protected String tag() {
        return TAG;
    }
}
