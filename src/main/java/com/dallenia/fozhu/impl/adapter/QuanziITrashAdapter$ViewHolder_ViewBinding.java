/*
 * Binds the row views of a QuanziITrashAdapter.ViewHolder to its fields. The constructor looks up
 * each required view by id in the row and stores it on the holder. unbind nulls those same fields
 * again and drops the holder, so the pair must run in that order and unbind only once.
 */
package com.dallenia.fozhu.impl.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallenia.fozhu.R;

public class QuanziITrashAdapter$ViewHolder_ViewBinding<T extends QuanziITrashAdapter.ViewHolder>
        implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value means the bindings are already
     * gone.
     */
    protected T target;

    @UiThread
    public QuanziITrashAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // ButterKnife's required lookups fail at once if the item layout lacks an id or holds a
        // view of another type, so every id here must be present in the inflated row.
        target.mNodata = Utils.findRequiredViewAsType(source, R.id.nodata, "field 'mNodata'", TextView.class);
        target.mFabu = Utils.findRequiredViewAsType(source, R.id.fabu, "field 'mFabu'", Button.class);
        // mHasData and mLine are only shown or hidden, so they are looked up as plain View with no
        // type check.
        target.mHasData = Utils.findRequiredView(source, R.id.mHasData, "field 'mHasData'");
        target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
        target.mQuanzi_title = Utils.findRequiredViewAsType(source, R.id.quanzi_title, "field 'mQuanzi_title'", TextView.class);
        target.mDes = Utils.findRequiredViewAsType(source, R.id.des, "field 'mDes'", TextView.class);
        target.mTopic = Utils.findRequiredViewAsType(source, R.id.topic, "field 'mTopic'", TextView.class);
        target.mzan = Utils.findRequiredViewAsType(source, R.id.zan, "field 'mzan'", TextView.class);
        target.mpinglun = Utils.findRequiredViewAsType(source, R.id.pinglun, "field 'mpinglun'", TextView.class);
        target.mthum = Utils.findRequiredViewAsType(source, R.id.thum, "field 'mthum'", ImageView.class);
        target.mRoot = Utils.findRequiredViewAsType(source, R.id.q_root, "field 'mRoot'", RelativeLayout.class);
        target.mLine = Utils.findRequiredView(source, R.id.q_line, "field 'mLine'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mNodata = null;
        target.mFabu = null;
        target.mHasData = null;
        target.mTime = null;
        target.mQuanzi_title = null;
        target.mDes = null;
        target.mTopic = null;
        target.mzan = null;
        target.mpinglun = null;
        target.mthum = null;
        target.mRoot = null;
        target.mLine = null;

        this.target = null;
    }
}
