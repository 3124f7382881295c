/*
 * Fills each row's right swipe menu with two items, one built from ic_zhiding and then one from
 * ic_lajitong; the left menu and viewType are not used. Both items get the same pixel size read
 * from R.dimen.px_to_dip_100 and the value -1 through the builder calls.
 */
package com.dallenia.fozhu.impl.factory;

import android.content.Context;

import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.dallenia.fozhu.R;

public class WorkSwipMenuCreator implements SwipeMenuCreator {
    Context mContext;

    public WorkSwipMenuCreator(Context context) {
        mContext = context;
    }

    @Override
    public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
        int width=mContext.getResources().getDimensionPixelSize(R.dimen.px_to_dip_100);

        {
            SwipeMenuItem closeItem = new SwipeMenuItem(mContext)
                    .b(R.drawable.ic_zhiding)
                    .e(width)
                    .f(-1);
            swipeRightMenu.addMenuItem(closeItem); // 在Item右侧添加一个菜单。
        }


        {
            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                    .b(R.drawable.ic_lajitong)
                    .e(width)
                    .f(-1);
            swipeRightMenu.addMenuItem(deleteItem);
        }


    }
}
