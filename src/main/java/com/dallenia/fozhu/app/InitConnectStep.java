/*
 * Step that starts the wake monitor in every process, then branches on the process. The main
 * process schedules the alarm receiver, and a process named io.rong.push starts the service for
 * the CORE action. Every path returns true.
 */
package com.dallenia.fozhu.app;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dallenia.fozhu.manager.NativeConnectManager;
import com.dallenia.fozhu.receiver.ConnectReceiver;

public class InitConnectStep extends Step {

    private static final String TAG = "InitConnectStep";

    @Override
    protected boolean doStep() {
        // NameProgressStep.getProcessName returns "unknown" rather than null when the lookup
        // fails, and the literal-first equals below never throws in either case.
        String processName = NameProgressStep.getProcessName();
        Log.i(TAG, "doStep, processName: " + processName);

        NativeConnectManager.getInstance().startWakeMonitor(BaseApplication.getContext());

        Context context = BaseApplication.getContext();

        // This uses BaseApplication.sProcessName, not the local processName, so the two checks can
        // disagree if those names differ.
        boolean isMainProcess = BaseApplication.isMainProcess();
        if (isMainProcess) {
            ConnectReceiver.setAlarmPendingReceiver();
        } else {

            if ("io.rong.push".equals(processName)) {
                Intent intent = new Intent("com.dallenia.fozhu.CORE");
                context.startService(intent);
            }
            return true;
        }

        return true;
    }

    @Override
    protected String tag() {
        return TAG;
    }
}
