/*
 * Singleton stat manager for the ST_MyDeviceConnect type, using the base class's buffering and
 * upload.
 */
package com.dallenia.fozhu.report;

import com.dallenia.basic.CommProto;

public class MyDeviceConnectSTManager extends BaseSTManager {

    private static final String TAG = MyDeviceConnectSTManager.class.getSimpleName();

    private static MyDeviceConnectSTManager sInstance;

    private MyDeviceConnectSTManager() {
        // With 0, any buffered message exceeds the count, so each reportStatInfo call writes to
        // the table at once.
        mLogCount = 0;
        LIMIT = 99;
    }

    public static synchronized MyDeviceConnectSTManager getInstance() {
        if (sInstance == null) {
            sInstance = new MyDeviceConnectSTManager();
        }
        return sInstance;
    }

    @Override
    public CommProto.STAT_TYPE getSTType() {
        return CommProto.STAT_TYPE.ST_MyDeviceConnect;
    }
}
