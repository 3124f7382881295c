/*
 * Binds the label and check box of a JubaoAdapter row holder through ButterKnife lookups and nulls
 * them on unbind. A second unbind throws IllegalStateException because target is already cleared,
 * and each lookup throws if its id is missing or of another type.
 */
package com.dallenia.fozhu.impl.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallenia.fozhu.R;

public class JubaoAdapter$ViewHolder_ViewBinding<T extends JubaoAdapter.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public JubaoAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mName = Utils.findRequiredViewAsType(source, R.id.tv_txt, "field 'mName'", TextView.class);
        target.mCheckbox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'mCheckbox'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mName = null;
        target.mCheckbox = null;

        this.target = null;
    }
}
