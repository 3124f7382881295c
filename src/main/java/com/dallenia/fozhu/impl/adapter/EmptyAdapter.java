/*
 * Binds a list of strings to item_empty rows, putting each string into the tv_time text view.
 * notifyDataChanged replaces or appends to the list and refreshes everything, and getData,
 * getData_2 and isEmpty read the same list.
 */
package com.dallenia.fozhu.impl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.a.b_2;
import com.shizhefei.b.a_2;
import com.dallenia.fozhu.R;

import java.util.ArrayList;
import java.util.List;

public class EmptyAdapter extends a_2 implements b_2<List<String>> {

    protected List<String> list = new ArrayList<>();
    private Context mContext;

    @Override
    public List<String> getData() {
        return getData_2();
    }

    public EmptyAdapter(Context context) {

        mContext = context;
    }

    /**
     * Keeps the caller's list by reference, so later notifyDataChanged calls clear and fill that
     * list; mContext stays null with this constructor.
     */
    public EmptyAdapter(List<String> data) {
        this.list = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
        // The empty braces make an anonymous subclass, which the cast in onBindViewHolderHF
        // accepts.
        return new EmptyAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_empty, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolderHF(RecyclerView.ViewHolder holder, int position) {
        String item = list.get(position);
        ViewHolder viewHolder = (EmptyAdapter.ViewHolder) holder;
        viewHolder.mTime.setText(item);
    }

    @Override
    public int getItemCountHF() {
        return list.size();
    }

    @Override
    public void notifyDataChanged(List<String> list, boolean Firstreload) {
        if (list.size() < 0)
            return;
        // With Firstreload true the list is cleared first, so ["a","b"] followed by a reload with
        // ["c"] leaves just ["c"]; otherwise the rows are appended.
        if (Firstreload)
            this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public List<String> getData_2() {
        return list;
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTime;

        public ViewHolder(View itemView) {
            super(itemView);
            mTime = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
