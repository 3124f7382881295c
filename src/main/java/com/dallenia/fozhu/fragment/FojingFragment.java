/*
 * Shows the works of one category in a three-column, pull-to-refresh grid. It uses the same
 * MvcHelperImpl wiring order as the chanting list: refresh view, data source, adapter, click
 * listener, then the final helper call. Here the category id read from the arguments is passed to
 * WorkDataSource, so it decides which works load. Tapping an item opens the work detail screen
 * with the whole BaseWork.
 */
package com.dallenia.fozhu.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;
import com.quanetor.common.utils.UIUtil;
import com.quanetor.common.utils.ULog;
import com.shizhefei.a.MvcHelper;
import com.shizhefei.a.MvcHelperImpl;
import com.shizhefei.b.HeaderFooterAdapter;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.adapter.WorkAdapter;
import com.dallenia.fozhu.impl.datasource.WorkDataSource;
import com.dallenia.fozhu.impl.utils.JumpUtil;

import java.util.List;

public class FojingFragment extends BaseLazyFragment {
    public static final String CATEGORY_ID = "CATEGORY_ID";

    private int mCategoryId=0;

    private WorkAdapter mAdapter;

    private MvcHelper<List<ModelProto.BaseWork>> mMvcHelper;

    @BindView(R.id.mCoolRefreshView)
    CoolRefreshView mCoolRefreshView;
    @BindView(R.id.mRecyclerview)
    RecyclerView mRecyclerView;

    private WorkDataSource mDataSource;

    @Override
    protected void initView() {
        super.initView();
        // A missing argument gives category 0, the same as the field's starting value.
        mCategoryId = getArguments().getInt(CATEGORY_ID, 0);
        // tag() is called after mCategoryId is set, so the log shows the category actually used.
        ULog.d(tag(), "initView() + " + mCategoryId);
        UIUtil.refreshHeader(mCoolRefreshView, mActivity);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        mAdapter = new WorkAdapter(mActivity);
        mMvcHelper = new MvcHelperImpl<>(mCoolRefreshView);
        mMvcHelper.a(true);
        // The data source is built after the id is read; building it earlier would always use 0.
        mDataSource = new WorkDataSource(mCategoryId);
        mMvcHelper.a(mDataSource);
        mMvcHelper.a(mAdapter);
        mAdapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HeaderFooterAdapter baseAdapter, RecyclerView.ViewHolder holder, int position) {
                ModelProto.BaseWork   baseWorkList = (ModelProto.BaseWork) ((WorkAdapter) baseAdapter).getData_2().get(position);
                JumpUtil.jumpWorkDetail(mActivity, baseWorkList);
            }
        });
        mMvcHelper.a();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarDarkFont(true)//状态栏深色字体
                .init();
    }

    @Override
    public String tag() {
        return TAG +" with args:"+ String.valueOf(mCategoryId);
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_fojing;
    }

}
