/*
 * Lists articles from QuanziIDataSource(2), using the same activity_iquanzi layout as
 * QuanziIActivity, and sends a tap on any entry to the post screen. Setup wires the refresh view,
 * data source and adapter into mMvcHelper and calls mMvcHelper.a() last.
 */
package com.dallenia.fozhu.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.quanetor.common.utils.UIUtil;
import com.shizhefei.a.g;
import com.shizhefei.a.h;
import com.shizhefei.b.a_2;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.adapter.QuanziITrashAdapter;
import com.dallenia.fozhu.impl.datasource.QuanziIDataSource;
import com.dallenia.fozhu.manager.QuanziManager;

import java.util.List;

public class QuanziITrashActivity extends TitleBarActivity {
    @BindView(R.id.mCoolRefreshView)
    CoolRefreshView coolRefreshView;


    @BindView(R.id.mRecyclerview)
    RecyclerView mRecyclerView;

    private QuanziITrashAdapter adapter;
    private QuanziIDataSource mDataSource;
    private h<List<ModelProto.QuanZiArticle>> mMvcHelper;


    @Override
    public int setLayoutId() {
        return R.layout.activity_iquanzi;
    }

    @Override
    protected void initView() {
        super.initView();

        UIUtil.refreshHeader(coolRefreshView, this);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new QuanziITrashAdapter(this);
        mMvcHelper = new g<>(coolRefreshView);
        mMvcHelper.a(true);
        // Uses mode 2, where the plain list uses 1.
        mDataSource = new QuanziIDataSource(2);
        mMvcHelper.a(mDataSource);
        mMvcHelper.a(adapter);
        adapter.setOnItemClickListener(new a_2.d() {
            @Override
            public void onItemClick(a_2 parent, RecyclerView.ViewHolder holder, int position) {
                ModelProto.QuanZiArticle article=(ModelProto.QuanZiArticle) (((QuanziITrashAdapter)parent).getData_2().get(position));
               // The article id goes in the second argument and 0 in the last. This is the reverse
               // of the answer button in QuanziDetailQuestionActivity, which passes 0 and the
               // question id.
               QuanziManager.toPostQuanzi(QuanziITrashActivity.this,article.getArticleId(),article.getTitle(),0);

            }
        });
        // Called only after the data source, adapter and click listener are set.
        mMvcHelper.a();
    }

}
