/*
 * Activity that appears over the lock screen and asks to dismiss the keyguard, then finishes 1.5
 * seconds after creation through a message to its own Handler. On devices whose manufacturer reads
 * "xiaomi" it also wakes the screen with a timed wake lock.
 */
package com.dallenia.fozhu.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class LSUnlockActivity extends Activity implements Handler.Callback {

    public static final String TAG = "LSUnlockActivity";
    Handler uiHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // The handler is created on the main thread with this activity as its callback, so
        // handleMessage runs on the UI thread.
        uiHandler = new Handler(this);
        if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            //获取pm的WakeLock对象,后面的参数就是锁的名字
            PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "test");
            // The lock's timeout equals the system screen-off timeout, e.g. 30000 ms, so it
            // releases itself without an explicit release call.
            wakeLock.acquire(getScreenOffTime());
        }
        // After 1500 ms, handleMessage receives MSF_FINISH_ACTIVIYT and calls finish.
        uiHandler.sendEmptyMessageDelayed(MSF_FINISH_ACTIVIYT, 1500L);
    }

    static final int MSF_FINISH_ACTIVIYT = 0;

    private int getScreenOffTime() {
        // 10000 ms is used when the setting can't be read, since the catch leaves this default in
        // place.
        int screenOffTime = 10000;
        try {
            screenOffTime = Settings.System.getInt(this.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Exception localException) {

        }
        return screenOffTime;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSF_FINISH_ACTIVIYT) {
            finish();
        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing
        // here.
        return false;
    }
}
