/*
 * Lists the user's works in a swipeable RecyclerView, newest last in the account list shown first.
 * onCreate copies the account's work list in reverse order into mWorks. The adapter and
 * WorkItemOpeListener get that same list object, so swipe-menu actions, drag moves and item clicks
 * all see one shared list. Tapping a row opens that work's detail. The title-bar button opens
 * FojingActivity.
 */
package com.dallenia.fozhu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MenuItem;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.i;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.adapter.MenuAdapter;
import com.dallenia.fozhu.impl.factory.WorkSwipMenuCreator;
import com.dallenia.fozhu.impl.listener.OnItemClickListener;
import com.dallenia.fozhu.impl.listener.WorkItemOpeListener;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.AccountManager;

import java.util.ArrayList;
import java.util.List;

public class UserWorksActivity extends TitleBarActivity {
    private Activity mContext;
    /**
     * A reversed copy, not the account's own list. It is shared with the adapter and the listener,
     * so any change made through them shows up in the positions that item clicks read.
     */
    private List<ModelProto.Work> mWorks;
    private MenuAdapter mMenuAdapter;
    private WorkItemOpeListener mOnSwipeMenuItemClickListener;
    private i swipeMenuCreator;
    private LinearLayoutManager mLinearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTitle(true, "我的功课");
        setupRightIcon(R.drawable.ic_add_titile_right);
        mContext = this;
        mWorks = new ArrayList<>();
        // 以倒序展示用户的功课
        List<ModelProto.Work> works = AccountManager.getInstance().getUser().getWorkList();
        // Walks backwards so that, for example, an account list [A, B, C] becomes [C, B, A] in
        // mWorks.
        for (int i = works.size() - 1; i >= 0; i--) {
            ModelProto.Work w = works.get(i);
            mWorks.add(w);
        }
        SwipeMenuRecyclerView recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recycler_view);
        // 布局管理器。
        mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLinearLayoutManager);// 布局管理器。
        recyclerView.setHasFixedSize(true);// 如果Item够简单，高度是确定的，打开FixSize将提高性能。
        recyclerView.setItemAnimator(new DefaultItemAnimator());// 设置Item默认动画，加也行，不加也行。

        swipeMenuCreator = new WorkSwipMenuCreator(this);
        mMenuAdapter = new MenuAdapter(mWorks);
        // The same listener handles swipe-menu clicks and, below, drag moves. It gets both the
        // adapter and the list so it can change both together.
        mOnSwipeMenuItemClickListener = new WorkItemOpeListener(this, mMenuAdapter, mWorks);

        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(mOnSwipeMenuItemClickListener);
        recyclerView.setAdapter(mMenuAdapter);

        mMenuAdapter.setOnItemClickListener(onItemClickListener);

        recyclerView.setLongPressDragEnabled(true); // 开启长按拖拽，默认关闭。
        recyclerView.setOnItemMoveListener(mOnSwipeMenuItemClickListener); // 拖拽监听。
    }


    @Override
    public void onRightButtonClick() {
        startActivity(new Intent(this, FojingActivity.class));
    }

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // The position is an index into the reversed mWorks, not into the account list.
            ModelProto.Work work = mWorks.get(position);
            JumpUtil.jumpWorkDetail(UserWorksActivity.this, work);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every menu item, so no item is passed on to the superclass handler.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_mytrue_works;
    }

}
