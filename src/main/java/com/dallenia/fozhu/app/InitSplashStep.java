/*
 * Step that warms up startup content. It reloads the splash through SplashManager, creates
 * RecommendManager, calls f.a() and j() on its result, and requests activities from
 * BuddhistManager. It always returns true.
 */
package com.dallenia.fozhu.app;

import com.github.tibolte.agendacalendarview.f;
import com.dallenia.fozhu.manager.BuddhistManager;
import com.dallenia.fozhu.manager.RecommendManager;
import com.dallenia.fozhu.manager.SplashManager;

public class InitSplashStep extends Step {
    private static final String TAG = "InitSplashStep";

    @Override
    protected boolean doStep() {
        SplashManager.getsInstance();
        SplashManager.getsInstance().reloadSplash();
        RecommendManager.getInstance();
        f.a();
        f.a().j();
        BuddhistManager.getInstance();
        BuddhistManager.getInstance().getActivities();
        return true;
    }

    @Override
    protected String tag() {
        return TAG;
    }
}
