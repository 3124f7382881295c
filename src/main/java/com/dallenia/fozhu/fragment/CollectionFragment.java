/*
 * Lists the favourites that CollectionsDataSource supplies, in a vertical RecyclerView inside a
 * CoolRefreshView, and opens a tapped favourite's link through JumpUtil. initView runs once per
 * created view, whether shown or not, because BaseLazyFragment calls it that way. It finds the two
 * views by id, builds the MVCCoolHelper on the refresh view, and hands the helper the data source
 * and the adapter. It uses the same layout as ArticleFragment.
 */
package com.dallenia.fozhu.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quanetor.common.utils.UIUtil;
import com.shizhefei.b.a_2;
import com.shizhefei.mvc.MVCCoolHelper;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.adapter.CollectionAdapter;
import com.dallenia.fozhu.impl.datasource.CollectionsDataSource;
import com.dallenia.fozhu.impl.utils.JumpUtil;

import java.util.List;

/**
 * The user's favourites (收藏), paged with pull-to-refresh; a tap opens the favourite's link.
 */
public class CollectionFragment extends BaseLazyFragment {

    private CoolRefreshView mCoolRefreshView;
    private RecyclerView mRecyclerView;
    private MVCHelper<List<ModelProto.Collection>> mMvcHelper;
    private CollectionAdapter mAdapter;

    @Override
    protected void initView() {
        super.initView();
        // Not null, because initView runs from onActivityCreated, after the layout was inflated.
        View root = getView();
        mCoolRefreshView = (CoolRefreshView) root.findViewById(R.id.mCoolRefreshView);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.mRecyclerview);
        UIUtil.refreshHeader(mCoolRefreshView, mActivity);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new CollectionAdapter(mActivity);
        mMvcHelper = new MVCCoolHelper<>(mCoolRefreshView);
        mMvcHelper.a(true);
        // Each new view gets a new data source and a new adapter, so a recreated view starts its
        // list afresh.
        mMvcHelper.setDataSource(new CollectionsDataSource());
        mMvcHelper.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new a_2.d() {
            @Override
            public void onItemClick(a_2 adapter, RecyclerView.ViewHolder holder, int position) {
                // position indexes the list returned by getData_2. The cast holds because the
                // listener is set on mAdapter, which is a CollectionAdapter.
                ModelProto.Collection collection = ((CollectionAdapter) adapter).getData_2().get(position);
                JumpUtil.jumpCommonBrowser(mActivity, collection.getLink());
            }
        });
        mMvcHelper.a();
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_collection;
    }

    @Override
    public String tag() {
        return "CollectionFragment";
    }
}
