/*
 * Shows the user's recent chanting play records in a swipeable list, loaded from a
 * PlayRecordDataSource and deleted through a UserEngine. onCreate builds the list with a
 * right-side delete swipe item and then runs refresh, whose result replaces the adapter's data and
 * toggles the empty view; the refresh button repeats that load. Deleting one row sends its id and
 * removes it locally at once. The title bar's right button, after confirmation, sends the ids of
 * all rows and closes the screen. The empty callback is registered with the engine between onStart
 * and onStop.
 */
package com.dallenia.fozhu.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.shizhefei.a.b_2;
import com.shizhefei.a.k;
import com.shizhefei.a.n;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.a_2;
import com.yanzhenjie.recyclerview.swipe.b;
import com.yanzhenjie.recyclerview.swipe.i;
import com.yanzhenjie.recyclerview.swipe.j;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.adapter.HistoryAdapter;
import com.dallenia.fozhu.impl.datasource.PlayRecordDataSource;
import com.dallenia.fozhu.impl.listener.OnItemClickListener;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends TitleBarActivity implements k {

    @BindView(R.id.mCoolRefreshView)
    CoolRefreshView coolRefreshView;

    /**
     * Holds only the first 'true' in setupRight; it is never updated after being handed to the
     * adapter, and the rows shown come from getData().
     */
    private HistoryAdapter mMenuAdapter;
    /**
     * Empty list handed to the adapter at construction; nothing in this class adds to it
     * afterwards.
     */
    private List<ModelProto.ChantingPlayRecord> mChantingPlayRecords = new ArrayList<>();
    private Activity mContext;
    private PlayRecordDataSource mDataSource;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Created in onCreate, so it exists before onStart registers it; the same instance is what
     * onStop unregisters.
     */
    private callback mUserCbk;
    private UserEngine mUserEngine;

    @OnClick(R.id.refresh)
    @SuppressWarnings("unused")
    public void re() {
        refresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        mUserEngine.register(mUserCbk);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors the register in onStart, so the engine holds the callback only while the
        // activity is started.
        mUserEngine.unregister(mUserCbk);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be created here because onStart, which runs after onCreate, uses it.
        mUserEngine = new UserEngine();

        setupRight(true, false, R.string.clear);
        setupTitle(true, "最近播放");
        mUserCbk = new callback();
        mContext = this;
        // Pull-to-refresh is switched off; reloading happens only through the refresh button bound
        // to re() and the initial call below.
        coolRefreshView.setEnabled(false);
        SwipeMenuRecyclerView mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recycler_view); // 获取RecyclerView。
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager); // 布局管理器。
        mRecyclerView.setHasFixedSize(true); // 如果Item够简单，高度是确定的，打开FixSize将提高性能。
        mRecyclerView.setItemAnimator(new DefaultItemAnimator()); // 设置Item默认动画。

        mMenuAdapter = new HistoryAdapter(mChantingPlayRecords);
        // Item菜单创建器
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        // Item菜单单击事件
        mRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);

        mRecyclerView.setAdapter(mMenuAdapter);
        mMenuAdapter.setOnItemClickListener(onItemClickListener);
        mDataSource = new PlayRecordDataSource();
        // Initial load, placed after the adapter is set up because sendData works on the adapter
        // and mEmpty.
        refresh();
    }

    /**
     * Asks the data source for records and applies them in sendData; an exception thrown by
     * mDataSource.refresh itself is only printed, leaving the list as it was.
     */
    private void refresh() {
        try {
            mDataSource.refresh(new n<List<ModelProto.ChantingPlayRecord>>() {

                @Override
                public void sendData(List<ModelProto.ChantingPlayRecord> chantingPlayRecords) {
                    // Only zero records passes this test: 0 records shows mEmpty, 3 records hides
                    // it.
                    if (chantingPlayRecords.size() <= 0) {
                        mEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mEmpty.setVisibility(View.GONE);
                    }

                    mMenuAdapter.notifyDataChanged(chantingPlayRecords, true);
                }

                public void sendProgress(long loadProgress, long maxProgress, Object exData) {

                }

                // Errors are ignored, so a failed load keeps the current rows and empty-view
                // state.
                @Override
                public void sendError(Exception exception) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 菜单创建器。
     */
    private i swipeMenuCreator = new i() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Button width comes from a dimension resource, converted to pixels.
            int width = getResources().getDimensionPixelSize(R.dimen.px_to_dip_140);
            // MATCH_PARENT 自适应高度，保持和内容一样高。
            // 添加右侧的，如果不添加，则右侧不会出现菜单。
            {
                j rightItem = new j(mContext).a("删除")
                        .d(16)
                        .c(Color.WHITE)
                        .a(mContext.getResources().getColor(R.color.dark_slate_blue))
                        .e(width)
                        .f(height);
                swipeRightMenu.a(rightItem); // 添加一个按钮到右侧菜单。
            }
        }
    };

    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private b menuItemClickListener = new b() {
        @Override
        public void onItemClick(a_2 menuBridge, int adapterPosition, int menuPosition, int direction) {
            // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
            menuBridge.a();// 关闭侧滑菜单

            // -1 为右侧菜单
            if (direction == -1) {
                if (menuPosition == 0) {
                    // adapterPosition is used as a direct index into getData(), so adapter rows
                    // must map 1:1 to that list.
                    ModelProto.ChantingPlayRecord chantingPlayRecord = mMenuAdapter.getData().get(adapterPosition);
                    int id = chantingPlayRecord.getId();
                    List<Integer> playRecordIds = new ArrayList<>();
                    playRecordIds.add(chantingPlayRecord.getId());
                    // The request carries no callback, and the row is removed at once without
                    // waiting for any result.
                    mUserEngine.DeleteChantingRecordReq(false, playRecordIds, null);
                    // The row leaves getData() before notifyItemRemoved so the count matches the
                    // animation; with rows A, B, C, deleting B at position 1 leaves C at position
                    // 1.
                    mMenuAdapter.getData().remove(adapterPosition);
                    mMenuAdapter.notifyItemRemoved(adapterPosition);
                }
            }
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.activity_history;
    }

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Navigation uses getSingleId while deletion uses getId; the position again indexes
            // getData() directly.
            ModelProto.ChantingPlayRecord chantingPlayRecord = mMenuAdapter.getData().get(position);
            JumpUtil.jumpChantingSingle(HistoryActivity.this, String.valueOf(chantingPlayRecord.getSingleId()));
        }
    };

    @Override
    public void onStartRefresh(b_2 refreshView) {
    }

    @Override
    public void onEndRefresh(b_2 refreshView, Object returnValue) {
    }

    @Override
    public void onStartLoadMore(b_2 refreshView) {
    }

    @Override
    public void onEndLoadMore(b_2 refreshView, Object returnValue) {
    }

    /**
     * Stub subclass with no overrides; it gives onStart and onStop an object to register and
     * unregister.
     */
    class callback extends UserCallback.Stub {

    }

    @Override
    public void onRightButtonClick() {
        super.onRightButtonClick();
        new MaterialDialog
                .a_2(this)
                .b("确认清空所有播放记录？")
                .c("删除")
                .d(getResources().getColor(R.color.dialog_input_ok))
                .a((dialog, which) -> {
                    // Collects getId of every row now in the adapter, despite the list's name;
                    // three rows send three ids, no rows send an empty list.
                    List<ModelProto.ChantingPlayRecord> now = mMenuAdapter.getData();
                    List<Integer> chantingSingleIds = new ArrayList<>();
                    for (ModelProto.ChantingPlayRecord chantingPlayRecord : now) {
                        chantingSingleIds.add(chantingPlayRecord.getId());
                    }
                    mUserEngine.DeleteChantingRecordReq(true, chantingSingleIds, null);
                    // The screen closes right after the request is sent, so the adapter's rows are
                    // never cleared locally.
                    finish();
                })
                .e("取消")
                .f(getResources().getColor(R.color.dialog_input_cancel))
                .d();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item finishes the activity, but true is returned for every item, marking
        // each as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @BindView(R.id.empty_)
    View mEmpty;
}
