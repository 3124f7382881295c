/*
 * Finds the current process name through ActivityManager and stores it in
 * BaseApplication.sProcessName. It retries up to COUNT_RETRY times and falls back to the package
 * name when every attempt yields the default.
 */
package com.dallenia.fozhu.app;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import java.util.List;

public class NameProgressStep extends Step {
    private static final String TAG = "NameProgressStep";
    private static final String NAME_DEFAULT = "unknown";
    private static final int COUNT_RETRY = 3;

    /**
     * Returns the name of the running process whose pid matches this one. It returns "unknown"
     * when none matches or any exception occurs; for example, a null list throws inside the loop
     * and is caught.
     */
    public static String getProcessName() {
        Context context = BaseApplication.getContext();
        try {
            ActivityManager systemService = ((ActivityManager) context.getSystemService(
                    Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = systemService
                    .getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appInfo : runningAppProcessInfoList) {
                if (appInfo != null && appInfo.pid == Process.myPid()) {
                    return appInfo.processName;
                }
            }
        } catch (Exception exception) {
            Log.e(TAG, "get process name failed.", exception);
        }

        return NAME_DEFAULT;
    }

    @Override
    protected boolean doStep() {
        BaseApplication application = BaseApplication.getApplication();
        String processName;
        int count = 0;
        // The loop runs at least once. With COUNT_RETRY = 3 it calls getProcessName at most three
        // times, stopping at the first real name.
        do {
            processName = getProcessName();
            count++;
        } while (count < COUNT_RETRY && NAME_DEFAULT.equals(processName));

        String processNameToUse = processName;
        // After the fallback, sProcessName equals sPackageName, so isMainProcess and the
        // main-process checks in other steps treat this process as the main one.
        if ((NAME_DEFAULT.equals(processName))) {
            processNameToUse = BaseApplication.sPackageName;
        }
        BaseApplication.sProcessName = processNameToUse;
        return true;
    }

    @Override
    protected String tag() {
        return TAG;
    }
}
