/*
 * Shows a pull-to-refresh list of lesson users for one category, whose id comes from the "id"
 * query parameter of the launch Uri. initView parses that id, then sets up the CoolRefreshView and
 * a vertical LinearLayoutManager. It then builds a LessonUserDataSource and a LessonUserAdapter
 * for that id and passes the data source, the adapter and this activity to mMvcHelper before
 * calling its no-argument a(). The end-of-refresh and end-of-load-more callbacks both rebuild the
 * title from the data source's getAllCnt(), so the count in the title follows each load. A missing
 * or non-numeric id ends the activity before any view setup.
 */
package com.dallenia.fozhu.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import butterknife.BindView;

import com.quanetor.common.utils.UIUtil;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.CustomToast;
import com.shizhefei.a.b_2;
import com.shizhefei.a.g;
import com.shizhefei.a.h;
import com.shizhefei.a.k;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.adapter.LessonUserAdapter;
import com.dallenia.fozhu.impl.datasource.LessonUserDataSource;

import java.util.List;

public class GxLessonUserStatusActivity extends TitleBarActivity implements k {
    private h<List<ModelProto.GongxiuLessonUser>> mMvcHelper;

    public static final String CATEGORY_ID = "CATEGORY_ID";
    private int mCategoryId;
    private LessonUserDataSource mDataSource;
    @BindView(R.id.mCoolRefreshView)
    CoolRefreshView mCoolRefreshView;
    @BindView(R.id.mRecyclerview)
    RecyclerView mRecyclerView;
    private LessonUserAdapter mAdapter;


    @Override
    public int setLayoutId() {
        return R.layout.activity_gxlessonuserstatus;
    }

    @Override
    protected void initView() {
        super.initView();
        // Set to -1 before parsing so the field holds a known value if parsing throws.
        mCategoryId = -1;
        try {
            // A missing parameter gives parseInt a null, so both "id=abc" and no id at all throw
            // and land in the catch below.
            mCategoryId = Integer.parseInt(getUri().getQueryParameter("id"));
        } catch (Exception e) {
            e.printStackTrace();
            CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon, "解析出错", Toast.LENGTH_SHORT).show();
            finish();
            // finish() does not stop this method, so the return is what keeps the view setup below
            // from running with a category id of -1.
            return;
        }
        ULog.d(ULog.tag(), "initView() + " + mCategoryId);
        UIUtil.refreshHeader(mCoolRefreshView, this);

        mRecyclerView.setHasFixedSize(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(layoutManager);

        mMvcHelper = new g<>(mCoolRefreshView);

        mMvcHelper.a(true);
        mMvcHelper.a(this);

        // The data source is built from the parsed id, so this step must come after the parse
        // above.
        mDataSource = new LessonUserDataSource(mCategoryId);
        mAdapter = new LessonUserAdapter(this, mDataSource);

        mMvcHelper.a(mDataSource);
        mMvcHelper.a(mAdapter);
        mAdapter.setOnItemClickListener(new com.shizhefei.b.a_2.d() {
            @Override
            public void onItemClick(com.shizhefei.b.a_2 adapter, RecyclerView.ViewHolder holder, final int position) {
                final ModelProto.GongxiuLessonUser user = (ModelProto.GongxiuLessonUser) ((LessonUserAdapter) adapter).getData().get(position);
            }
        });
        // Called last, once the data source, adapter and this activity have all been passed to
        // mMvcHelper.
        mMvcHelper.a();

    }

    @Override
    public void onStartRefresh(b_2 refreshHandler) {

    }

    @Override
    public void onEndRefresh(b_2 refreshHandler, Object o) {
        try {
            // The title is the data source's total count followed by a fixed suffix. An exception
            // from the count or the title call is caught and dropped, so the list itself is left
            // untouched.
            setupTitle(true, String.valueOf(mDataSource.getAllCnt()) + "个师兄的共修动态");
        } catch (Exception e) {
        }
    }

    @Override
    public void onStartLoadMore(b_2 refreshHandler) {

    }

    @Override
    public void onEndLoadMore(b_2 refreshHandler, Object o) {
        try {
            // Same title update as after a refresh, so loading another page also updates the
            // count.
            setupTitle(true, String.valueOf(mDataSource.getAllCnt()) + "个师兄的共修动态");
        } catch (Exception e) {
        }
    }
}
