/* Stand-in for SwipeRecyclerView 1.0's SwipeMenuAdapter (com.yanzhenjie.recyclerview.swipe, shrunk
 * to h; the real-named SwipeMenuAdapter is an h): a RecyclerView adapter whose rows are the
 * subclass's content views (onCreateContentView) wrapped, when the list's SwipeMenuCreator gives
 * them a left or right menu, in a SwipeMenuLayout that shows the menu on a horizontal swipe. The
 * subclass makes its ViewHolder from that row view in onCompatCreateViewHolder. */
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class h<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private i mSwipeMenuCreator;
    private b mSwipeMenuItemClickListener;

    void setSwipeMenuCreator(i swipeMenuCreator) {
        mSwipeMenuCreator = swipeMenuCreator;
    }

    void setSwipeMenuItemClickListener(b listener) {
        mSwipeMenuItemClickListener = listener;
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = onCreateContentView(parent, viewType);
        if (mSwipeMenuCreator != null) {
            SwipeMenu swipeLeftMenu = new SwipeMenu(viewType);
            SwipeMenu swipeRightMenu = new SwipeMenu(viewType);
            mSwipeMenuCreator.onCreateMenu(swipeLeftMenu, swipeRightMenu, viewType);
            if (!swipeLeftMenu.getMenuItems().isEmpty() || !swipeRightMenu.getMenuItems().isEmpty()) {
                SwipeMenuLayout layout = new SwipeMenuLayout(parent.getContext());
                layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                layout.setContentView(contentView);
                layout.setMenus(swipeLeftMenu, swipeRightMenu, mSwipeMenuItemClickListener);
                contentView = layout;
            }
        }
        return onCompatCreateViewHolder(contentView, viewType);
    }

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);
}
