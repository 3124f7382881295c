/* Stand-in for AppMsg (com.devspark.appmsg.AppMsg, shrunk to com.a.a.a_2): an in-layout message bar
 * shown at the top of the activity's content, one at a time in the order shown, each removed after
 * its duration (never for LENGTH_STICKY) or when cancelled. The layout given to makeText must hold
 * a TextView @android:id/message, which gets the text; the view's background is the style's.
 * a(Activity, CharSequence, a_3[, int layoutId]) = makeText, a() = show, a(int) = setDuration,
 * c() = cancel, e() = getView; a_3 = AppMsg.Style(duration, background resource). */
package com.a.a;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.LinkedList;

public class a_2 {

    public static final int LENGTH_SHORT = 3000;
    public static final int LENGTH_LONG = 5000;
    public static final int LENGTH_STICKY = -1;

    /** AppMsg.Style: how long a message stays and its background resource. */
    public static class a_3 {
        final int duration;
        final int background;

        public a_3(int duration, int background) {
            this.duration = duration;
            this.background = background;
        }
    }

    private static final LinkedList<a_2> sQueue = new LinkedList<>();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private View view;
    private int duration;
    private final Runnable removeRunnable = new Runnable() {
        @Override
        public void run() {
            c();
        }
    };

    private a_2(Activity activity) {
        this.activity = activity;
    }

    public static a_2 a(Activity activity, CharSequence text, a_3 style, int layoutId) {
        View v = LayoutInflater.from(activity).inflate(layoutId, null);
        return make(activity, text, style, v);
    }

    public static a_2 a(Activity activity, CharSequence text, a_3 style) {
        TextView tv = new TextView(activity);
        tv.setId(android.R.id.message);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = (int) (activity.getResources().getDisplayMetrics().density * 12);
        tv.setPadding(pad, pad, pad, pad);
        return make(activity, text, style, tv);
    }

    private static a_2 make(Activity activity, CharSequence text, a_3 style, View v) {
        a_2 msg = new a_2(activity);
        v.setBackgroundResource(style.background);
        TextView tv = (TextView) v.findViewById(android.R.id.message);
        tv.setText(text);
        msg.view = v;
        msg.duration = style.duration;
        return msg;
    }

    /** setDuration */
    public void a(int duration) {
        this.duration = duration;
    }

    /** getView */
    public View e() {
        return view;
    }

    /** show: queued behind any message still shown. */
    public void a() {
        if (sQueue.contains(this)) {
            return;
        }
        sQueue.add(this);
        if (sQueue.peek() == this) {
            display();
        }
    }

    private void display() {
        if (activity.isFinishing()) {
            sQueue.remove(this);
            showNext();
            return;
        }
        if (view.getParent() == null) {
            activity.addContentView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        if (duration != LENGTH_STICKY) {
            sHandler.postDelayed(removeRunnable, duration);
        }
    }

    /** cancel: removes the message, shown or waiting. */
    public void c() {
        sHandler.removeCallbacks(removeRunnable);
        boolean wasShown = sQueue.peek() == this;
        sQueue.remove(this);
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        if (wasShown) {
            showNext();
        }
    }

    private static void showNext() {
        a_2 next = sQueue.peek();
        if (next != null) {
            next.display();
        }
    }
}
