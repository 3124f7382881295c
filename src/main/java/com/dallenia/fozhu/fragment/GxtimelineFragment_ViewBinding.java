/*
 * Fills the target fragment's two view fields from the layout when it is constructed, and clears
 * them in unbind, which may run only once.
 */
package com.dallenia.fozhu.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallenia.fozhu.R;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;

/**
 * Binds the list and its refresh view of GxtimelineFragment by id.
 */
public class GxtimelineFragment_ViewBinding<T extends GxtimelineFragment> implements Unbinder {
    protected T target;

    @UiThread
    public GxtimelineFragment_ViewBinding(T target, View source) {
        this.target = target;

        // The string names the field in the error raised when the id is absent or the view has
        // another type, so a layout change fails here.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerview, "field 'mRecyclerView'", RecyclerView.class);
        target.mCoolRefreshView = Utils.findRequiredViewAsType(source, R.id.mCoolRefreshView, "field 'mCoolRefreshView'", CoolRefreshView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.mCoolRefreshView = null;

        // Cleared last, so a second unbind meets the null check above and throws.
        this.target = null;
    }
}
