/* Stand-in for Tencent Bugly's CrashReport (com.tencent.bugly.crashreport). Crashes are not reported anywhere here: every
   call records nothing. */
package com.tencent.bugly.crashreport;

import android.content.Context;

public final class CrashReport {

    private CrashReport() {
    }

    public static class UserStrategy {
        public UserStrategy(Context context) {
        }

        public UserStrategy setAppChannel(String channel) {
            return this;
        }

        public UserStrategy setAppVersion(String version) {
            return this;
        }

        public UserStrategy setAppReportDelay(long delayMillis) {
            return this;
        }

        public UserStrategy setUploadProcess(boolean upload) {
            return this;
        }
    }

    /**
     * No crash handler is installed, so uncaught exceptions go to whichever handler was already
     * set.
     */
    public static void initCrashReport(Context context, UserStrategy strategy) {
    }

    public static void setUserId(String userId) {
    }
}
