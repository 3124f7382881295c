/*
 * Subclass of CoreService whose onCreate starts its own handler thread, named core-main-handler,
 * and enters the foreground; it does not call super.onCreate, so the base thread and log line are
 * not created.
 */
package com.quanetor.common.service;

import android.content.Intent;
import android.os.IBinder;

public class CoreMainService extends CoreService {
    @Override
    public void onCreate() {
        mCoreHander = new CoreHander("core-main-handler");
        mCoreHander.start();
        startForegroundCompat();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
