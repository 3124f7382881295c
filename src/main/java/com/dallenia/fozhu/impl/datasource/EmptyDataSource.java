/*
 * Serves a list of strings after a delay and queries nothing. refresh asks for page 1 and loadMore
 * asks for the page after mPage, and both go through getRequestHandle. Its TimerTask later updates
 * mPage or mHasNext and then calls sender.sendData, so hasMore can only turn false once a delayed
 * load has finished.
 */
package com.dallenia.fozhu.impl.datasource;

import android.support.annotation.NonNull;

import com.quanetor.common.utils.ULog;
import com.shizhefei.a.a_2;
import com.shizhefei.a.m;
import com.shizhefei.a.n;
import com.dallenia.fozhu.manager.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class EmptyDataSource implements a_2<List<String>> {

    /**
     * Holds the single placeholder entry that the constructor adds, and page 1 sends this same
     * instance rather than a copy.
     */
    List<String> list = new ArrayList<>();
    private int mPage = 1;
    private boolean mHasNext = true;

    public EmptyDataSource() {
        list.add("wuliao");
    }

    @Override
    public m refresh(n<List<String>> pageLoader) throws Exception {
        // mHasNext is reset only here, so hasMore answers true again until a later page comes back
        // empty.
        mHasNext = true;
        ULog.d("EmptyDataSource", "refresh");
        return getRequestHandle(pageLoader, 1);
    }

    @Override
    public m loadMore(n<List<String>> pageLoader) throws Exception {
        ULog.d("EmptyDataSource", "loadMore");
        return getRequestHandle(pageLoader, mPage + 1);
    }

    @NonNull
    private m getRequestHandle(final n<List<String>> sender, final int page) {
        // Delayed fake load: the first page returns the placeholder list, later pages are empty
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                ULog.d("EmptyDataSource", "sender.page:" + page);
                List<String> data;
                if (page == 1) {
                    data = list;
                } else {
                    data = new ArrayList<>();
                }

                // Only page 1 has data. So refresh gives mPage 1, then loadMore asks for page 2,
                // which arrives empty, sets mHasNext false and leaves mPage at 1.
                if (data.size() == 0) {
                    mHasNext = false;
                } else {
                    mPage = page;
                }

                sender.sendData(data);

            }
        };
        // The list is sent 2000 ms after this call, from the timer that ThreadManager.getTimer()
        // returns.
        ThreadManager.getTimer().schedule(task, 2000);

        // isRunning always answers false and cancle has an empty body.
        return new m() {

            @Override
            public boolean isRunning() {
                return false;
            }

            @Override
            public void cancle() {
            }
        };
    }

    @Override
    public boolean hasMore() {
        ULog.d("EmptyDataSource", "hasMore.mHasNext" + mHasNext);
        return mHasNext;
    }
}
