/*
 * Connects HistoryActivity's bound fields and refresh button to the views in its layout, and
 * undoes this on unbind. The constructor looks up each required view by id and wires a debounced
 * click on the refresh view to target.re(); unbind clears the same fields and removes that
 * listener.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.fozhu.R;

public class HistoryActivity_ViewBinding<T extends HistoryActivity> extends TitleBarActivity_ViewBinding<T> {

    @UiThread
    @SuppressWarnings("unused")
    public HistoryActivity_ViewBinding(final T target, View source) {
        super(target, source);

        View view;
        target.coolRefreshView = Utils.findRequiredViewAsType(source, R.id.mCoolRefreshView, "field 'coolRefreshView'", CoolRefreshView.class);
        target.mEmpty = Utils.findRequiredView(source, R.id.empty_, "field 'mEmpty'");
        view = Utils.findRequiredView(source, R.id.refresh, "method 're'");
        refreshView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.re();
            }
        });
    }

    @Override
    public void unbind() {
        // Copied before super.unbind() so the fields below can still be cleared, whatever the
        // superclass does with this.target.
        T target = this.target;
        super.unbind();

        target.coolRefreshView = null;
        target.mEmpty = null;
        refreshView.setOnClickListener(null);
        refreshView = null;
    }

    /**
     * Kept so that unbind can remove the click listener set in the constructor.
     */
    private View refreshView;
}
