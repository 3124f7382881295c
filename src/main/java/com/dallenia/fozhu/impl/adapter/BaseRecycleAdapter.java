/*
 * Gives RecyclerView adapters a shared list, inflater and listener field, forwarding view-holder
 * creation and binding to the abstract createViewHoders and bindViewHoders that subclasses
 * implement. clearAll and addAll report exact item ranges to RecyclerView instead of a whole-list
 * refresh.
 */
package com.dallenia.fozhu.impl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRecycleAdapter<E> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public Context mContext;
    public List<E> mData;
    public OnRecycleViewListener mListener;
    public LayoutInflater mInflater;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createViewHoders(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindViewHoders(holder, position);
    }

    /**
     * The list is kept by reference and may be null; getItemCount treats null as zero items, but
     * clearAll and addAll need a non-null list.
     */
    public BaseRecycleAdapter(Context context, List<E> datas) {
        this.mContext = context;
        this.mData = datas;
        this.mInflater = LayoutInflater.from(context);
    }


    /**
     * 清除本地数据和列表上的UI
     */
    public void clearAll() {
        // The size is read before clearing so the removed range covers the old items, e.g. 5 items
        // gives a removal of positions 0 to 4.
        int oldSize = mData.size();
        mData.clear();
        notifyItemRangeRemoved(0, oldSize);
    }

    public void addAll(List<E> lists) {
        if (lists == null || lists.size() == 0)
            return;
        // The insert position is the old size, so appending 3 items to 5 reports an insertion of 3
        // starting at position 5.
        int insert = mData.size();
        mData.addAll(lists);
        notifyItemRangeInserted(insert, lists.size());
    }

    public abstract void bindViewHoders(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder createViewHoders(ViewGroup parent, int viewType);


    public void setOnItemClickedListener(OnRecycleViewListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mData != null && mData.size() > 0 ? mData.size() : 0;
    }
}
