/*
 * Shows the moment timeline for one category in a pull-to-refresh list. initView reads the
 * category id with a default of 0, gives a new data source for that id and the adapter to
 * mMvcHelper, then makes the helper's no-argument a() call, which refresh() repeats.
 */
package com.dallenia.fozhu.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;
import com.quanetor.common.utils.UIUtil;
import com.quanetor.common.utils.ULog;
import com.shizhefei.a.g;
import com.shizhefei.a.h;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.adapter.GxtimelineAdapter;
import com.dallenia.fozhu.impl.datasource.GongxiuTimelineSource;

import java.util.List;

public class GxtimelineFragment extends BaseLazyFragment {
    public static final String CATEGORY_ID = "CATEGORY_ID";
    private GxtimelineAdapter mAdapter;
    private GongxiuTimelineSource mDataSource;
    private h<List<ModelProto.GongxiuMoment>> mMvcHelper;
    @BindView(R.id.mRecyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.mCoolRefreshView)
    CoolRefreshView mCoolRefreshView;
    private int mCategoryId;

    @Override
    protected void initView() {
        super.initView();
        mCategoryId = getArguments().getInt(CATEGORY_ID, 0);
        ULog.d(tag(), "initView() + " + mCategoryId);
        UIUtil.refreshHeader(mCoolRefreshView, mActivity);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new GxtimelineAdapter(mActivity);
        mMvcHelper = new g(mCoolRefreshView);
        mMvcHelper.a(true);
        mDataSource = new GongxiuTimelineSource(mCategoryId);
        // The data source and adapter must both be set on the helper before the no-argument call
        // below.
        mMvcHelper.a(mDataSource);
        mMvcHelper.a(mAdapter);
        mMvcHelper.a();
    }

    /**
     * mMvcHelper is assigned only in initView, so this must not be called before the view has been
     * initialised.
     */
    public void refresh() {
        mMvcHelper.a();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    @Override
    public String tag() {
        // Until initView runs, mCategoryId still holds its field default, so the tag ends with "
        // with args:0".
        return TAG + " with args:" + String.valueOf(mCategoryId);
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_gx_timeline;
    }

}
