package com.dallenia.fozhu.service;

import com.quanetor.common.utils.SharePrefUtil;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.manager.SyncManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Local content state: the works shown on the practice page, and per category the last content
 * version (checksum) the user has seen, against which the "new content" dots are judged.
 */
public class ContentService {

    /**
     * How many of the user's works the practice page shows; more are reached through "更多".
     */
    public static final int MAX_SHOW_IN_HOMEPAGE = 3;

    private static final String KEY_LAST_WORK_TIME = "key_last_work_time_";
    private static final String KEY_LAST_FANYIN_TIME = "key_last_fanyin_time_";

    /**
     * The first MAX_SHOW_IN_HOMEPAGE of the user's works in the order the full list
     * (UserWorksActivity) shows them, the profile's list reversed, each with today's bead counts
     * that are not synced yet added (as AccountManager.getCurrentWork does for the current work).
     * A new list each call, so the caller may change it.
     */
    public static List<ModelProto.Work> getWorksShowinIndex() {
        List<ModelProto.Work> works = AccountManager.getInstance().getUser().getWorkList();
        List<ModelProto.Work> result = new ArrayList<ModelProto.Work>();
        for (int i = works.size() - 1; i >= 0 && result.size() < MAX_SHOW_IN_HOMEPAGE; i--) {
            ModelProto.Work work = works.get(i);
            int localCnt = SyncManager.getInstance().getTodayLocalNumByWorkId(work.getId());
            if (localCnt != 0) {
                work = work.toBuilder().setCnt(work.getCnt() + localCnt).build();
            }
            result.add(work);
        }
        return result;
    }

    /**
     * "" until a version was stored for the category.
     */
    public static String getLastWorkTimeByCategoryId(int categoryId) {
        return SharePrefUtil.getString(KEY_LAST_WORK_TIME + categoryId, "");
    }

    public static void putLastWorkTimebyCategoryId(int categoryId, String time) {
        SharePrefUtil.putString(KEY_LAST_WORK_TIME + categoryId, time);
    }

    /**
     * "" until a version was stored for the category.
     */
    public static String getLastFanyinTimeByCategoryId(int categoryId) {
        return SharePrefUtil.getString(KEY_LAST_FANYIN_TIME + categoryId, "");
    }

    public static void putLastFanyinTimebyCategoryId(int categoryId, String time) {
        SharePrefUtil.putString(KEY_LAST_FANYIN_TIME + categoryId, time);
    }
}
