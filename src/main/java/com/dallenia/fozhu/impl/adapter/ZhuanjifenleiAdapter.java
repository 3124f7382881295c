/*
 * Shows chanting categories as rows that hold only the category name. The paging controller passes
 * categories to notifyDataChanged, which replaces the list on refresh or appends to it, and the
 * bind and count methods read that same list.
 */
package com.dallenia.fozhu.impl.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanetor.common.widget.CusTextView;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.recyclerview.HFAdapter;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;

import java.util.ArrayList;
import java.util.List;

public class ZhuanjifenleiAdapter extends HFAdapter implements IDataAdapter<List<ModelProto.ChantingCategory>> {

    protected List<ModelProto.ChantingCategory> list = new ArrayList<>();

    public ZhuanjifenleiAdapter() {

    }

    public ZhuanjifenleiAdapter(List<ModelProto.ChantingCategory> list) {
        // Keeps the given list itself rather than a copy, so later refreshes clear and append to
        // the caller's list.
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false)) {};
        return holder;
    }

    @Override
    public void onBindViewHolderHF(RecyclerView.ViewHolder h, int position) {
        final ModelProto.ChantingCategory room = list.get(position);
        ViewHolder holder = (ViewHolder) h;
        // Only the name is bound; each row reads its category by position from the backing list.
        holder.mName.setText(room.getName());
    }

    @Override
    public int getItemCountHF() {
        return list.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected CusTextView mName;

        public ViewHolder(View view) {
            super(view);
            mName = (CusTextView) view.findViewById(R.id.tv_txt);
        }
    }

    @Override
    public void notifyDataChanged(List<ModelProto.ChantingCategory> data, boolean isRefresh) {
        // With isRefresh true the old categories are dropped first; otherwise the new ones are
        // appended after them.
        if(isRefresh){
            list.clear();
        }
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public List<ModelProto.ChantingCategory> getData() {
        return list;
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

}
