/*
 * Looks up the refresh view and the recycler view of GxLessonUserStatusActivity by id, after the
 * superclass does its own title-bar bindings, and clears those two fields again on unbind.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.fozhu.R;

public class GxLessonUserStatusActivity_ViewBinding<T extends GxLessonUserStatusActivity> extends TitleBarActivity_ViewBinding<T> {
    @UiThread
    public GxLessonUserStatusActivity_ViewBinding(T target, View source) {
        super(target, source);

        // findRequiredViewAsType throws if the id is absent or the view has another type, so a
        // layout that lacks either view fails at bind time rather than later.
        target.mCoolRefreshView = Utils.findRequiredViewAsType(source, R.id.mCoolRefreshView, "field 'mCoolRefreshView'", CoolRefreshView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerview, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        // The target is kept in a local before super.unbind(), so the two fields below are cleared
        // on the same object whatever the superclass does with its own reference.
        super.unbind();

        target.mCoolRefreshView = null;
        target.mRecyclerView = null;

    }
}
