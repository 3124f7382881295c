/*
 * Binds the refresh view and the recycler list of a TempleItemsActivity from a source view into
 * its fields. unbind clears both fields and drops the stored target. A second unbind therefore
 * finds a null target and throws.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.fozhu.R;

public class TempleItemsActivity_ViewBinding<T extends TempleItemsActivity> implements Unbinder {
    /**
     * The target is held until unbind, and subclasses read it there.
     */
    protected T target;

    @UiThread
    public TempleItemsActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.coolRefreshView = Utils.findRequiredViewAsType(source, R.id.mCoolRefreshView, "field 'coolRefreshView'", CoolRefreshView.class);
        target.dragRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerview, "field 'dragRecyclerView'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind after the bindings have been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.coolRefreshView = null;
        target.dragRecyclerView = null;

        // Dropping the target stops the binding from keeping the activity reachable.
        this.target = null;
    }
}
