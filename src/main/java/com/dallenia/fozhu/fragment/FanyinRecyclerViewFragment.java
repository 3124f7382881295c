package com.dallenia.fozhu.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.quanetor.common.utils.DrawableUtils;
import com.quanetor.common.utils.GConstants;
import com.quanetor.common.utils.UIUtil;
import com.quanetor.common.utils.ULog;
import com.shizhefei.a.MvcHelper;
import com.shizhefei.b.HeaderFooterAdapter;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.shizhefei.view.indicator.IndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.umeng.analytics.MobclickAgent;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.app.BaseApplication;
import com.dallenia.fozhu.impl.adapter.BannerAdapter;
import com.dallenia.fozhu.impl.adapter.RecommandAdapter;
import com.dallenia.fozhu.impl.adapter.ZhuanjiAdapter;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.RecommendManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FanyinRecyclerViewFragment extends RecommedFragment{
    @BindView(R.id.mCoolRefreshView)
    CoolRefreshView coolRefreshView;//刷新的调用者

    private MvcHelper<List<ModelProto.Work>> mMvcHelper;
    /**
     * Outer adapter for the page; the three section views and the footer are added to it in
     * display order.
     */
    private HeaderFooterAdapter adapter;
    @BindView(R.id.mRecyclerview)
    RecyclerView recyclerView;
    private View mBannerHeader;
    private IndicatorViewPager bannerComponent;
    private BannerAdapter mBannerAdapter;//头部的adapter
    /**
     * Adapter for the horizontal hot list (RECOMMEND_CHANTING_HOT); it is created in initRemen and
     * reloaded on pull-to-refresh.
     */
    private RecommandAdapter mTuijianAdapter;
    /**
     * Adapter for the two-column album grid (RECOMMEND_CHANTING_ALBUM); it is created in
     * initFanyintuijian and reloaded on pull-to-refresh.
     */
    private RecommandAdapter mFanyinTuijianAdapter;

    @Override
    public String tag() {
        return "FanyinRecyclerViewFragment";
    }

    @Override
    public int setLayoutId() {
        return R.layout.layout_fragment_recyclerview;
    }

    @Override
    @OnClick(R.id.rl_searchpanel)
    public void toSearch() {
        // Tags the search event with the screen it was opened from.
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("from", "梵音");
        MobclickAgent.a(mActivity,
                GConstants.Event.E_Search, eventMap);
        JumpUtil.jumpCommonBrowser(mActivity, "chanzai://search?from="
                + CommProto.Recommend_Type.RECOMMEND_CHANTING_SINGLE.name() + ","
                + CommProto.Recommend_Type.RECOMMEND_CHANTING_ALBUM.name());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        coolRefreshView.a(this);// 构建刷新的调用者
        UIUtil.refreshHeader(coolRefreshView,getContext());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));//设置线形布局
        // The body count is zero, so every visible row of this list comes from addHeader and
        // addFooter.
        adapter = new HeaderFooterAdapter() {
            @Override
            public int getItemCountHF() {
                return 0;
            }

            @Override
            public void onBindViewHolderHF(RecyclerView.ViewHolder holder, int position) {

            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
                return null;
            }
        };
        recyclerView.setAdapter(adapter);

        // Banner items are read once here; the same list sizes the header and feeds BannerAdapter
        // below.
        List<ModelProto.Recommend> recommendList = RecommendManager.getInstance().getListByType(CommProto.Recommend_Type.BANNER_CHANTING_SINGLE);
        // Inflated with the RecyclerView as parent but not attached, so its layout params suit the
        // list while the adapter decides where it is placed.
        mBannerHeader = mLayoutInflater.inflate(R.layout.main_head, recyclerView, false);
        // The guard is needed because resizeBannerHeight reads element 0; with an empty list the
        // header keeps its layout height.
        if (recommendList.size() > 0) {
            resizeBannerHeight(recommendList);//头布局图片大小
        }
        // Headers show in the order they are added: banner, hot list, album grid.
        adapter.addHeader(mBannerHeader);//加入Banner
        View remenView = initRemen();//热门 推荐
        View fanyinView = initFanyintuijian();//梵音推荐
        adapter.addHeader(remenView);
        adapter.addHeader(fanyinView);

        View footerView = mLayoutInflater.inflate(R.layout.layout_ps_footer, null, false);
        ((TextView)footerView.findViewById(R.id.showmaore)).setText(Html.fromHtml("查看全部"));
        footerView.findViewById(R.id.showmaore).setOnClickListener(v -> JumpUtil.jumpCommonBrowser(mActivity,
                "chanzai://chantingcategory?id=" + 0 + "&title=" + "全部梵音"));
        adapter.addFooter(footerView);//加入查看全部

        //banner component
        ViewPager viewPager = (ViewPager) mBannerHeader.findViewById(R.id.viewPager);
        IndicatorView indicatorView = (IndicatorView) mBannerHeader.findViewById(R.id.indicatorView);
        // The indicator's bottom bar is white and 3dp tall, converted to pixels for the current
        // screen.
        indicatorView.setScrollBar(new ColorBar(getContext(),//设置指示器的底部条Bar
                Color.WHITE, UIUtil.dip2px(getContext(),3)));
        bannerComponent = new IndicatorViewPager(indicatorView, viewPager,
                false);
        // The banner adapter gets the same list that sized the header above.
        mBannerAdapter = new BannerAdapter(mLayoutInflater, recommendList);
        bannerComponent.a(mBannerAdapter);
        bannerComponent.c();//自动轮播

    }

    /**
     * Sizes the whole banner header from the first item's image info, so callers must pass a
     * non-empty list.
     */
    private void resizeBannerHeight(List<ModelProto.Recommend> recommendList) {
        CommProto.ImgInfo imgInfo = recommendList.get(0).getImg();
        BannerAdapter.fitView(mBannerHeader,imgInfo);
    }

    @NonNull
    private  View initFanyintuijian() {
        // Builds a standalone section with its own nested CoolRefreshView and RecyclerView; the
        // locals shadow the fields, so the page-level list and refresh view are not touched.
        View childView = mLayoutInflater.inflate(R.layout.layout_faxian_fanyin_fanyintuijian, recyclerView, false);
        CoolRefreshView coolRefreshView = (CoolRefreshView) childView.findViewById(R.id.crv_works);
        hideHeader(coolRefreshView);//将表头影藏起来
        RecyclerView recyclerView =
                (RecyclerView) childView.findViewById(R.id.rcv_works);
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));

        mFanyinTuijianAdapter = new RecommandAdapter(
                RecommendManager.getInstance().getListByType(CommProto.Recommend_Type.RECOMMEND_CHANTING_ALBUM),
                new RecommandAdapter.uiAdapter(){

                    @Override
                    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
                        // Wraps the inflated item in an anonymous ZhuanjiAdapter.ViewHolder
                        // subclass, so bindView below can cast holders back to that type.
                        return new ZhuanjiAdapter.ViewHolder(mLayoutInflater.inflate(
                                this.getLayoutId(), parent, false)) {};
                    }

                    @Override
                    public void bindView(RecyclerView.ViewHolder holder,ModelProto.Recommend recommend) {
                        ZhuanjiAdapter.ViewHolder mholder = (ZhuanjiAdapter.ViewHolder)holder;
                        CommProto.ImgInfo imgInfo = recommend.getImg();
                        // Loads the cover into mIcon, with a placeholder built from pic_holder and
                        // the image's background color.
                        Glide.a(mActivity)
                                .a(imgInfo.getImgurl())
                                .j()
                                .a()
                                .a(DrawableUtils.getDrawable(BaseApplication.getContext(), R.drawable.pic_holder,
                                        imgInfo.getBgcolor()))
                                .a(mholder.mIcon);
                        mholder.mName.setText(recommend.getName());
                        // The float text is the preferred author line; only when it is empty does
                        // the code fall back to the author inside an attached ChantingAlbum.
                        String author = recommend.getFloatTxt();
                        if (TextUtils.isEmpty(author)
                                && recommend.getExtra() != null
                                && recommend.getExtra().is(ModelProto.ChantingAlbum.class)) {
                            // Unpacks the protobuf Any value as a ChantingAlbum; if that throws,
                            // author stays as the empty float text.
                            try {
                                ModelProto.ChantingAlbum chantingAlbum = ModelProto
                                        .ChantingAlbum.parseFrom(recommend.getExtra()
                                        .getValue());
                                author = chantingAlbum.getAuthor().getName();
                            } catch (Exception e) {
                            }
                        }
                        mholder.mAuthor.setText(author);
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.item_fanyin;
                    }
                }
        );
        recyclerView.setAdapter(mFanyinTuijianAdapter);
        // Album taps open the item's own link, with position indexing the adapter's data list.
        mFanyinTuijianAdapter.setOnItemClickListener(
                new HeaderFooterAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(HeaderFooterAdapter baseAdapter, RecyclerView.ViewHolder holder,
                                            int position) {
                        ModelProto.Recommend recommendList = (ModelProto.Recommend) (
                                ((RecommandAdapter) baseAdapter).getData_2().get(position));
                        JumpUtil.jumpCommonBrowser(mActivity, recommendList.getLink());
                    }
                });
        return childView;
    }
    @NonNull
    private  View initRemen() {
        View childView = mLayoutInflater
                .inflate(R.layout.layout_faxian_fanyin_remen, recyclerView, false);
        CoolRefreshView coolRefreshView =
                (CoolRefreshView) childView.findViewById(R.id.crv_works);
        hideHeader(coolRefreshView);
        RecyclerView recyclerView =
                (RecyclerView) childView.findViewById(R.id.rcv_works);
        // Horizontal orientation makes the hot items scroll sideways within their single header
        // row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        mTuijianAdapter = new RecommandAdapter(
                RecommendManager.getInstance().getListByType(CommProto.Recommend_Type.RECOMMEND_CHANTING_HOT),
                new RecommandAdapter.uiAdapter() {
                    @Override
                    public void bindView(RecyclerView.ViewHolder holder, ModelProto.Recommend recommend) {
                        // Holders come from getViewHolder below, which always builds a
                        // TuijianViewHolder, so this cast holds.
                        RecommandAdapter.TuijianViewHolder recommandHolder = (RecommandAdapter.TuijianViewHolder)holder;
                        CommProto.ImgInfo imgInfo = recommend.getImg();
                        // Loads the image into mBtnFollow, using the same kind of placeholder as
                        // the album grid.
                        Glide.a(mActivity)
                                .a(imgInfo.getImgurl())
                                .a(DrawableUtils.getDrawable(BaseApplication.getContext(), R.drawable.pic_holder,
                                        imgInfo.getBgcolor()))
                                .c()
                                .a(recommandHolder.mBtnFollow);
                        recommandHolder.mName.setText(recommend.getName());
                    }

                    @Override
                    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
                        return new RecommandAdapter.TuijianViewHolder(mLayoutInflater.inflate(
                                this.getLayoutId(), parent, false)) {};
                    }
                    @Override
                    public int getLayoutId() {
                        return R.layout.item_faxian_fanyin_remenn;
                    }
                });

        recyclerView.setAdapter(mTuijianAdapter);
        handleLink(mTuijianAdapter, mActivity);
        return childView;
    }
    /**
     * Attaches a tap handler that looks up the tapped Recommend by position, logs a
     * "Fanyin_Banner" event with its name, then opens its link. The method is static, so the
     * Activity is passed in rather than taken from a fragment.
     */
    public static void handleLink(RecommandAdapter adapter, Activity mActivity){
        adapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HeaderFooterAdapter baseAdapter, RecyclerView.ViewHolder holder, int position) {
                ModelProto.Recommend recommendList = (ModelProto.Recommend) (
                        ((RecommandAdapter) baseAdapter).getData_2().get(position));
                Map<String, String> eventMap = new HashMap<>();
                eventMap.put("name", recommendList.getName());
                MobclickAgent.a(mActivity,
                        "Fanyin_Banner", eventMap);
                ULog.d("RecommandAdapter",recommendList.getLink());
                JumpUtil.jumpCommonBrowser(mActivity, recommendList.getLink());
            }
        });
    }

    /**
     * Runs after a pull on the page-level CoolRefreshView and reloads every section from
     * RecommendManager. It dereferences all three adapter fields, so it must not run before
     * onViewCreated has built them.
     */
    @Override
    public void onPullRefreshComplete(CoolRefreshView coolRefreshView) {
        mTuijianAdapter.notifyDataChanged(RecommendManager.getInstance().getListByType(CommProto.Recommend_Type.RECOMMEND_CHANTING_HOT),true);
        mFanyinTuijianAdapter.notifyDataChanged(RecommendManager.getInstance().getListByType(CommProto.Recommend_Type.RECOMMEND_CHANTING_ALBUM),true);

        List<ModelProto.Recommend> recommendList =
                RecommendManager.getInstance().getListByType(CommProto
                        .Recommend_Type.BANNER_CHANTING_SINGLE);
        mBannerAdapter.notifyDataChanged(recommendList,true);
        // Uses the same empty-list guard as onViewCreated; an empty banner list still goes to the
        // adapter, but the header height stays as last set.
        if (recommendList.size() > 0) {
            resizeBannerHeight(recommendList);//头布局图片大小
        }

    }

}
