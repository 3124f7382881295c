/* Stand-in for the shrunk header/footer RecyclerView adapter (com.shizhefei.b.a, MVCHelper library's
 * HFAdapter): places the added header views first, then the subclass's items (the *HF methods),
 * then the footer views; reports item clicks and long clicks with the item's position in the data
 * (headers not counted). HeaderFooterAdapter, a_2 and com.shizhefei.recyclerview.HFAdapter are
 * subclasses, each with its own listener type that is an a.d. */
package com.shizhefei.b;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class a extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 7898;
    private static final int TYPE_FOOTER = 7899;

    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();
    private d mOnItemClickListener;

    public abstract RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType);

    public abstract void onBindViewHolderHF(RecyclerView.ViewHolder holder, int position);

    public abstract int getItemCountHF();

    public int getHeadSize() {
        return mHeaders.size();
    }

    public int getFootSize() {
        return mFooters.size();
    }

    /** Adds a header under the ones already added; a view already added stays where it is. */
    public void addHeader(View header) {
        if (!mHeaders.contains(header)) {
            mHeaders.add(header);
            notifyItemInserted(mHeaders.size() - 1);
        }
    }

    public void removeHeader(View header) {
        int index = mHeaders.indexOf(header);
        if (index >= 0) {
            mHeaders.remove(index);
            notifyItemRemoved(index);
        }
    }

    /** Adds a footer under the ones already added; a view already added stays where it is. */
    public void addFooter(View footer) {
        if (!mFooters.contains(footer)) {
            mFooters.add(footer);
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public void setOnItemClickListener(d listener) {
        mOnItemClickListener = listener;
    }

    /** The adapter's data list, as its getData() returns it (null when it holds no list). */
    @SuppressWarnings("rawtypes")
    public List getData_2() {
        if (this instanceof com.shizhefei.a.b) {
            Object data = ((com.shizhefei.a.b<?>) this).getData();
            if (data instanceof List) {
                return (List) data;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + getItemCountHF() + mFooters.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaders.size()) {
            return TYPE_HEADER;
        }
        if (position >= mHeaders.size() + getItemCountHF()) {
            return TYPE_FOOTER;
        }
        return super.getItemViewType(position - mHeaders.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            // Headers and footers are shown inside a holder frame, since they come and go by index.
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(frame) {
            };
        }
        return onCreateViewHolderHF(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int headSize = mHeaders.size();
        if (position < headSize) {
            showIn((FrameLayout) holder.itemView, mHeaders.get(position));
        } else if (position >= headSize + getItemCountHF()) {
            showIn((FrameLayout) holder.itemView, mFooters.get(position - headSize - getItemCountHF()));
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(a.this, holder, holder.getLayoutPosition() - getHeadSize());
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return onItemLongClicked(holder, holder.getLayoutPosition() - getHeadSize());
                }
            });
            onBindViewHolderHF(holder, position - headSize);
        }
    }

    /** In a grid, headers and footers take a whole row. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    return type == TYPE_HEADER || type == TYPE_FOOTER ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    /** Long click on an item; a_2 hands it to its long-click listener. */
    boolean onItemLongClicked(RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    private static void showIn(FrameLayout frame, View view) {
        if (view.getParent() == frame) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        frame.removeAllViews();
        frame.addView(view);
    }

    /** Item click; position is the index in the data (headers not counted). */
    public interface d {
        void onItemClick(a adapter, RecyclerView.ViewHolder holder, int position);
    }
}
