/*
 * Binds the three views of QuanziActivity into its fields after the title bar binder has bound its
 * own, and on unbind clears them again. Each lookup throws if the view id is missing or has
 * another type, and the quoted field name goes into that error.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.fozhu.R;

public class QuanziActivity_ViewBinding<T extends QuanziActivity> extends TitleBarActivity_ViewBinding<T> {
    @UiThread
    public QuanziActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.coolRefreshView = Utils.findRequiredViewAsType(source, R.id.mCoolRefreshView, "field 'coolRefreshView'", CoolRefreshView.class);
        target.mSortingMenu = Utils.findRequiredViewAsType(source, R.id.sorting, "field 'mSortingMenu'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerview, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // The target is held in a local so that its fields can still be nulled through it after
        // super.unbind() runs.
        T target = this.target;

        super.unbind();

        target.coolRefreshView = null;
        target.mSortingMenu = null;
        target.mRecyclerView = null;
    }
}
