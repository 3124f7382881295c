/*
 * Shows a vertical, pull-to-refresh list of ChantingSingle items, with loading run by an
 * MvcHelperImpl that ties the refresh view, FanyinTuijianTabDataSource and FanyinTuijianAdapter
 * together. initView wires all three, sets the item click handler, and only then makes the final
 * helper call. Tapping an item opens the chanting detail screen for it.
 */
package com.dallenia.fozhu.fragment;

import android.support.v7.widget.LinearLayoutManager;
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
import com.dallenia.fozhu.impl.adapter.FanyinTuijianAdapter;
import com.dallenia.fozhu.impl.datasource.FanyinTuijianTabDataSource;
import com.dallenia.fozhu.impl.utils.JumpUtil;

import java.util.List;

public class FanyinTuijianFragment extends BaseLazyFragment {
    public static final String CATEGORY_ID = "CATEGORY_ID";

    private int mCategoryId;

    private FanyinTuijianAdapter adapter;

    private MvcHelper<List<ModelProto.ChantingSingle>> mMvcHelper;

    @BindView(R.id.mCoolRefreshView)
    CoolRefreshView coolRefreshView;

    @BindView(R.id.mRecyclerview)
    RecyclerView dragRecyclerView;

    private FanyinTuijianTabDataSource mDataSource;

    @Override
    protected void initView() {
        super.initView();
        // Falls back to 9998 when the argument is absent; here the value is used only in logging
        // and tag(), not passed to the data source.
        mCategoryId = getArguments().getInt(CATEGORY_ID, 9998);
        ULog.d(tag(), "initView() + " + mCategoryId);
        UIUtil.refreshHeader(coolRefreshView, mActivity);
        dragRecyclerView.setHasFixedSize(false);
        dragRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));//设置线形布局
        adapter = new FanyinTuijianAdapter();
        mMvcHelper = new MvcHelperImpl<>(coolRefreshView);
        mMvcHelper.a(true);
        mDataSource = new FanyinTuijianTabDataSource();
        mMvcHelper.a(mDataSource);
        mMvcHelper.a(adapter);
        adapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HeaderFooterAdapter baseAdapter, RecyclerView.ViewHolder holder, int position) {
                // position indexes the adapter's data list; the item's numeric id is passed on as
                // a string together with its name.
                ModelProto.ChantingSingle chantingSingleList =
                        (ModelProto.ChantingSingle) ((
                                (FanyinTuijianAdapter) baseAdapter).getData_2()
                                .get(position));
                JumpUtil.jumpChantingDetail(mActivity,
                        String.valueOf(chantingSingleList.getId()), chantingSingleList.getName());
            }
        });
        // Called last, after the data source, adapter and listener are all attached.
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
        // Includes the category, e.g. TAG + " with args:9998" when no argument was given.
        return TAG + " with args:" + String.valueOf(mCategoryId);
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_fojing;
    }

}
