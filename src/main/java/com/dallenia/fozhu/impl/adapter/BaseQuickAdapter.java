/*
 * Provides a generic RecyclerView adapter that keeps a list of items and inflates either one fixed
 * layout or, when a MultiItemTypeSupport is given, a layout chosen per view type. Subclasses
 * supply convert, which onBindViewHolder calls with the holder cast to H and the item at that
 * position. Each inflated row gets this adapter as its click listener, and binding stores the
 * position in the row's tag so onClick can report it to an OnItemClickListener. Every mutator
 * changes the list and then calls notifyDataSetChanged, so the whole list is rebound.
 */
package com.dallenia.fozhu.impl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, H extends BaseAdapterHelper> extends RecyclerView.Adapter<BaseAdapterHelper>
        implements View.OnClickListener {
    protected static final String TAG = BaseQuickAdapter.class.getSimpleName();
    protected final List<T> data;
    protected final Context context;
    protected int layoutResId;
    protected MultiItemTypeSupport<T> mMultiItemTypeSupport;
    private OnItemClickListener mOnItemClickListener = null;

    protected BaseQuickAdapter(Context context, int layoutResId, List<T> data) {
        // A null list becomes a new empty one; otherwise the caller's list is kept by reference,
        // so outside changes to it show up here.
        this.data = data == null ? new ArrayList<T>() : data;
        this.context = context;
        this.layoutResId = layoutResId;
    }

    protected BaseQuickAdapter(Context mContext, MultiItemTypeSupport<T> multiItemTypeSupport, List<T> datas) {
        context = mContext;
        // Unlike the single-layout constructor, this one copies the given list, so later changes
        // to the caller's list do not reach the adapter.
        data = datas == null ? new ArrayList<T>() : new ArrayList<T>(datas);
        mMultiItemTypeSupport = multiItemTypeSupport;
    }

    protected BaseQuickAdapter(Context context, int layoutResId) {
        this(context, layoutResId, null);
    }

    protected BaseQuickAdapter(Context mContext, MultiItemTypeSupport<T> multiItemTypeSupport) {
        this(mContext, multiItemTypeSupport, null);
    }

    public int getItemCount() {
        return data.size();
    }

    public T getItem(int position) {
        // Positions at or past the end return null rather than throwing.
        if (position >= data.size())
            return null;
        return data.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (mMultiItemTypeSupport != null) {
            // With multi-type support the type comes from the item itself, and onCreateViewHolder
            // later maps that type back to a layout id.
            return mMultiItemTypeSupport.getItemViewType(position, getItem(position));
        }
        return super.getItemViewType(position);
    }

    @Override
    public BaseAdapterHelper onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        if (mMultiItemTypeSupport != null) {
            int layoutId = mMultiItemTypeSupport.getLayoutId(viewType);
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(layoutId, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(layoutResId, viewGroup, false);
        }
        // One listener serves all rows; onClick tells them apart by the tag set in
        // onBindViewHolder.
        view.setOnClickListener(this);
        return new BaseAdapterHelper(view);
    }

    @Override
    public void onBindViewHolder(BaseAdapterHelper viewHolder, int position) {
        // The tag holds the bound position as an Integer, which onClick unboxes; it is refreshed
        // on every bind because recycled views move between positions.
        viewHolder.itemView.setTag(position);
        //noinspection unchecked
        convert((H) viewHolder, getItem(position));
    }

    @Override
    public void onClick(View v) {
        // Nothing happens until a listener is set; the reported position is the one from the last
        // bind, e.g. a row bound at position 3 reports 3.
        if (mOnItemClickListener != null)
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    protected abstract void convert(H helper, T item);

    public void add(T object) {
        data.add(object);
        notifyDataSetChanged();
    }

    public void addAll(List<T> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Replaces the first element equal to oldObject; oldObject must be in the list, since indexOf
     * gives -1 otherwise and data.set rejects that index.
     */
    public void set(T oldObject, T newObject) {
        set(data.indexOf(oldObject), newObject);
    }

    public void set(int index, T object) {
        data.set(index, object);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first element equal to object; a missing object leaves the list unchanged
     * but still triggers a full refresh.
     */
    public void remove(T object) {
        data.remove(object);
        notifyDataSetChanged();
    }

    public void remove(int index) {
        data.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Clearing before adding leaves exactly elem's contents; elem must not be the adapter's own
     * list, since clearing would empty it first.
     */
    public void replaceAll(List<T> elem) {
        data.clear();
        data.addAll(elem);
        notifyDataSetChanged();
    }

    public boolean contains(T object) {
        return data.contains(object);
    }


    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
