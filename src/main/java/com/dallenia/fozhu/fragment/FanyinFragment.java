/*
 * Shows the chanting albums of one category in a three-column grid inside a pull-to-refresh view.
 * initView reads the category id from the arguments, builds a ZhuanjieDataSource for it and hands
 * that data source and a ZhuanjiAdapter to mMvcHelper. Tapping an item opens that album's detail
 * page through JumpUtil.
 */
package com.dallenia.fozhu.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;
import com.quanetor.common.utils.UIUtil;
import com.quanetor.common.utils.ULog;
import com.shizhefei.a.g;
import com.shizhefei.a.h;
import com.shizhefei.b.a_2;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.adapter.ZhuanjiAdapter;
import com.dallenia.fozhu.impl.datasource.ZhuanjieDataSource;
import com.dallenia.fozhu.impl.utils.JumpUtil;

import java.util.List;

public class FanyinFragment extends BaseLazyFragment {

    @BindView(R.id.mCoolRefreshView)
    CoolRefreshView coolRefreshView;

    @BindView(R.id.mRecyclerview)
    RecyclerView dragRecyclerView;

    public static final String CATEGORY_ID = "CATEGORY_ID";
    private int mCategoryId;

    private h<List<ModelProto.ChantingAlbum>> mMvcHelper;
    private ZhuanjieDataSource mDataSource;
    private ZhuanjiAdapter adapter;

    @Override
    protected void initView() {
        super.initView();
        // getArguments() must be non-null; if the CATEGORY_ID key is missing, the category is 0.
        mCategoryId = getArguments().getInt(CATEGORY_ID, 0);
        ULog.d(tag(), "initView() + " + mCategoryId);

        UIUtil.refreshHeader(coolRefreshView, mActivity);
        dragRecyclerView.setHasFixedSize(false);
        // Three columns per row.
        dragRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));

        adapter = new ZhuanjiAdapter();
        mMvcHelper = new g<List<ModelProto.ChantingAlbum>>(coolRefreshView);
        mMvcHelper.a(true);
        mDataSource = new ZhuanjieDataSource(mCategoryId);
        mMvcHelper.a(mDataSource);
        mMvcHelper.a(adapter);

        adapter.setOnItemClickListener(new a_2.d() {

            @Override
            public void onItemClick(a_2 adapter, RecyclerView.ViewHolder vh, int position) {
                // The listener receives the adapter as its base type, so it is cast back to reach
                // the album list, and position indexes that list directly (position 2 is the third
                // album). The album id is passed as a string together with its name.
                ZhuanjiAdapter zhuanjiAdapter = (ZhuanjiAdapter) adapter;
                List data = zhuanjiAdapter.getData_2();
                ModelProto.ChantingAlbum chantingAlbum = (ModelProto.ChantingAlbum) data.get(position);
                JumpUtil.jumpChantingDetail(mActivity, String.valueOf(chantingAlbum.getId()), chantingAlbum.getName());
            }
        });


        mMvcHelper.a();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    @Override
    public String tag() {
        // Appends the category, so category 5 gives TAG followed by " with args:5"; before
        // initView runs it reports 0.
        return TAG + " with args:" + String.valueOf(mCategoryId);
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_fojing;
    }
}
