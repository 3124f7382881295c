/*
 * Shows a ranked list of ModelProto.GongxiuLessonUser entries for one lesson id and one
 * CommProto.GongxiuRankingType, both read from the fragment arguments in initView. initView builds
 * a PaihangbangDataSource and a PaihangbangAdapter and hands them, with this fragment as listener,
 * to a helper built on the CoolRefreshView, then calls the helper's no-argument a(). onEndRefresh
 * copies the pcount and allcount totals from the data source into the layout. It also fills a
 * lazily inflated header with the current user's entry from getMe(). refresh swaps the lesson id
 * in that same data source and calls a() again.
 */
package com.dallenia.fozhu.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.g_2;
import com.gyf.barlibrary.ImmersionBar;
import com.quanetor.common.utils.UIUtil;
import com.quanetor.common.utils.ULog;
import com.shizhefei.a.b_2;
import com.shizhefei.a.g;
import com.shizhefei.a.h;
import com.shizhefei.a.k;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.app.BaseApplication;
import com.dallenia.fozhu.impl.adapter.PaihangbangAdapter;
import com.dallenia.fozhu.impl.datasource.PaihangbangDataSource;
import com.dallenia.fozhu.impl.factory.MyLoadViewFactory;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.b;

public class PaihangbangFragment extends BaseLazyFragment implements k {
    @BindView(R.id.mCoolRefreshView)
    CoolRefreshView mCoolRefreshView;
    @BindView(R.id.mRecyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.pcount)
    TextView mPcount;
    @BindView(R.id.allcount)
    TextView mAllCount;
    private PaihangbangAdapter mAdapter;

    private PaihangbangDataSource mDataSource;

    private h<List<ModelProto.GongxiuLessonUser>> mMvcHelper;

    /**
     * Inflated once, on the first onEndRefresh, and kept so that every later refresh reuses this
     * one header view.
     */
    private View mHeader;
    /**
     * Read from CATEGORY_ID, and 0 when that argument is absent. It is also appended to tag(), so
     * log lines name the lesson.
     */
    private int mLessonId;

    /**
     * Taken from PARAM_TYPE through forNumber, with number 1 as the default. The number must map
     * to a constant, because the switch in onEndRefresh dereferences this value.
     */
    private CommProto.GongxiuRankingType mRankType;

    public static final String CATEGORY_ID = "CATEGORY_ID";
    public static final String PARAM_TYPE = "PARAM_TYPE";

    @Override
    public int setLayoutId() {
        return R.layout.fragment_paihangbang;
    }

    @Override
    protected void initView() {
        super.initView();
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments Bundle.
        mLessonId = getArguments().getInt(CATEGORY_ID, 0);
        mRankType = CommProto.GongxiuRankingType.forNumber(getArguments().getInt(PARAM_TYPE, 1));
        ULog.d(tag(), "initView()mLessonId + " + mLessonId);
        ULog.d(tag(), "initView()mRankType + " + mRankType);
        UIUtil.refreshHeader(mCoolRefreshView, mActivity);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new PaihangbangAdapter(mActivity, mRankType);
        // The listener, data source and adapter are all given to the helper before the final a()
        // call. The data source built below is the same instance that onEndRefresh and refresh
        // read later.
        mMvcHelper = new g<>(mCoolRefreshView);
        mMvcHelper.a(true);
        mMvcHelper.a(this);
        mDataSource = new PaihangbangDataSource(mLessonId, mRankType);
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
        // Until initView has run, mLessonId is still 0, so early log lines show 0.
        return TAG + " with args:" + String.valueOf(mLessonId);
    }

    @Override
    public void onStartRefresh(b_2 helper) {

    }

    @Override
    public void onEndRefresh(b_2 helper, Object data) {
        // All view and inflater work below is skipped while the fragment is not attached to an
        // activity.
        if (!isAdded()) return;
        ModelProto.GongxiuLessonUser me = mDataSource.getMe();
        if (mHeader == null) {
            mHeader = mLayoutInflater.inflate(R.layout.piece_paihangbang_header, null);
        }
        // The header is passed to addHeader only while it has no parent view. Once it sits in the
        // list, later refreshes skip this step.
        if (mHeader.getParent() == null) {
            mAdapter.addHeader(mHeader);
        }
        mPcount.setText(String.valueOf(mDataSource.getPcount()));
        mAllCount.setText(String.valueOf(mDataSource.getAllcount()));

        // When getMe() returns null, the asdfadsfas view is hidden and the user's row is left
        // unfilled.
        if (me != null) {
            mHeader.findViewById(R.id.asdfadsfas).setVisibility(View.VISIBLE);
            View leijitianshu = mHeader.findViewById(R.id.leijitianshu);
            leijitianshu.setVisibility(View.GONE);
            // Only the SUM ranking type shows the leijitianshu view; TODAY and WEEK keep it GONE.
            switch (mRankType) {
                case GONGXIU_RANKING_TYPE_TODAY:
                    leijitianshu.setVisibility(View.GONE);
                    break;
                case GONGXIU_RANKING_TYPE_WEEK:
                    leijitianshu.setVisibility(View.GONE);
                    break;
                case GONGXIU_RANKING_TYPE_SUM:
                    leijitianshu.setVisibility(View.VISIBLE);
                    break;
            }

            ((TextView) mHeader.findViewById(R.id.name)).setText(me.getLessonName());
            ((TextView) mHeader.findViewById(R.id.username)).setText(me.getUsername());
            ((TextView) mHeader.findViewById(R.id.count)).setText(String.valueOf(me.getCount()));
            ((TextView) mHeader.findViewById(R.id.days)).setText(String.valueOf(me.getKeepDays()));
            ((TextView) mHeader.findViewById(R.id.mingci)).setText(String.valueOf(me.getSort()));
            mHeader.findViewById(R.id.me).setVisibility(View.VISIBLE);

            String userIcon = me.getAvatar();
            g_2.b(BaseApplication.getContext())
                    .a(userIcon)
                    .a(new b(BaseApplication.getContext()))
                    .a((ImageView) mHeader.findViewById(R.id.civ_u));

        } else {
            mHeader.findViewById(R.id.asdfadsfas).setVisibility(View.GONE);
        }
    }

    @Override
    public void onStartLoadMore(b_2 helper) {

    }

    @Override
    public void onEndLoadMore(b_2 helper, Object data) {
        try {
            // show50() is called only when the data is an empty ArrayList and the helper's h()
            // returns a MyLoadViewFactory.LoadMoreHelper. Exceptions raised by the check are
            // caught and ignored.
            if (data instanceof ArrayList && ((ArrayList) data).size() == 0
                    && mMvcHelper.h() instanceof MyLoadViewFactory.LoadMoreHelper) {
                ((MyLoadViewFactory.LoadMoreHelper) mMvcHelper.h()).show50();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing until initView has created the data source. The ranking type read from
     * PARAM_TYPE is kept.
     */
    public void refresh(int lessonId) {
        // mRankType is passed back unchanged, so only the lesson id differs. mLessonId itself is
        // not reassigned, so tag() keeps the id from the arguments.
        if (mDataSource != null) {
            mDataSource.setID(lessonId, mRankType);
            mMvcHelper.a();
        }
    }

}
