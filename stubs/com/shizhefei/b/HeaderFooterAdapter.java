/* Stand-in for HeaderFooterAdapter (com.shizhefei.b, MVCHelper library's HFAdapter under its real name
 * in the shrunk package): the header/footer adapter of com.shizhefei.b.a, with a listener that takes
 * the adapter as a HeaderFooterAdapter. */
package com.shizhefei.b;

import android.support.v7.widget.RecyclerView;

public abstract class HeaderFooterAdapter extends a {

    public interface OnItemClickListener extends a.d {
        void onItemClick(HeaderFooterAdapter adapter, RecyclerView.ViewHolder holder, int position);

        @Override
        default void onItemClick(a adapter, RecyclerView.ViewHolder holder, int position) {
            onItemClick((HeaderFooterAdapter) adapter, holder, position);
        }
    }
}
