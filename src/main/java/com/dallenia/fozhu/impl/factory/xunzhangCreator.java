package com.dallenia.fozhu.impl.factory;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quanetor.common.utils.GConstants;
import com.umeng.analytics.MobclickAgent;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.AccountManager;

/**
 * 勋章墙: the medals of the logged-in user's practice, earned at fixed marks of practice days and
 * of the count accumulated over all works (the same totals the Me tab shows). Like the Me tab's other
 * account entries, it sends a guest to phone login with the account analytics event.
 */
public class xunzhangCreator {

    private static final int[] DAY_MARKS = {7, 30, 100, 365};
    private static final int[] COUNT_MARKS = {10000, 100000, 1000000};

    public static void show(Activity activity) {
        AccountManager am = AccountManager.getInstance();
        if (!am.isUserLogined()) {
            MobclickAgent.onEvent(activity, GConstants.Event.E_My_Account);
            JumpUtil.jumpLogin(activity);
            return;
        }
        ModelProto.UserProfile user = am.getUser();
        int days = user.getDays();
        long count = 0;
        for (ModelProto.Work work : user.getWorkList()) {
            count += work.getCumulativeCount();
        }

        StringBuilder medals = new StringBuilder();
        for (int mark : DAY_MARKS) {
            medals.append(line("修行" + mark + "天", days >= mark));
        }
        for (int mark : COUNT_MARKS) {
            medals.append(line("累计" + (mark / 10000) + "万", count >= mark));
        }
        medals.append("\n已修行").append(days).append("天，累计").append(count);

        new MaterialDialog.Builder(activity)
                .title("勋章墙")
                .content(medals.toString())
                .positiveText("知道了")
                .show();
    }

    private static String line(String medal, boolean earned) {
        return (earned ? "★ " : "☆ ") + medal + (earned ? "  已获得" : "  未获得") + "\n";
    }
}
