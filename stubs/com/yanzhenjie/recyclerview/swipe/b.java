/* Stand-in for SwipeRecyclerView's OnSwipeMenuItemClickListener
 * (com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener, shrunk to b): told of a click on
 * a menu button, with the row's adapter position, the button's index in its menu and the menu's
 * side (SwipeMenuRecyclerView.LEFT_DIRECTION 1, RIGHT_DIRECTION -1). */
package com.yanzhenjie.recyclerview.swipe;

public interface b {
    void onItemClick(a_2 closeable, int adapterPosition, int menuPosition, int direction);
}
