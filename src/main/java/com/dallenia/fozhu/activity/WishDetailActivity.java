package com.dallenia.fozhu.activity;

import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageButton;

import com.quanetor.common.utils.SharePrefUtil;
import com.quanetor.common.utils.UIUtil;
import com.quanetor.common.utils.ULog;
import com.shizhefei.a.g;
import com.shizhefei.a.h;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.adapter.WishDetailAdapter;
import com.dallenia.fozhu.impl.datasource.WishDetailDataSource;

/**
 * A wish category's page (心愿, e.g. chanzai://WishDetailActivity?id=3&amp;title=...): its banner
 * and blocks of offerings and works, shown by WishDetailAdapter, which also runs their ordering
 * and payment.
 */
public class WishDetailActivity extends TitleBarActivity {

    /**
     * Set when an offering was put into the cart, here or on FoshiTogetherActivity; the add button
     * then plays its animation once.
     */
    private static final String KEY_PLAY = "WishDetailActivity.PLAY";

    private CoolRefreshView mCoolRefreshView;
    private RecyclerView mRecyclerView;
    private WishDetailAdapter mAdapter;
    private h<UserResponse.GetWish2Rsp> mMvcHelper;

    @Override
    protected void initView() {
        super.initView();
        if (TextUtils.isEmpty(getZZJTitle())) {
            setupTitle(true, "心愿");
        }
        int categoryId = 0;
        Uri uri = getIntent().getData();
        try {
            categoryId = Integer.parseInt(uri.getQueryParameter("id"));
        } catch (Exception e) {
            ULog.e(TAG, "no wish id in " + uri);
        }
        mCoolRefreshView = (CoolRefreshView) findViewById(R.id.mCoolRefreshView);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerview);
        UIUtil.refreshHeader(mCoolRefreshView, this);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new WishDetailAdapter(this, categoryId);
        mMvcHelper = new g<>(mCoolRefreshView);
        mMvcHelper.a(new WishDetailDataSource(categoryId));
        mMvcHelper.a(mAdapter);
        mMvcHelper.a();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdapter != null && SharePrefUtil.getBoolen(KEY_PLAY, false)) {
            start(mAdapter.getCurrentBtn());
        }
    }

    /**
     * Plays the add animation on the button, if an offering was just put into the cart.
     */
    public void start(ImageButton button) {
        if (!SharePrefUtil.getBoolen(KEY_PLAY, false)) {
            return;
        }
        SharePrefUtil.putBoolean(KEY_PLAY, false);
        if (button == null) {
            return;
        }
        button.animate().scaleX(1.4f).scaleY(1.4f).setDuration(150)
                .withEndAction(() -> button.animate().scaleX(1f).scaleY(1f).setDuration(150).start())
                .start();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_commonlist;
    }
}
