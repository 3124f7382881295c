/*
 * Binds four view fields of a QuanziFragment and routes clicks on to_fabu to the fragment's
 * onClick, then undoes both in unbind. The clicked view is held in a field so that unbind can
 * remove its listener later. DebouncingOnClickListener hands each accepted click to doClick, which
 * forwards the clicked view to target.onClick.
 */
package com.dallenia.fozhu.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.fozhu.R;

public class QuanziFragment_ViewBinding<T extends QuanziFragment> implements Unbinder {
    protected T target;

    private View view2131297529;

    @UiThread
    public QuanziFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mCoolRefreshView = Utils.findRequiredViewAsType(source, R.id.mCoolRefreshView, "field 'mCoolRefreshView'", CoolRefreshView.class);
        // mQuanzi_header is bound as a plain View through findRequiredView, so no type check is
        // made, unlike the other three fields.
        target.mQuanzi_header = Utils.findRequiredView(source, R.id.quanzi_header, "field 'mQuanzi_header'");
        target.mSearchBar = Utils.findRequiredViewAsType(source, R.id.rl_searchpanel, "field 'mSearchBar'", Toolbar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerview, "field 'mRecyclerView'", RecyclerView.class);
        view2131297529 = Utils.findRequiredView(source, R.id.to_fabu, "method 'onClick'");
        view2131297529.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mCoolRefreshView = null;
        target.mQuanzi_header = null;
        target.mSearchBar = null;
        target.mRecyclerView = null;

        // The listener is cleared before the field is nulled, so the button no longer keeps the
        // fragment reachable through the anonymous listener.
        view2131297529.setOnClickListener(null);
        view2131297529 = null;

        this.target = null;
    }
}
