/*
 * Binds QuanziDetailQuestionActivity's refresh view and list from the layout and sends clicks on
 * the talk view to onClickHuida. unbind clears all of this again. findRequiredView throws when an
 * id is missing from the layout.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.fozhu.R;

public class QuanziDetailQuestionActivity_ViewBinding<T extends QuanziDetailQuestionActivity> extends TitleBarActivity_ViewBinding<T> {

    /**
     * Kept so that unbind can remove the click listener set on it.
     */
    private View talkView;
    @UiThread
    public QuanziDetailQuestionActivity_ViewBinding(final T target, View source) {
        super(target, source);

        target.coolRefreshView = Utils.findRequiredViewAsType(source, R.id.mCoolRefreshView, "field 'coolRefreshView'", CoolRefreshView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerview, "field 'mRecyclerView'", RecyclerView.class);
        View talkIcon = Utils.findRequiredView(source, R.id.talk, "method 'onClickHuida'");
        talkView = talkIcon;
        // DebouncingOnClickListener filters out rapid repeat clicks before doClick runs.
        talkIcon.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickHuida();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is read into a local before super.unbind(), so its fields can still be
        // cleared afterwards.
        T target = this.target;
        super.unbind();

        target.coolRefreshView = null;
        target.mRecyclerView = null;

        talkView.setOnClickListener(null);
        talkView = null;
    }
}
