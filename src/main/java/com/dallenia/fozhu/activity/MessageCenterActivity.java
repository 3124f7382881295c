/*
 * Shows messages in a RecyclerView wrapped in a CoolRefreshView. onCreate gives mMvcHelper this
 * activity as listener, a MessageDataSource and a MessageAdapter, then calls its a() once. Tapping
 * an item opens that message's link in the common browser. When a refresh ends, the spinner stops
 * and the first item, or null, is reported to MessageManager.
 */
package com.dallenia.fozhu.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.quanetor.common.utils.UIUtil;
import com.shizhefei.a.b_2;
import com.shizhefei.a.g;
import com.shizhefei.a.h;
import com.shizhefei.a.j;
import com.shizhefei.b.a_2;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.adapter.MessageAdapter;
import com.dallenia.fozhu.impl.datasource.MessageDataSource;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.MessageManager;

import java.util.List;

public class MessageCenterActivity extends TitleBarActivity implements j<List<ModelProto.Message>> {
    @BindView(R.id.mCoolRefreshView)
    CoolRefreshView mCoolRefreshView;
    @BindView(R.id.mRecyclerview)
    RecyclerView mRecyclerview;
    private MessageAdapter adapter = null;
    private h<List<ModelProto.Message>> mMvcHelper = null;
    private MessageDataSource mDataSource = null;
    private int mCategoryId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the opener passes no CATEGORY_ID extra.
        mCategoryId = getIntent().getIntExtra(CATEGORY_ID, 0);
        UIUtil.refreshHeader(mCoolRefreshView, getApplicationContext());
        // Passing false lets the list's own size change with its content.
        mRecyclerview.setHasFixedSize(false);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        mMvcHelper = new g<>(mCoolRefreshView);
        mMvcHelper.a(true);
        mMvcHelper.a(this);
        adapter = new MessageAdapter(this);
        mDataSource = new MessageDataSource();
        mMvcHelper.a(mDataSource);
        mMvcHelper.a(adapter);
        mMvcHelper.a();
        adapter.setOnItemClickListener(new a_2.d() {
            @Override
            public void onItemClick(a_2 adapter, RecyclerView.ViewHolder holder, int position) {
                // position indexes the adapter's data list, whose items are cast to
                // ModelProto.Message before the link is read.
                ModelProto.Message readRecommend = (ModelProto.Message) ((MessageAdapter) adapter).getData().get(position);
                JumpUtil.jumpCommonBrowser(MessageCenterActivity.this, readRecommend.getLink());
            }
        });
    }

    /**
     * Key of the intent extra read in onCreate.
     */
    public static String CATEGORY_ID = "CATEGORY_ID";


    @Override
    public void onStartRefresh(b_2<List<ModelProto.Message>> dataSource) {

    }

    @Override
    public void onEndRefresh(b_2<List<ModelProto.Message>> dataSource, List<ModelProto.Message> data) {
        // Guards against the view field being null when this callback arrives.
        if (mCoolRefreshView != null) {
            mCoolRefreshView.setRefreshing(false);
        }
        // Only the first element is passed: a list of three messages reports data.get(0), while a
        // null or empty list reports null.
        MessageManager.getInstance().messageCenterGetTheNewMessages(data != null && data.size() > 0 ? data.get(0) : null);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_commonlist;
    }
}
