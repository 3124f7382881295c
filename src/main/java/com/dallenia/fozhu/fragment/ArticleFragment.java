/*
 * Lists the articles of one type in a vertical RecyclerView inside a CoolRefreshView, and opens a
 * tapped article's link through JumpUtil. All of the wiring happens in initView, which
 * BaseLazyFragment runs once per created view, whether the page is shown or not. The helper is
 * built on the refresh view and is given the data source for the type and the adapter. The
 * adapter's click listener reads the tapped item back from the adapter's data.
 */
package com.dallenia.fozhu.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quanetor.common.utils.UIUtil;
import com.shizhefei.a.g;
import com.shizhefei.a.h;
import com.shizhefei.b.a_2;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.adapter.ArticleAdapter;
import com.dallenia.fozhu.impl.datasource.ArticleDataSource;
import com.dallenia.fozhu.impl.utils.JumpUtil;

import java.util.List;

/**
 * The articles of one type (argument TYPE_ID), paged with pull-to-refresh; a tap opens the
 * article's link.
 */
public class ArticleFragment extends BaseLazyFragment {

    public static final String TYPE_ID = "TYPE_ID";

    private h<List<ModelProto.Article>> mMvcHelper;

    @Override
    protected void initView() {
        super.initView();
        // Not null here, since BaseLazyFragment calls initView from onActivityCreated, after
        // onCreateView has returned the inflated layout.
        View root = getView();
        CoolRefreshView coolRefreshView = (CoolRefreshView) root.findViewById(R.id.mCoolRefreshView);
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.mRecyclerview);
        UIUtil.refreshHeader(coolRefreshView, mActivity);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        ArticleAdapter adapter = new ArticleAdapter(mActivity);
        mMvcHelper = new g<>(coolRefreshView);
        mMvcHelper.a(true);
        // A missing TYPE_ID reads as 0, which is Bundle.getInt's default.
        mMvcHelper.a(new ArticleDataSource(getArguments().getInt(TYPE_ID)));
        mMvcHelper.a(adapter);
        adapter.setOnItemClickListener(new a_2.d() {
            @Override
            public void onItemClick(a_2 adapter, RecyclerView.ViewHolder holder, int position) {
                // The listener is set on an ArticleAdapter, so the cast holds, and position
                // indexes that adapter's current data list.
                ModelProto.Article article = ((ArticleAdapter) adapter).getData().get(position);
                JumpUtil.jumpCommonBrowser(mActivity, article.getLink());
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
        return "ArticleFragment";
    }
}
