/*
 * Binds the four view fields of a PaihangbangFragment from a source view and nulls them again in
 * unbind. Each id is looked up with Utils.findRequiredViewAsType, which fails when a view is
 * missing or has the wrong type. The target is kept so that unbind can clear the same fields.
 */
package com.dallenia.fozhu.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.fozhu.R;

public class PaihangbangFragment_ViewBinding<T extends PaihangbangFragment> implements Unbinder {
    protected T target;

    @UiThread
    public PaihangbangFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mCoolRefreshView = Utils.findRequiredViewAsType(source, R.id.mCoolRefreshView, "field 'mCoolRefreshView'", CoolRefreshView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerview, "field 'mRecyclerView'", RecyclerView.class);
        target.mPcount = Utils.findRequiredViewAsType(source, R.id.pcount, "field 'mPcount'", TextView.class);
        target.mAllCount = Utils.findRequiredViewAsType(source, R.id.allcount, "field 'mAllCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // unbind may run only once; a second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mCoolRefreshView = null;
        target.mRecyclerView = null;
        target.mPcount = null;
        target.mAllCount = null;

        this.target = null;
    }
}
