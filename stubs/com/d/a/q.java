/* Stand-in for DialogPlus's ViewHolder (com.orhanobut.dialogplus.ViewHolder, shrunk to com.d.a.q):
 * the dialog content is a given view or a layout inflated when the dialog is made, between the
 * header and the footer. An adapter is not used. */
package com.d.a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class q implements e {

    private final int layoutId;
    private View contentView;
    private View header;
    private View footer;
    private int backgroundResource;

    public q(View contentView) {
        this.contentView = contentView;
        this.layoutId = 0;
    }

    public q(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public View a() {
        return contentView;
    }

    @Override
    public void addHeader(View view) {
        header = view;
    }

    @Override
    public void addFooter(View view) {
        footer = view;
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
    }

    @Override
    public void setBackgroundResource(int resource) {
        backgroundResource = resource;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        LinearLayout container = new LinearLayout(inflater.getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (backgroundResource != 0) {
            container.setBackgroundResource(backgroundResource);
        }
        if (contentView == null) {
            contentView = inflater.inflate(layoutId, container, false);
        } else if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        if (header != null) {
            container.addView(header);
        }
        container.addView(contentView);
        if (footer != null) {
            container.addView(footer);
        }
        return container;
    }

    @Override
    public void setOnItemClickListener(a_2 dialog, m listener) {
    }
}
