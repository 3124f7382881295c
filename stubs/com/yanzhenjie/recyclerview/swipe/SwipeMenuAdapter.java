/* Stand-in for SwipeRecyclerView 1.0's SwipeMenuAdapter (com.yanzhenjie.recyclerview.swipe) under
 * its real name; it is the shrunk h. */
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;

public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends h<VH> {
}
