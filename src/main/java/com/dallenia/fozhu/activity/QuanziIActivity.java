/*
 * Lists articles from QuanziIDataSource(1), with a title-bar button that opens the trash list.
 * Tapping an entry opens either the question screen or the answer screen, depending on its style
 * flag. Setup wires the refresh view, data source and adapter into mMvcHelper, then calls
 * mMvcHelper.a() once at the end.
 */
package com.dallenia.fozhu.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.quanetor.common.utils.UIUtil;
import com.quanetor.common.widget.CustomToast;
import com.shizhefei.a.g;
import com.shizhefei.a.h;
import com.shizhefei.b.a_2;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.adapter.QuanziIAdapter;
import com.dallenia.fozhu.impl.datasource.QuanziIDataSource;
import com.dallenia.fozhu.manager.Events;
import com.dallenia.fozhu.manager.QuanziManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuanziIActivity extends TitleBarActivity {

    @BindView(R.id.mCoolRefreshView)
    CoolRefreshView coolRefreshView;


    @BindView(R.id.mRecyclerview)
    RecyclerView mRecyclerView;

    private QuanziIAdapter adapter;
    private QuanziIDataSource mDataSource;
    private h<List<ModelProto.QuanZiArticle>> mMvcHelper;


    @Override
    public int setLayoutId() {
        return R.layout.activity_iquanzi;
    }


    @Override
    public void onRightButtonClick() {
        super.onRightButtonClick();
        QuanziManager.toITrash(QuanziIActivity.this);
    }


    /**
     * Shows the success toast only when the login result code is 0.
     */
    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onEvent(Events.BackAfterLoginEvent event) {
        if (event.getCode() == 0) {
            CustomToast.makeText(this, R.drawable.common_ok_icon, "登录成功", 0).show();

        }
    }


    @Override
    protected void initView() {
        super.initView();
        // Shows the trash string on the right title button; onRightButtonClick above handles its
        // taps.
        setupRightColor(true,false, R.string.trash,R.color.titlebar_right_btn_color);
        UIUtil.refreshHeader(coolRefreshView, this);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new QuanziIAdapter(this);
        mMvcHelper = new g<>(coolRefreshView);
        mMvcHelper.a(true);
        // Uses mode 1 here; the trash screen uses the same data source class with 2.
        mDataSource = new QuanziIDataSource(1);
        mMvcHelper.a(mDataSource);
        mMvcHelper.a(adapter);
        adapter.setOnItemClickListener(new a_2.d() {
            @Override
            public void onItemClick(a_2 parent, RecyclerView.ViewHolder holder, int position) {
                ModelProto.QuanZiArticle article=(ModelProto.QuanZiArticle) (((QuanziIAdapter)parent).getData_2().get(position));
                // A ufag of 1 opens the question detail by id and title. A ufag of 2 opens the
                // answer detail and also passes the father id. Any other value is ignored.
                if(article.getStyle().getUfag()==1){
                    QuanziManager.toQuanziQuesDetail(QuanziIActivity.this, article.getArticleId(), article.getTitle());
                }else if(article.getStyle().getUfag()==2){
                    QuanziManager.toQuanziDetail(QuanziIActivity.this, article.getArticleId(), article.getTitle(),article.getFatherId());

                }
            }
        });
        // Runs last, once the data source, adapter and click listener are all in place.
        mMvcHelper.a();

    }

}
