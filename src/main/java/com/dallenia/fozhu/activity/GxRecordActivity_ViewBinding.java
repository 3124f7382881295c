/*
 * Looks up GxRecordActivity's views by id and sends clicks on two ids, iv_searchicon and
 * iv_searchicon_panel, to its onClickBack. The constructor fills the target's fields and keeps the
 * two clickable views. unbind clears those fields, removes both click listeners and drops the
 * target, so it can run only once after binding.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.fozhu.R;

public class GxRecordActivity_ViewBinding<T extends GxRecordActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null to detect a second call.
     */
    protected T target;

    private View searchIconView;
    private View searchIconPanelView;

    @UiThread
    public GxRecordActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;

        target.mCoolRefreshView = Utils.findRequiredViewAsType(source, R.id.mCoolRefreshView, "field 'mCoolRefreshView'", CoolRefreshView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerview, "field 'mRecyclerView'", RecyclerView.class);
        target.mSearchBar = Utils.findRequiredView(source, R.id.rl_searchpanel, "field 'mSearchBar'");
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
        target.mSearchBarBottomLine = Utils.findRequiredView(source, R.id.actionbarline, "field 'mSearchBarBottomLine'");

        // iv_searchicon is both a field and a click target, so one lookup serves both: it is cast
        // to ImageView for the field and then given the listener.
        view = Utils.findRequiredView(source, R.id.iv_searchicon, "field 'mSearchBarIcon' and method 'onClickBack'");
        target.mSearchBarIcon = Utils.castView(view, R.id.iv_searchicon, "field 'mSearchBarIcon'", ImageView.class);
        searchIconView = view;
        // ButterKnife's DebouncingOnClickListener drops repeated clicks fired in quick succession,
        // so a rapid double tap calls onClickBack once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBack();
            }
        });

        // The panel id is only a click target, so no field is assigned for it.
        view = Utils.findRequiredView(source, R.id.iv_searchicon_panel, "method 'onClickBack'");
        searchIconPanelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Because target is set to null at the end, a second unbind throws here instead of
        // touching the cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mCoolRefreshView = null;
        target.mRecyclerView = null;
        target.mSearchBar = null;
        target.mTitle = null;
        target.mSearchBarBottomLine = null;
        target.mSearchBarIcon = null;

        // Removing the listeners means the views no longer hold this binding or, through it, the
        // activity.
        searchIconView.setOnClickListener(null);
        searchIconView = null;
        searchIconPanelView.setOnClickListener(null);
        searchIconPanelView = null;

        this.target = null;
    }
}
