/* Stand-in for SwipeRecyclerView 1.0's SwipeMenuRecyclerView (com.yanzhenjie.recyclerview.swipe, a
 * RecyclerView usable in layouts): hands its SwipeMenuCreator and menu click listener to an h
 * adapter so rows get swipe menus, closes an open row when another row is touched, and with
 * long-press drag enabled lets a row be dragged over others (ItemTouchHelper), reporting each step
 * to the OnItemMoveListener (touch.c), which moves the data and accepts or refuses the move. */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.yanzhenjie.recyclerview.swipe.touch.c;

public class SwipeMenuRecyclerView extends RecyclerView {

    public static final int LEFT_DIRECTION = 1;
    public static final int RIGHT_DIRECTION = -1;

    private i mSwipeMenuCreator;
    private b mSwipeMenuItemClickListener;
    private c mOnItemMoveListener;
    private boolean mLongPressDragEnabled;
    private final ItemTouchHelper mItemTouchHelper;
    private SwipeMenuLayout mOldSwipedLayout;

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemTouchHelper = new ItemTouchHelper(new DragCallback());
        mItemTouchHelper.attachToRecyclerView(this);
    }

    public void setSwipeMenuCreator(i swipeMenuCreator) {
        mSwipeMenuCreator = swipeMenuCreator;
        if (getAdapter() instanceof h) {
            ((h<?>) getAdapter()).setSwipeMenuCreator(swipeMenuCreator);
        }
    }

    public void setSwipeMenuItemClickListener(b listener) {
        mSwipeMenuItemClickListener = listener;
        if (getAdapter() instanceof h) {
            ((h<?>) getAdapter()).setSwipeMenuItemClickListener(listener);
        }
    }

    public void setLongPressDragEnabled(boolean enabled) {
        mLongPressDragEnabled = enabled;
    }

    public void setOnItemMoveListener(c listener) {
        mOnItemMoveListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof h) {
            ((h<?>) adapter).setSwipeMenuCreator(mSwipeMenuCreator);
            ((h<?>) adapter).setSwipeMenuItemClickListener(mSwipeMenuItemClickListener);
        }
        super.setAdapter(adapter);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View touched = findChildViewUnder(e.getX(), e.getY());
            if (mOldSwipedLayout != null && mOldSwipedLayout != touched && mOldSwipedLayout.isMenuOpen()) {
                // A touch elsewhere only closes the open row.
                mOldSwipedLayout.a();
                mOldSwipedLayout = null;
                return true;
            }
            if (touched instanceof SwipeMenuLayout) {
                mOldSwipedLayout = (SwipeMenuLayout) touched;
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    private class DragCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
            LayoutManager layoutManager = recyclerView.getLayoutManager();
            int dragFlags;
            if (layoutManager instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else if (layoutManager instanceof LinearLayoutManager
                    && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return mLongPressDragEnabled;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            // Swiping a row away is always off in this stub, so ItemTouchHelper starts no swipe on
            // its own and onItemDismiss is not reached that way. SwipeRecyclerView lets a list
            // turn swipe-to-dismiss on with setItemViewSwipeEnabled.
            return false;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
            if (mOnItemMoveListener != null) {
                return mOnItemMoveListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            }
            return false;
        }

        @Override
        public void onSwiped(ViewHolder viewHolder, int direction) {
            if (mOnItemMoveListener != null) {
                mOnItemMoveListener.onItemDismiss(viewHolder.getAdapterPosition());
            }
        }
    }
}
