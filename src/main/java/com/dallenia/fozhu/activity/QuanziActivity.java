/*
 * Shows a refreshable list of articles for one topic, taking the topic id and an optional sort
 * order from the launch URI. initView reads both values first and closes the screen if the id is
 * absent or not numeric. It then removes other open instances for the same topic, wires the helper
 * to the refresh view, data source and adapter, and routes item taps by article style. A popup
 * menu uses each item's order as the sort value: picking one updates the shared data source, calls
 * the helper's a() again and relabels the header text.
 */
package com.dallenia.fozhu.activity;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.quanetor.common.utils.Tools;
import com.quanetor.common.utils.UIUtil;
import com.quanetor.common.widget.CustomToast;
import com.shizhefei.a.g;
import com.shizhefei.a.h;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.adapter.QuanziAdapter;
import com.dallenia.fozhu.impl.datasource.Quanzi2DataSource;
import com.dallenia.fozhu.manager.QuanziManager;

import java.util.List;

public class QuanziActivity extends TitleBarActivity {
    public static final String CATEGORY_ID = "CATEGORY_ID";
    @BindView(R.id.mCoolRefreshView)
    CoolRefreshView coolRefreshView;
    @BindView(R.id.sorting)
    TextView mSortingMenu;
    @BindView(R.id.mRecyclerview)
    RecyclerView mRecyclerView;
    private h<List<ModelProto.QuanZiArticle>> mMvcHelper;
    private QuanziAdapter adapter;
    /**
     * Replaced by the "sorting" query parameter when it parses; also matched against menu item
     * order to pick the initial label.
     */
    private int mSorting = QuanziManager.DEFAUTL_SORTING;
    /**
     * Stays -1 only if parsing fails, and in that case initView finishes the activity before
     * anything uses it.
     */
    private int mTopicId = -1;

    /**
     * Other instances read this in initView to find duplicates of the same topic.
     */
    public int getmTopicId() {
        return mTopicId;
    }

    private Quanzi2DataSource mDataSource;

    @Override
    public void onRightButtonClick() {
        super.onRightButtonClick();
        QuanziManager.toPostQuanzi(this, 0, null, 0);
    }

    @Override
    protected void initView() {
        super.initView();
        setupRightIcon(R.drawable.ic_bianji_2);
        try {
            // A missing parameter makes parseInt(null) throw, and so does a value like "abc";
            // either way the default sorting is kept.
            mSorting = Integer.parseInt(getUri().getQueryParameter("sorting"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The id is required: on failure a toast shows the URI and the return skips all list
            // and menu setup.
            mTopicId = Integer.parseInt(getUri().getQueryParameter("id"));
        } catch (Exception e) {
            e.printStackTrace();
            CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon, "启动出错" + getUri(), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        try {
            /** 从历史堆栈中移除，不影响 */
            for (Activity activity : Tools.activityhelper.get(QuanziActivity.class)) {
                // Only other instances with an equal topic id are removed, so this one and screens
                // for other topics stay; the surrounding catch lets setup go on if this step
                // throws.
                if (activity instanceof QuanziActivity && !activity.equals(this) && ((QuanziActivity) activity).getmTopicId() == mTopicId) {
                    Tools.activityhelper.remove(activity);
                }
            }
        } catch (Exception e) {
        }
        UIUtil.refreshHeader(coolRefreshView, this);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new QuanziAdapter(QuanziActivity.this);
        mMvcHelper = new g<>(coolRefreshView);
        mMvcHelper.a(true);
        // Kept in a field so the menu handler can change its sorting later without rebuilding the
        // list.
        mDataSource = new Quanzi2DataSource(mSorting, mTopicId);
        mMvcHelper.a(mDataSource);
        mMvcHelper.a(adapter);
        adapter.setOnItemClickListener(new com.shizhefei.b.a_2.d() {

            @Override
            public void onItemClick(com.shizhefei.b.a_2 adapter, RecyclerView.ViewHolder viewHolder, int position) {
                ModelProto.QuanZiArticle article = (ModelProto.QuanZiArticle) ((QuanziAdapter) adapter).getData_2().get(position);
                // Style flag 1 opens the question detail, 2 opens the article detail with its
                // father id, and any other value does nothing.
                if (article.getStyle().getUfag() == 1) {
                    QuanziManager.toQuanziQuesDetail(QuanziActivity.this, article.getArticleId(), article.getTitle());
                } else if (article.getStyle().getUfag() == 2) {
                    QuanziManager.toQuanziDetail(QuanziActivity.this, article.getArticleId(), article.getTitle(), article.getFatherId());
                }
            }
        });
        // Called only after the data source and adapter are attached; the menu handler calls it
        // again after a sorting change.
        mMvcHelper.a();
        final PopupMenu myPop = new PopupMenu(QuanziActivity.this, mSortingMenu);
        myPop.getMenuInflater().inflate(R.menu.sorting_menu, myPop.getMenu());
        int size = myPop.getMenu().size();
        for (int i = 0; i < size; i++) {
            MenuItem item = myPop.getMenu().getItem(i);
            // For example, with mSorting 2 the item whose order is 2 supplies the label; if no
            // order matches, the layout's text stays.
            if (item.getOrder() == mSorting) {
                mSortingMenu.setText(item.getTitle());
            }
        }
        mSortingMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myPop.show();
            }
        });
        myPop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Item order doubles as the sorting value despite the variable name.
                int categoryId = item.getOrder();
                mDataSource.setSorting(categoryId);
                mMvcHelper.a();
                mSortingMenu.setText(item.getTitle());
                item.setChecked(true);
                // Returning true marks the click as handled.
                return true;
            }
        });

    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_quanzi;
    }
}
