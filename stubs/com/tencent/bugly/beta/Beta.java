/* Stand-in for Tencent Bugly's Beta (com.tencent.bugly.beta, crashreport_upgrade): installs Tinker's hot-fix loading.
   There are no hot fixes here: it does nothing. */
package com.tencent.bugly.beta;

public final class Beta {

    private Beta() {
    }

    public static void installTinker(Object applicationLike) {
    }
}
