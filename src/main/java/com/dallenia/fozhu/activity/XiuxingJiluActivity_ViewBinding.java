/*
 * Binds XiuxingJiluActivity's refresh view and recycler view by ID after the superclass
 * constructor, using findRequiredViewAsType, which throws if a view is missing or has another
 * type. unbind runs the superclass unbind, then nulls both fields.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.fozhu.R;

public class XiuxingJiluActivity_ViewBinding<T extends XiuxingJiluActivity> extends TitleBarActivity_ViewBinding<T> {
    @UiThread
    public XiuxingJiluActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.coolRefreshView = Utils.findRequiredViewAsType(source, R.id.mCoolRefreshView, "field 'coolRefreshView'", CoolRefreshView.class);
        target.dragRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerview, "field 'dragRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        target.coolRefreshView = null;
        target.dragRecyclerView = null;
    }
}
