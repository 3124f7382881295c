/*
 * Uploads interface stat messages directly from memory in batches and never uses the database
 * table. reportStatInfo is overridden to send once the buffer reaches mLogCount. report is
 * emptied, so stored rows are not uploaded from here. mReportIds is never set on this path, so the
 * base success and failure handlers have no batch to act on.
 */
package com.dallenia.fozhu.report;

import com.google.protobuf.GeneratedMessageV3;
import com.quanetor.common.utils.ULog;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.fozhu.manager.SplashManager;
import com.dallenia.fozhu.manager.ThreadManager;

import java.util.ArrayList;
import java.util.List;

public class NetworkSTManager extends BaseSTManager {

    private static final String TAG = NetworkSTManager.class.getSimpleName();

    private static NetworkSTManager sInstance;

    private NetworkSTManager() {
        // Buffer size is read from the splash settings once, when the singleton is built.
        mLogCount = SplashManager.getsInstance().getSetting().getInterfaceReportStackSize();
    }

    public static synchronized NetworkSTManager getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkSTManager();
        }
        return sInstance;
    }

    @Override
    public CommProto.STAT_TYPE getSTType() {
        return CommProto.STAT_TYPE.ST_InterFace;
    }

    @Override
    public void report() {

    }

    @Override
    public void reportStatInfo(final GeneratedMessageV3 stInfo) {
        // Any message other than a StatInterFace is dropped without buffering.
        if (!CommProto.StatInterFace.class.isInstance(stInfo)) {
            return;
        }
        ThreadManager.executeOnSubThread(new Runnable() {
            @Override
            public void run() {
                businessLogs.add(stInfo);
                // A non-positive setting falls back to 10.
                if (mLogCount <= 0) {
                    mLogCount = 10;
                }
                // Uses >=, so with 10 the 10th message triggers the send.
                if (businessLogs.size() >= mLogCount) {
                    List<GeneratedMessageV3> tmp = new ArrayList<>(businessLogs);
                    List<byte[]> contentList = new ArrayList<>(tmp.size());
                    for (GeneratedMessageV3 message: tmp) {
                        contentList.add(message.toByteArray());
                    }
                    mEngine.statReport(getSTType(), contentList);
                    // Cleared right after sending, whatever the result, so a failed batch is not
                    // resent.
                    businessLogs.clear();
                }
            }
        });
    }

    @Override
    protected void onStatReportSuccess(InterfaceProto.ResponseItem resp) {
        // mReportIds stays null in this subclass, so the base call returns early and only the log
        // line has effect.
        super.onStatReportSuccess(resp);
        ULog.i(TAG, "onStatReportSuccess, error: " + resp.getErr().toString());
    }

    @Override
    protected void onStatReportFail() {
        super.onStatReportFail();
    }

    @Override
    public void flush() {

    }
}
