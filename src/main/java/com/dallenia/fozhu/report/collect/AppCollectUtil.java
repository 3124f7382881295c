package com.dallenia.fozhu.report.collect;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quanetor.common.utils.ULog;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the user's behaviour: the pages entered and left (with the time spent on them) and the
 * views tapped. Like the interface statistics of BaseModuleEngine, the records are only logged.
 */
public class AppCollectUtil {

    private static final String TAG = "AppCollectUtil";

    private static volatile AppCollectUtil sInstance;

    /**
     * Page key → when it was entered (elapsed realtime).
     */
    private final Map<String, Long> mEnterTimes = new HashMap<String, Long>();

    public static AppCollectUtil getInstance() {
        if (sInstance == null) {
            synchronized (AppCollectUtil.class) {
                if (sInstance == null) {
                    sInstance = new AppCollectUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * Called from every screen; the records are only logged, so nothing is kept.
     */
    public void init(Application application) {
    }

    /**
     * One page event. page identifies the page instance, title is its shown title (may be null),
     * extra any further text (may be null), enter tells entering from leaving, type is 1 (enter)
     * or 2 (leave). Leaving records the time spent since the matching enter.
     */
    public synchronized void activityDataCollect(String page, String title, String extra, boolean enter,
                                                 Activity activity, int type) {
        String name = activity == null ? page : activity.getClass().getSimpleName();
        StringBuilder sb = new StringBuilder();
        sb.append(enter ? "enter " : "leave ").append(name);
        if (title != null) {
            sb.append(" title:").append(title);
        }
        if (extra != null) {
            sb.append(" extra:").append(extra);
        }
        sb.append(" type:").append(type);
        long now = SystemClock.elapsedRealtime();
        if (enter) {
            mEnterTimes.put(page, now);
        } else {
            Long start = mEnterTimes.remove(page);
            if (start != null) {
                sb.append(" stay:").append(now - start).append("ms");
            }
        }
        ULog.d(TAG, sb.toString());
    }

    /**
     * Records a tap (a finger lifted) on the innermost clickable view under it.
     */
    public void recognizeViewEvent(MotionEvent event, View root, Activity activity) {
        if (event == null || root == null || event.getActionMasked() != MotionEvent.ACTION_UP) {
            return;
        }
        View target = findClickable(root, (int) event.getX(), (int) event.getY());
        if (target == null) {
            return;
        }
        ULog.d(TAG, "click " + (activity == null ? "" : activity.getClass().getSimpleName())
                + " view:" + viewName(target));
    }

    private static View findClickable(View view, int x, int y) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect) || !rect.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findClickable(group.getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        return view.isClickable() ? view : null;
    }

    private static String viewName(View view) {
        if (view.getId() != View.NO_ID) {
            try {
                return view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                // an id made at run time has no name
            }
        }
        return view.getClass().getSimpleName();
    }
}
