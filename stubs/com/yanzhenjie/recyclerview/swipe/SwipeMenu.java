/* Stand-in for SwipeRecyclerView's SwipeMenu (com.yanzhenjie.recyclerview.swipe): the buttons of
 * one side of a row's menu, in order. addMenuItem(SwipeMenuItem), a(j) = addMenuItem. */
package com.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    private final int mViewType;
    private final List<j> mItems = new ArrayList<>();

    SwipeMenu(int viewType) {
        mViewType = viewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    /** addMenuItem */
    public void a(j item) {
        mItems.add(item);
    }

    List<j> getMenuItems() {
        return mItems;
    }

    int getViewType() {
        return mViewType;
    }
}
