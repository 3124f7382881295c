/* Stand-in for HFAdapter (com.shizhefei.recyclerview, MVCHelper library): the header/footer adapter
 * under its real name. It is the shrunk com.shizhefei.b.a_2 (listeners of a_2 work on it too), with
 * a listener that takes the adapter as an HFAdapter. */
package com.shizhefei.recyclerview;

import android.support.v7.widget.RecyclerView;

import com.shizhefei.b.a_2;

public abstract class HFAdapter extends a_2 {

    public interface OnItemClickListener extends a_2.d {
        void onItemClick(HFAdapter adapter, RecyclerView.ViewHolder holder, int position);

        @Override
        default void onItemClick(a_2 adapter, RecyclerView.ViewHolder holder, int position) {
            onItemClick((HFAdapter) adapter, holder, position);
        }
    }
}
