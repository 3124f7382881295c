/*
 * Singleton stat manager for the ST_MyDevice type, using the base class's buffering and upload.
 */
package com.dallenia.fozhu.report;

import com.dallenia.basic.CommProto;

public class MyDeviceSTManager extends BaseSTManager {

    private static final String TAG = MyDeviceSTManager.class.getSimpleName();

    private static MyDeviceSTManager sInstance;

    private MyDeviceSTManager() {
        // The buffer is written to the table on the 81st buffered message.
        mLogCount = 80;
        LIMIT = 99;
    }

    public static synchronized MyDeviceSTManager getInstance() {
        if (sInstance == null) {
            sInstance = new MyDeviceSTManager();
        }
        return sInstance;
    }

    @Override
    public CommProto.STAT_TYPE getSTType() {
        return CommProto.STAT_TYPE.ST_MyDevice;
    }
}
