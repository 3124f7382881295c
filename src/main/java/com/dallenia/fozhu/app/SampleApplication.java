/*
 * Hands startup to the Tinker loader and names SampleApplicationLike as the delegate that receives
 * the application lifecycle.
 */
package com.dallenia.fozhu.app;

import com.tencent.tinker.loader.app.TinkerApplication;

public class SampleApplication extends TinkerApplication {
    public SampleApplication() {
        super(7, "com.dallenia.fozhu.app.SampleApplicationLike", "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
