/* Stand-in for SwipeRecyclerView's OnItemMoveListener
 * (com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener, shrunk to touch.c): told when a
 * long-press drag moves a row over another (true accepts the move) or a swipe dismisses one. */
package com.yanzhenjie.recyclerview.swipe.touch;

public interface c {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
