/*
 * Logs that it was started and finishes immediately, showing nothing and setting no result.
 */
package com.dallenia.fozhu.activity;

import android.app.Activity;
import android.os.Bundle;

import com.quanetor.common.utils.ULog;

public class ConnectActivity extends Activity {
    private static final String TAG = "ConnectActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ULog.i(TAG, "ConnectActivity.receive native connect action.");

        finish();
    }
}
