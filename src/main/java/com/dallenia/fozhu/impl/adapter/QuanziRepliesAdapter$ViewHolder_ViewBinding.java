/*
 * Binds the row views of a QuanziRepliesAdapter.ViewHolder. The constructor finds each required
 * view by id in the row and stores it on the holder. unbind clears the same fields and releases
 * the holder, after which it cannot be called again.
 */
package com.dallenia.fozhu.impl.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallenia.fozhu.R;

public class QuanziRepliesAdapter$ViewHolder_ViewBinding<T extends QuanziRepliesAdapter.ViewHolder>
        implements Unbinder {
    /**
     * Kept until unbind; null marks bindings that have already been released.
     */
    protected T target;

    @UiThread
    public QuanziRepliesAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
        target.mcov_list = Utils.findRequiredViewAsType(source, R.id.cov_list, "field 'mcov_list'", TextView.class);
        target.mDes = Utils.findRequiredViewAsType(source, R.id.des, "field 'mDes'", TextView.class);
        target.mzan = Utils.findRequiredViewAsType(source, R.id.zan, "field 'mzan'", TextView.class);
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", ImageView.class);
        target.mRoot = Utils.findRequiredViewAsType(source, R.id.q_root, "field 'mRoot'", RelativeLayout.class);
        target.mLine = Utils.findRequiredView(source, R.id.q_line, "field 'mLine'");
        // mReplythis and mLine are only toggled for visibility and click handling, so no type
        // check is done.
        target.mReplythis = Utils.findRequiredView(source, R.id.replythis, "field 'mReplythis'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Throws if unbind runs twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mName = null;
        target.mTime = null;
        target.mcov_list = null;
        target.mDes = null;
        target.mzan = null;
        target.mAvatar = null;
        target.mRoot = null;
        target.mLine = null;
        target.mReplythis = null;

        this.target = null;
    }
}
