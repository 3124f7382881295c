/*
 * Finds the view with id content in GxContentFragment's inflated view and stores it as the
 * fragment's WebView; unbind() nulls it and forgets the fragment.
 */
package com.dallenia.fozhu.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallenia.fozhu.R;
import com.tencent.smtt.sdk.WebView;

/**
 * Binds the web view of GxContentFragment by id.
 */
public class GxContentFragment_ViewBinding<T extends GxContentFragment> implements Unbinder {
    protected T target;

    @UiThread
    public GxContentFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Throws when the id is missing, or when the view there is not this WebView class; the
        // exception message names the field.
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.content, "field 'mWebView'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mWebView = null;

        this.target = null;
    }
}
