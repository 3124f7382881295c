/* Stand-in for SwipeRecyclerView's SwipeMenuCreator (com.yanzhenjie.recyclerview.swipe, shrunk to
 * i; the real-named SwipeMenuCreator is an i): fills a row's left and right menus when the row's
 * view is made. */
package com.yanzhenjie.recyclerview.swipe;

public interface i {
    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}
