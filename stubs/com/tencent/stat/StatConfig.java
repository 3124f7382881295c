/* Stand-in for Tencent MTA's StatConfig (com.tencent.stat). Statistics are not sent anywhere here: settings record nothing. */
package com.tencent.stat;

public final class StatConfig {

    private StatConfig() {
    }

    public static void setDebugEnable(boolean debug) {
    }

    public static void setAutoExceptionCaught(boolean caught) {
    }

    public static void setStatSendStrategy(StatReportStrategy strategy) {
    }

    public static void setEnableStatService(boolean enabled) {
    }

    public static void setInstallChannel(String channel) {
    }
}
