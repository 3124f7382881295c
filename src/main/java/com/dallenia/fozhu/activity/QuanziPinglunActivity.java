/*
 * Shows the replies to one comment, whose id comes from the "id" query parameter of the launch
 * URI. initView parses that id, and an optional "articleid". If the id is missing or not an
 * integer, it shows an error toast and finishes. Otherwise it creates mMvcHelper on the
 * CoolRefreshView and gives it a QuanziRepliesDataSource for that id and a QuanziRepliesAdapter. A
 * non-zero article id enables a title-bar right button that opens the article detail, and a
 * BackAfterLoginEvent with code 0 shows a login-success toast.
 */
package com.dallenia.fozhu.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.quanetor.common.utils.UIUtil;
import com.quanetor.common.widget.CustomToast;
import com.shizhefei.a.g;
import com.shizhefei.a.h;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.adapter.QuanziRepliesAdapter;
import com.dallenia.fozhu.impl.datasource.QuanziRepliesDataSource;
import com.dallenia.fozhu.manager.Events;
import com.dallenia.fozhu.manager.QuanziManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuanziPinglunActivity extends TitleBarActivity {

    @BindView(R.id.mCoolRefreshView)
    CoolRefreshView coolRefreshView;
    @BindView(R.id.mRecyclerview)
    RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private QuanziRepliesAdapter mAdapter;
    private QuanziRepliesDataSource mDataSource;
    private h<List<ModelProto.CommentTables>> mMvcHelper;
    /**
     * -1 means the id has not been parsed yet; initView finishes before the list setup if parsing
     * fails, so -1 never reaches the data source.
     */
    private int mPinglunId = -1;
    /**
     * 0 means there is no article link, so the right button is neither set up nor acted on.
     */
    private int mArticleId = 0;

    @Override
    public int setLayoutId() {
        return R.layout.activity_quanzi_comments;
    }

    @Override
    public void onRightButtonClick() {
        super.onRightButtonClick();
        // Protects the case where "articleid" was absent or unparseable and the field kept its 0.
        if (mArticleId != 0) {
            QuanziManager.toQuanziDetail(this, mArticleId, null, 0);

        }
    }

    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onEvent(Events.BackAfterLoginEvent event) {
        // Only code 0 gets the toast; RegActivity's close button sends code 1, so leaving
        // registration that way shows nothing here.
        if(event.getCode() == 0){
            CustomToast.makeText(this, R.drawable.common_ok_icon,"登录成功", 0).show();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        try {
            // A missing "id" makes getQueryParameter return null and parseInt throw, so this catch
            // also covers an absent parameter.
            mPinglunId = Integer.parseInt(getUri().getQueryParameter("id"));
        } catch (Exception e) {
            e.printStackTrace();
            CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon, "启动出错" + getUri(), 0).show();
            finish();
            // Returning here skips the whole list setup below, so no data source is built with the
            // -1 placeholder.
            return;
        }
        // The article id is optional: a failure is only logged and leaves mArticleId at 0.
        try {
            mArticleId = Integer.parseInt(getUri().getQueryParameter("articleid"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mArticleId != 0) {
            setupRight(true, false, R.string.to_content);
        }
        UIUtil.refreshHeader(coolRefreshView, this);
        mRecyclerView.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new QuanziRepliesAdapter(this);
        // Reply rows on this screen hide their own comment button.
        mAdapter.setmShowPinglunBtn(false);
        mMvcHelper = new g<>(coolRefreshView);
        mMvcHelper.a(true);
        // The data source is keyed by the comment id together with QuanziManager's
        // REPLY_CONVERSATION mode.
        mDataSource = new QuanziRepliesDataSource(mPinglunId, QuanziManager.REPLY_CONVERSATION);
        mMvcHelper.a(mDataSource);
        mMvcHelper.a(mAdapter);
        mMvcHelper.a();
    }


}
