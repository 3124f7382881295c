/*
 * Connects a UserGuideActivity's view fields to views found under a source view, and wires the
 * start view's click to the activity's start(). The constructor does every lookup, and Utils
 * throws if a required view is missing. unbind() reverses the work, and the binding holds the
 * target reference until unbind() clears it.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallenia.fozhu.R;

public class UserGuideActivity_ViewBinding<T extends UserGuideActivity> implements Unbinder {
    protected T target;

    /**
     * Kept apart from the target's mStart so that unbind() can still remove the click listener
     * after that field has been nulled.
     */
    private View startView;

    @UiThread
    public UserGuideActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.guide_vp_whatsnew, "field 'mViewPager'", ViewPager.class);
        target.mPage0 = Utils.findRequiredViewAsType(source, R.id.page0, "field 'mPage0'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.start, "field 'mStart' and method 'start'");
        target.mStart = view;
        startView = view;
        // The listener is debounced, so taps that arrive together fire start() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.start();
            }
        });
        target.mPage1 = Utils.findRequiredViewAsType(source, R.id.page1, "field 'mPage1'", ImageView.class);
        target.mPage2 = Utils.findRequiredViewAsType(source, R.id.page2, "field 'mPage2'", ImageView.class);
        target.mPage3 = Utils.findRequiredViewAsType(source, R.id.page3, "field 'mPage3'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind() finds target null and throws, so each binding can be unbound only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mViewPager = null;
        target.mPage0 = null;
        target.mStart = null;
        target.mPage1 = null;
        target.mPage2 = null;
        target.mPage3 = null;

        startView.setOnClickListener(null);
        startView = null;

        this.target = null;
    }
}
