/*
 * Binds the four views of a GxtimelineAdapter row holder from an inflated item view, then releases
 * them again on unbind. It follows the ButterKnife binder pattern.
 */
package com.dallenia.fozhu.impl.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallenia.fozhu.R;

public class GxtimelineAdapter$ViewHolder_ViewBinding<T extends GxtimelineAdapter.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public GxtimelineAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType looks up each id under source and casts the view to the given
        // class. The quoted field name appears in the error it throws when a view is missing or
        // has the wrong type.
        target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
        target.expandOrCollapse = Utils.findRequiredViewAsType(source, R.id.tv_expand_or_collapse, "field 'expandOrCollapse'", TextView.class);
        target.civ = Utils.findRequiredViewAsType(source, R.id.headerIcon, "field 'civ'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind fails here because the first one cleared target. Nulling the fields
        // keeps the holder from retaining its views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.date = null;
        target.content = null;
        target.expandOrCollapse = null;
        target.civ = null;

        this.target = null;
    }
}
