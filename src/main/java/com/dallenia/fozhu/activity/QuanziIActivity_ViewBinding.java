/*
 * Binds QuanziIActivity's refresh view and list from its layout when constructed, throwing if
 * either id is missing. unbind sets both fields back to null.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.fozhu.R;

public class QuanziIActivity_ViewBinding<T extends QuanziIActivity> extends TitleBarActivity_ViewBinding<T> {

    @UiThread
    public QuanziIActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.coolRefreshView = Utils.findRequiredViewAsType(source, R.id.mCoolRefreshView, "field 'coolRefreshView'", CoolRefreshView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerview, "field 'mRecyclerView'", RecyclerView.class);

    }

    @Override
    public void unbind() {
        // The target is read into a local before super.unbind(), so its fields can still be
        // cleared afterwards.
        T target = this.target;
        super.unbind();

        target.coolRefreshView = null;
        target.mRecyclerView = null;
    }
}
