/* Stand-in for ImmersionBar 2 (com.gyf.barlibrary.ImmersionBar): a plain version over the window's
 * flags and bar colours. One instance per activity (or fragment) keeps its settings until
 * destroy(); init() applies them: the content is laid out under a status bar of the chosen colour
 * (transparent by default), with dark status-bar icons when asked, the status bar hidden or shown,
 * the window resized for the keyboard when asked, and the title bar pushed down by the status bar's
 * height. */
package com.gyf.barlibrary;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

public class ImmersionBar {

    private static final Map<Object, ImmersionBar> INSTANCES = new WeakHashMap<>();

    private final Object owner;
    private final Activity activity;
    private int statusBarColor = Color.TRANSPARENT;
    private Integer navigationBarColor;
    private boolean darkFont;
    private BarHide barHide = BarHide.FLAG_SHOW_BAR;
    private boolean keyboardEnable;
    private View titleBarView;
    private View titleBarApplied;

    private ImmersionBar(Object owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return of(activity, activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        return of(fragment, fragment.getActivity());
    }

    private static synchronized ImmersionBar of(Object owner, Activity activity) {
        ImmersionBar bar = INSTANCES.get(owner);
        if (bar == null) {
            bar = new ImmersionBar(owner, activity);
            INSTANCES.put(owner, bar);
        }
        return bar;
    }

    /** Status and navigation bar colour, a colour resource. */
    public ImmersionBar barColor(int colorRes) {
        int color = ContextCompat.getColor(activity, colorRes);
        statusBarColor = color;
        navigationBarColor = color;
        return this;
    }

    /** Status bar colour, a colour resource. */
    public ImmersionBar statusBarColor(int colorRes) {
        statusBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    /** Dark status bar icons (for light bars). */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        darkFont = isDarkFont;
        return this;
    }

    /** statusAlpha darkens the bar only where dark icons are not supported; they are here. */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        return statusBarDarkFont(isDarkFont);
    }

    public ImmersionBar hideBar(BarHide barHide) {
        this.barHide = barHide;
        return this;
    }

    /** Resize the window for the soft keyboard, as the content lies under the status bar. */
    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    /** The view that init() pushes below the status bar (once). */
    public ImmersionBar titleBar(View view) {
        titleBarView = view;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (darkFont) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (barHide == BarHide.FLAG_HIDE_STATUS_BAR) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(statusBarColor);
        if (navigationBarColor != null) {
            window.setNavigationBarColor(navigationBarColor);
        }
        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (titleBarView != null && titleBarView != titleBarApplied) {
            setTitleBar(activity, titleBarView);
            titleBarApplied = titleBarView;
        }
    }

    public void destroy() {
        synchronized (ImmersionBar.class) {
            INSTANCES.remove(owner);
        }
    }

    /** Adds the status bar's height to the view's top padding and to its height. */
    public static void setTitleBar(final Activity activity, final View view) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT || lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    lp.height = view.getHeight() + getStatusBarHeight(activity);
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(activity),
                        view.getPaddingRight(), view.getPaddingBottom());
                    view.setLayoutParams(lp);
                }
            });
        } else {
            lp.height += getStatusBarHeight(activity);
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(activity),
                view.getPaddingRight(), view.getPaddingBottom());
            view.setLayoutParams(lp);
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
