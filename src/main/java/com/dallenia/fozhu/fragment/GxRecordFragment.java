/*
 * Shows a category's lesson records in a pull-to-refresh list with two header rows above the
 * items. initView reads the category id, builds the list, the data source and the adapter, and
 * hands them to mMvcHelper before making its no-argument a() call. The record header's two
 * TextViews are shared state: initFojingAndFanyin creates them and onEndRefresh writes the data
 * source's totals into them. refresh(int) gives the existing data source a new id and repeats the
 * same helper call.
 */
package com.dallenia.fozhu.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;
import com.quanetor.common.utils.UIUtil;
import com.quanetor.common.utils.ULog;
import com.shizhefei.a.b_2;
import com.shizhefei.a.g;
import com.shizhefei.a.h;
import com.shizhefei.a.k;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.shizhefei.view.coolrefreshview.b;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.adapter.GxRecordAdapter;
import com.dallenia.fozhu.impl.datasource.GxRecordDataSource;

import java.util.List;

public class GxRecordFragment extends BaseLazyFragment implements k, b {
    public static final String CATEGORY_ID = "CATEGORY_ID";
    private GxRecordAdapter mAdapter;
    private GxRecordDataSource mDataSource;
    private h<List<ModelProto.GongxiuLessonRecord>> mMvcHelper;
    View mBannerHeader;
    private TextView mAllCounts, mAllDays;
    private int mCategoryId;

    @Override
    protected void initView() {
        super.initView();
        mCategoryId = -1;
        // Bundle.getInt returns 0 when "id" is absent, so a bundle without that key gives category
        // 0. getArguments() must be non-null or this line throws.
        mCategoryId = getArguments().getInt("id");
        ULog.d(tag(), "initView() + " + mCategoryId);
        UIUtil.refreshHeader(mCoolRefreshView, getActivity());
        // The fragment passes itself here as a b, and below to mMvcHelper.a(this) as a k.
        mCoolRefreshView.a(this);
        mRecyclerView.setHasFixedSize(false);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(manager);
        mMvcHelper = new g(mCoolRefreshView);
        mMvcHelper.a(true);
        mMvcHelper.a(this);
        mDataSource = new GxRecordDataSource(mCategoryId);
        mAdapter = new GxRecordAdapter(getActivity());
        // Must run before the first addHeader, because it assigns mBannerHeader and the two count
        // views that onEndRefresh later writes to; called later, a null header would be added
        // here.
        initFojingAndFanyin();
        mAdapter.addHeader(mBannerHeader);
        mAdapter.addHeader(getLayoutInflater().inflate(R.layout.piece_gx_mingxi, null));
        // The data source and adapter are set before the no-argument a() call below, and
        // refresh(int) repeats that call against this same data source.
        mMvcHelper.a(mDataSource);
        mMvcHelper.a(mAdapter);
        mMvcHelper.a();
    }


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    @Override
    public String tag() {
        return "GxRecordFragment";
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_gxrecord;
    }

    @BindView(R.id.mRecyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.mCoolRefreshView)
    CoolRefreshView mCoolRefreshView;

    /**
     * Updates the header totals from the data source once a refresh ends.
     */
    @Override
    public void onEndRefresh(b_2 source, Object data) {
        // Any exception from the data source getters or the views is dropped, so the header keeps
        // the totals it showed before.
        try {
            mAllCounts.setText(String.valueOf(mDataSource.getAllCount()));
            mAllDays.setText(String.valueOf(mDataSource.getDays()));
        } catch (Exception e) {

        }
    }

    @NonNull
    private View initFojingAndFanyin() {
        mBannerHeader = getLayoutInflater().inflate(R.layout.piece_gx_record_header, null, false);
        mAllCounts = (TextView) mBannerHeader.findViewById(R.id.tvallcount);
        mAllDays = (TextView) mBannerHeader.findViewById(R.id.tvalldays);
        return mBannerHeader;
    }

    public void refresh(int id) {
        // mDataSource stays null until initView has run, so a call made earlier changes nothing.
        if (mDataSource != null) {
            mDataSource.setID(id);
            mMvcHelper.a();
        }
    }

    @Override
    public void onStartRefresh(b_2 source) {

    }
    @Override
    public void onStartLoadMore(b_2 source) {

    }
    @Override
    public void onEndLoadMore(b_2 source, Object data) {

    }
    @Override
    public void onPullBegin(CoolRefreshView coolRefreshView) {

    }
    @Override
    public void onPositionChange(CoolRefreshView coolRefreshView, int state, int refreshPosition, int headMax) {

    }
    @Override
    public void onRefreshing(CoolRefreshView coolRefreshView) {

    }
    @Override
    public void onPullRefreshComplete(CoolRefreshView coolRefreshView) {

    }
    @Override
    public void onReset(CoolRefreshView coolRefreshView, boolean refreshSuccess) {

    }
}
