/*
 * Shows a list of per-day counts in a RecyclerView that supports headers and footers, each row
 * pairing a day string with its count. The paging controller feeds rows in through
 * notifyDataChanged, which either replaces or appends to the one list that binding, counting,
 * getData and isEmpty all read.
 */
package com.dallenia.fozhu.impl.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanetor.common.widget.CusTextView;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.recyclerview.HFAdapter;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;

import java.util.ArrayList;
import java.util.List;

public class XiuxingJiluAdapter extends HFAdapter implements IDataAdapter<List<ModelProto.UserCount>> {

    /**
     * Backing rows for every read in this adapter; edits to it only show on screen after
     * notifyDataSetChanged.
     */
    protected List<ModelProto.UserCount> list = new ArrayList<>();

    public XiuxingJiluAdapter() {

    }

    /**
     * Keeps the given list itself rather than a copy, so later refreshes clear and append to the
     * caller's list.
     */
    public XiuxingJiluAdapter(List<ModelProto.UserCount> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xiuxingjilu, parent, false)) {};
        return holder;
    }

    @Override
    public void onBindViewHolderHF(RecyclerView.ViewHolder h, int position) {
        final ModelProto.UserCount room = list.get(position);
        ViewHolder holder = (ViewHolder) h;
        holder.mName.setText(room.getDay());
        // The count is shown as its decimal text, e.g. 12 becomes "12".
        holder.mAuthor.setText(String.valueOf(room.getCnt()));
    }

    @Override
    public int getItemCountHF() {
        return list.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public CusTextView mName;
        public CusTextView mAuthor;
        public ImageView mIcon;

        public ViewHolder(View view) {
            super(view);
            mName = (CusTextView) view.findViewById(R.id.tv_txt);
            mAuthor = (CusTextView) view.findViewById(R.id.tv_author);
            mIcon = (ImageView) view.findViewById(R.id.iv_icon);
        }
    }

    @Override
    public void notifyDataChanged(List<ModelProto.UserCount> data, boolean isRefresh) {
        if(data.size() < 0){
            return;
        }
        // With isRefresh true the old rows are dropped first, so the page replaces them; otherwise
        // it is appended, e.g. 10 rows plus a page of 10 gives 20.
        if(isRefresh){
            list.clear();
        }
        list.addAll(data);
        // Redraws every row, since the list may have been cleared and regrown.
        notifyDataSetChanged();
    }

    @Override
    public List<ModelProto.UserCount> getData() {
        return list;
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

}
