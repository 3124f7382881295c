/* Stand-in for the shrunk HFAdapter (com.shizhefei.b.a_2, MVCHelper library): the header/footer
 * adapter most list adapters extend (see com.shizhefei.b.a), with click (d) and long-click (e)
 * listeners that take the adapter as an a_2. */
package com.shizhefei.b;

import android.support.v7.widget.RecyclerView;

public abstract class a_2 extends HeaderFooterAdapter {

    private e mOnItemLongClickListener;

    public void setOnItemLongClickListener(e listener) {
        mOnItemLongClickListener = listener;
    }

    @Override
    boolean onItemLongClicked(RecyclerView.ViewHolder holder, int position) {
        if (mOnItemLongClickListener == null) {
            return false;
        }
        mOnItemLongClickListener.onItemLongClick(this, holder, position);
        return true;
    }

    /** OnItemClickListener; position is the index in the data. */
    public interface d extends HeaderFooterAdapter.OnItemClickListener {
        void onItemClick(a_2 adapter, RecyclerView.ViewHolder holder, int position);

        @Override
        default void onItemClick(HeaderFooterAdapter adapter, RecyclerView.ViewHolder holder, int position) {
            onItemClick((a_2) adapter, holder, position);
        }
    }

    /** OnItemLongClickListener; position is the index in the data. */
    public interface e {
        void onItemLongClick(a_2 adapter, RecyclerView.ViewHolder holder, int position);
    }
}
