/* Stand-in for DialogPlus's ListHolder (com.orhanobut.dialogplus.ListHolder, shrunk to com.d.a.g):
 * the dialog content is a ListView over the builder's adapter, with the header and footer added as
 * the list's header and footer views. */
package com.d.a;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class g implements e {

    private ListView listView;
    private View header;
    private View footer;
    private BaseAdapter adapter;
    private int backgroundResource;

    public g() {
    }

    @Override
    public View a() {
        return listView;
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
        this.adapter = adapter;
    }

    @Override
    public void setBackgroundResource(int resource) {
        backgroundResource = resource;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        listView = new ListView(inflater.getContext());
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.setCacheColorHint(Color.TRANSPARENT);
        if (backgroundResource != 0) {
            listView.setBackgroundResource(backgroundResource);
        }
        if (header != null) {
            listView.addHeaderView(header);
        }
        if (footer != null) {
            listView.addFooterView(footer);
        }
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
        return listView;
    }

    @Override
    public void setOnItemClickListener(final a_2 dialog, final m listener) {
        if (listView == null) {
            return;
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener == null) {
                    return;
                }
                listener.onItemClick(dialog, parent.getItemAtPosition(position), view,
                        position - listView.getHeaderViewsCount());
            }
        });
    }
}
