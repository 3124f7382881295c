/*
 * Singleton stat manager for the ST_ScannerReport type. It keeps the base defaults of mLogCount 10
 * and LIMIT 50, so messages are written to the table on the 11th buffered one. It sends stored
 * batches under the base rules, and it logs the response's error field on success.
 */
package com.dallenia.fozhu.report;

import com.quanetor.common.utils.ULog;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.InterfaceProto;

public class ScannerSTManager extends BaseSTManager {

    private static final String TAG = "ScannerSTManager";

    private static ScannerSTManager sInstance;

    private ScannerSTManager() {

    }

    public static synchronized ScannerSTManager getInstance() {
        if (sInstance == null) {
            sInstance = new ScannerSTManager();
        }
        return sInstance;
    }

    @Override
    public CommProto.STAT_TYPE getSTType() {
        return CommProto.STAT_TYPE.ST_ScannerReport;
    }

    @Override
    protected void onStatReportSuccess(InterfaceProto.ResponseItem resp) {
        // The base call only schedules deletion on a worker thread, so this log may run before the
        // rows are removed.
        super.onStatReportSuccess(resp);
        ULog.i(TAG, "onStatReportSuccess, error: " + resp.getErr().toString());
    }

    @Override
    protected void onStatReportFail() {
        super.onStatReportFail();
    }

}
