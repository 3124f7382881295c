/*
 * Buffers protobuf stat messages in memory, saves them as byte arrays in a shared database table
 * keyed by the stat type's name, and uploads them in batches through a SystemEngine. The
 * constructor registers a callback with the engine, so upload results come back into
 * onStatReportSuccess or onStatReportFail. mReportIds keeps at most one stored batch in flight: it
 * is set when a batch is sent and cleared by either callback. Subclasses supply getSTType and may
 * change mLogCount and LIMIT in their constructors, which run after this one.
 */
package com.dallenia.fozhu.report;

import com.google.protobuf.GeneratedMessageV3;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.fozhu.manager.CommonDatabaseHelper;
import com.dallenia.fozhu.manager.ThreadManager;
import com.dallenia.fozhu.protocol.SystemCallback;
import com.dallenia.fozhu.protocol.SystemEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseSTManager implements STListener {
    /**
     * Passed both as the threshold to isStatLogOverLimit and as the batch size to loadStatLog.
     */
    protected int LIMIT = 50;
    /**
     * reportStatInfo writes the buffer to the table once its size exceeds this; with 10, the 11th
     * buffered message triggers the write.
     */
    protected int mLogCount = 10;
    protected SystemEngine mEngine;
    protected StatCbk mStatCbk;
    protected List<GeneratedMessageV3> businessLogs;
    protected CommonDatabaseHelper mTable;
    // ids of the stored logs currently being reported; null when no report is pending
    protected List<Long> mReportIds;

    public BaseSTManager() {
        mEngine = new SystemEngine();
        mStatCbk = new StatCbk();
        mEngine.register(mStatCbk);
        // Synchronized because worker threads add to this list while writeToDB copies from it and
        // removes from it.
        businessLogs = Collections.synchronizedList(new ArrayList<GeneratedMessageV3>());
        mTable = CommonDatabaseHelper.getInstance();
    }

    public String getSTTypeName() {
        return getSTType().name();
    }

    public void writeToDB() {
        try {
            if (businessLogs != null) {
                List<byte[]> data = new ArrayList<>();
                // Saves a snapshot, so messages added while the save runs stay in the buffer for
                // the next write.
                List<GeneratedMessageV3> tmp = new ArrayList<>(businessLogs);
                for (GeneratedMessageV3 message: tmp) {
                    data.add(message.toByteArray());
                }
                boolean success = CommonDatabaseHelper.getInstance().saveStatLog(getSTTypeName(), data);
                if (success) {
                    // If the save fails, the buffer is kept and retried on the next write.
                    businessLogs.removeAll(tmp);
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Runs on a worker thread and sends one stored batch of up to LIMIT rows if the table is over
     * the limit and no batch is pending.
     */
    public void report() {
        ThreadManager.executeOnSubThread(new Runnable() {
            @Override
            public void run() {
                boolean needReport = mTable.isStatLogOverLimit(getSTTypeName(), LIMIT);
                // A non-null mReportIds means an earlier batch is still waiting for its callback,
                // so this avoids sending the same rows twice.
                if (needReport && mReportIds == null) {
                    DataWrapper wrapper = mTable.loadStatLog(getSTTypeName(), LIMIT);
                    List<byte[]> contentList = wrapper.dataList;
                    // Returns before setting mReportIds, so an empty load leaves the guard open
                    // for the next call.
                    if (contentList == null || contentList.isEmpty()) {
                        return;
                    }
                    // Set before sending so the success callback knows which rows to delete.
                    mReportIds = wrapper.idList;
                    mEngine.statReport(getSTType(), contentList);
                }
            }
        });
    }

    @Override
    public void flush() {

    }

    /**
     * Buffers the message, writes to the table once the buffer is over mLogCount, then sends a
     * stored batch under the same rules as report.
     */
    public void reportStatInfo(final GeneratedMessageV3 stInfo) {
        ThreadManager.executeOnSubThread(new Runnable() {
            @Override
            public void run() {
                businessLogs.add(stInfo);
                if (businessLogs.size() > mLogCount) {
                    writeToDB();
                }

                boolean needReport = mTable.isStatLogOverLimit(getSTTypeName(), LIMIT);
                if (needReport && mReportIds == null) {
                    DataWrapper wrapper = mTable.loadStatLog(getSTTypeName(), LIMIT);
                    List<byte[]> contentList = wrapper.dataList;
                    if (contentList == null || contentList.isEmpty()) {
                        return;
                    }
                    mReportIds = wrapper.idList;
                    mEngine.statReport(getSTType(), contentList);
                }
            }
        });
    }

    /**
     * Sends one message straight away, bypassing the buffer, the table and the pending-batch
     * guard.
     */
    public void reportRealTime(final GeneratedMessageV3 stInfo) {
        if (stInfo == null) {
            return;
        }
        ThreadManager.executeOnSubThread(new Runnable() {
            @Override
            public void run() {
                List<byte[]> stInfos = new ArrayList<>();
                stInfos.add(stInfo.toByteArray());
                mEngine.statReport(getSTType(), stInfos);
            }
        });
    }

    /**
     * Deletes the rows of the pending batch on a worker thread, then clears the guard so the next
     * batch can be sent.
     */
    protected void onStatReportSuccess(InterfaceProto.ResponseItem resp) {
        if (mReportIds == null) {
            return;
        }
        ThreadManager.executeOnSubThread(new Runnable() {
            @Override
            public void run() {
                mTable.deleteStatLogByIds(mReportIds);
                mReportIds = null;
            }
        });
    }

    /**
     * Clears the guard without deleting, so the same rows are loaded and sent again on a later
     * report.
     */
    protected void onStatReportFail() {
        ThreadManager.executeOnSubThread(new Runnable() {
            @Override
            public void run() {
                mReportIds = null;
            }
        });
    }

    @Override
    public GeneratedMessageV3 getSTStruct() {
        return null;
    }

    /**
     * Forwards engine callbacks to the overridable methods; the error number is dropped.
     */
    private class StatCbk extends SystemCallback.Stub {

        @Override
        public void onStatReportSuccess(InterfaceProto.ResponseItem resp) {
            BaseSTManager.this.onStatReportSuccess(resp);
        }

        @Override
        public void onStatReportFail(int errNo) {
            BaseSTManager.this.onStatReportFail();
        }
    }

    /**
     * Ids and payloads of rows loaded from the stat log table.
     */
    public static class DataWrapper {
        public List<Long> idList;
        public List<byte[]> dataList;
    }
}
