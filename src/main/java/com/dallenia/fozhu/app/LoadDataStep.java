/*
 * Step whose only work is calling LBSManager.getInstance(), discarding the result, and returning
 * true.
 */
package com.dallenia.fozhu.app;

import com.quanetor.common.utils.LBSManager;

public class LoadDataStep extends Step {

    private static final String TAG = "LoadDataStep";

    @Override
    protected boolean doStep() {
        LBSManager.getInstance();
        return true;
    }

    @Override
    protected String tag() {
        return TAG;
    }
}
