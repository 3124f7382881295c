/* Stand-in for DialogPlusBuilder (com.orhanobut.dialogplus.DialogPlusBuilder, shrunk to com.d.a.b),
 * made by a_2.a(Context). Shrunk setters: a(e) = setContentHolder, a(View) = setFooter,
 * b(View) = setHeader, a(boolean) = setCancelable, b(boolean) = setExpanded, a(boolean, int) =
 * setExpanded(expanded, contentHeight), b(int) = setGravity, a(int) = setContentBackgroundResource,
 * a(BaseAdapter) = setAdapter, a(j) = setOnClickListener, a(m) = setOnItemClickListener,
 * a() = create. */
package com.d.a;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class b {

    final Context context;
    e holder;
    View header;
    View footer;
    BaseAdapter adapter;
    boolean cancelable = true;
    boolean expanded;
    int contentHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    int gravity = Gravity.BOTTOM;
    int contentBackgroundResource = android.R.color.white;
    j onClickListener;
    m onItemClickListener;

    b(Context context) {
        this.context = context;
    }

    public b a(e holder) {
        this.holder = holder;
        return this;
    }

    public b a(View footer) {
        this.footer = footer;
        return this;
    }

    public b b(View header) {
        this.header = header;
        return this;
    }

    public b a(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public b b(boolean expanded) {
        this.expanded = expanded;
        return this;
    }

    public b a(boolean expanded, int contentHeight) {
        this.expanded = expanded;
        this.contentHeight = contentHeight;
        return this;
    }

    public b b(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public b a(int resource) {
        this.contentBackgroundResource = resource;
        return this;
    }

    public b a(BaseAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public b a(j listener) {
        this.onClickListener = listener;
        return this;
    }

    public b a(m listener) {
        this.onItemClickListener = listener;
        return this;
    }

    public a_2 a() {
        if (holder == null) {
            holder = new g();
        }
        return new a_2(this);
    }
}
