/*
 * Shows a refreshable list of ModelProto.QuanZiArticle items under a header strip of
 * ArticleTitleStyle topics. initView wires a QuanziDataSource and QuanziAdapter into a helper
 * built on the CoolRefreshView and adds an empty placeholder header to the adapter. It also
 * installs a scroll listener that hides the topic header after enough downward scrolling and shows
 * it again whenever dy is negative. The topic strip comes from QuanziManager's cache or, when the
 * cache is empty, from a GetArticleTitleStyleReq request, and initStaticHeader rebuilds it.
 * onVisible calls the helper's a() while the article list is empty and reloads topics while none
 * are shown; onStartRefresh also reloads topics.
 */
package com.dallenia.fozhu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.quanetor.common.utils.UIUtil;
import com.quanetor.common.utils.ULog;
import com.shizhefei.a.b_2;
import com.shizhefei.a.g;
import com.shizhefei.a.h;
import com.shizhefei.a.j;
import com.shizhefei.b.a_2;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.adapter.QuanziAdapter;
import com.dallenia.fozhu.impl.adapter.TopicsAdapter;
import com.dallenia.fozhu.impl.datasource.QuanziDataSource;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.QuanziManager;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

import java.util.List;

public class QuanziFragment extends BaseLazyFragment implements j {
    @BindView(R.id.mCoolRefreshView)
    CoolRefreshView mCoolRefreshView;
    private h<List<ModelProto.QuanZiArticle>> mMvcHelper;
    private QuanziDataSource mDataSource;
    private QuanziAdapter adapter;
    @BindView(R.id.quanzi_header)
    View mQuanzi_header;
    @BindView(R.id.rl_searchpanel)
    Toolbar mSearchBar;
    @BindView(R.id.mRecyclerview)
    RecyclerView mRecyclerView;

    /**
     * Both values are pixel sizes read in onViewCreated, from dimen_qz_header_liandong and
     * px_to_dip_20. Together they set the scroll distance after which the header is hidden.
     */
    int offset, dimensionPixelSize;

    @Override
    public int setLayoutId() {
        return R.layout.fragment_quanzi;
    }

    /**
     * Makes the same toPostQuanzi call, with 0, null and 0, that a tap on the placeholder header
     * makes.
     */
    @OnClick(R.id.to_fabu)
    void onClick(View view) {//to post
        QuanziManager.toPostQuanzi(mActivity, 0, null, 0);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImmersionBar.setTitleBar(getActivity(), mSearchBar);
        dimensionPixelSize = mActivity.getResources().getDimensionPixelSize(R.dimen.dimen_qz_header_liandong);

        offset = mActivity.getResources().getDimensionPixelSize(R.dimen.px_to_dip_20);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        // adapter and mMvcHelper are dereferenced here, so initView must have run before the first
        // onVisible.
        if (adapter.getData_2().size() == 0) {
            mMvcHelper.a();
        }
        // mTopicsAdapter2 stays null until initStaticHeader has applied a topic list, so both a
        // null adapter and an empty one trigger a reload.
        if (mTopicsAdapter2 == null || mTopicsAdapter2.getData_2().size() == 0) {
            refreshTopics();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        UIUtil.refreshHeader(mCoolRefreshView, getContext());
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // 滑动时隐藏/显示顶部栏目
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Adds up every dy since the listener was attached and is never reset, so it tracks
            // the net vertical scroll.
            private int totalDy = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalDy += dy;
                ULog.d("QuanziFragment", String.format("dx:%s;dy%s;totalDy:%s", dx, dy, totalDy));
                // The header is hidden once totalDy passes dimensionPixelSize + offset + 5; with
                // 100 and 20 that means 126 or more. Both checks run on each event, so a negative
                // dy shows the header even above that threshold, and the next positive dy hides it
                // again.
                if (totalDy > dimensionPixelSize + offset + 5) {
                    mQuanzi_header.setVisibility(View.GONE);
                }
                if (dy < 0) {
                    mQuanzi_header.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                ULog.d("QuanziFragment", "newState:" + newState);
            }
        });
        adapter = new QuanziAdapter(mActivity);
        mMvcHelper = new g<>(mCoolRefreshView);
        mMvcHelper.a(this);
        mMvcHelper.a(true);
        mDataSource = new QuanziDataSource();
        mMvcHelper.a(mDataSource);
        mMvcHelper.a(adapter);
        adapter.setOnItemClickListener(new a_2.d() {
            @Override
            public void onItemClick(a_2 baseAdapter, RecyclerView.ViewHolder vh, int position) {
                // A default-instance item leads to posting. Otherwise Style.ufag picks the target:
                // 1 opens toQuanziQuesDetail, 2 opens toQuanziDetail with fatherId, and any other
                // value does nothing.
                ModelProto.QuanZiArticle item = (ModelProto.QuanZiArticle) ((QuanziAdapter) baseAdapter).getData_2().get(position);
                if (!ModelProto.QuanZiArticle.getDefaultInstance().equals(item)) {
                    if (item.getStyle().getUfag() == 1) {
                        QuanziManager.toQuanziQuesDetail(mActivity, item.getArticleId(), item.getTitle());
                    } else if (item.getStyle().getUfag() == 2) {
                        QuanziManager.toQuanziDetail(mActivity, item.getArticleId(), item.getTitle(), item.getFatherId());
                    }
                } else {//empty header
                    QuanziManager.toPostQuanzi(mActivity, 0, null, 0);
                }

            }
        });
        // The placeholder is inflated with no parent and attachToRoot false, then handed to the
        // adapter as its header.
        View view = mLayoutInflater.inflate(R.layout.layout_quanzi_head_empty, null, false);
        adapter.addHeader(view);
    }

    /**
     * 获取主题列表
     */
    private void refreshTopics() {
        // The cached list must not be null, since isEmpty is called on it. A non-empty cache is
        // used directly, and only an empty one sends the request.
        List<ModelProto.ArticleTitleStyle> list = QuanziManager.getQuanziTopicFromCache();
        if (list.isEmpty()) {

            new UserEngine().GetArticleTitleStyleReq(new UserCallback.Stub() {
                @Override
                public void onGetArticleTitleStyleReqFail(int errorCode) {
                    super.onGetArticleTitleStyleReqFail(errorCode);
                    ULog.e(QuanziFragment.this.TAG, ResultMessage.getErrorCodeMessageForPage(errorCode));
                }

                @Override
                public void onGetArticleTitleStyleReqSuccess(InterfaceProto.ResponseItem info) {
                    super.onGetArticleTitleStyleReqSuccess(info);
                    // The success callback still checks the error code, and only AEC_SUCCESS
                    // bodies are parsed. A parse failure is logged and leaves the topic strip as
                    // it was.
                    if (info.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                        try {
                            UserResponse.GetArticleTitleStyleRsp rsp = UserResponse.GetArticleTitleStyleRsp.parseFrom(info.getBinBody());
                            initStaticHeader(rsp.getListsList());
                        } catch (Exception e) {
                            ULog.e(QuanziFragment.this.TAG, e.toString());
                        }
                    }
                }
            });
        } else {
            initStaticHeader(list);
        }
    }

    private TopicsAdapter mTopicsAdapter2;

    private void initStaticHeader(List<ModelProto.ArticleTitleStyle> list) {
        /*  刷新header顶部table栏目 */
        hideHeader((CoolRefreshView) mQuanzi_header.findViewById(R.id.crv_works));
        RecyclerView rcv_works = (RecyclerView) mQuanzi_header.findViewById(R.id.rcv_works);

        LinearLayoutManager lm = new LinearLayoutManager(mActivity);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The span count equals the topic count, so all topics share one row. Math.max keeps it at
        // least 1, because GridLayoutManager rejects a span count below 1 and an empty list would
        // otherwise give 0.
        rcv_works.setLayoutManager(new GridLayoutManager(mActivity, Math.max(1, list.size())));
        // Each call replaces any earlier topics adapter with a new one built from the given list.
        mTopicsAdapter2 = new TopicsAdapter(mActivity, list);
        mTopicsAdapter2.setOnItemClickListener(new a_2.d() {
            @Override
            public void onItemClick(a_2 baseAdapter, RecyclerView.ViewHolder vh, int position) {

                ModelProto.ArticleTitleStyle item = (ModelProto.ArticleTitleStyle) ((TopicsAdapter) baseAdapter).getData_2().get(position);
                // Topics with a link open in the browser through JumpUtil. The rest open toQuanzi
                // with the topic id, DEFAUTL_SORTING and the topic name.
                if (!TextUtils.isEmpty(item.getLink())) {// 是H5
                    JumpUtil.jumpCommonBrowser(mActivity, item.getLink());
                } else {// APP内部
                    QuanziManager.toQuanzi(mActivity, item.getId(), QuanziManager.DEFAUTL_SORTING,
                            item.getName());
                }

            }
        });
        rcv_works.setAdapter(mTopicsAdapter2);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    @Override
    public String tag() {
        return TAG;
    }

    @Override
    public void onStartRefresh(b_2 helper) {
        // Every refresh start also reloads the topic strip, from the cache when it is non-empty.
        refreshTopics();
    }

    @Override
    public void onEndRefresh(b_2 helper, Object data) {
    }
}
