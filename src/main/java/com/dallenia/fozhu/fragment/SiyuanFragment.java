/*
 * Builds the temple tab as one vertical list whose header views are a banner, a grid of service
 * entries, a horizontal VR strip, a recommended-temple list and a tag-filtered fahui list, each
 * filled from RecommendManager lists chosen by recommend type. initView creates these panels in
 * that order and then adds a scroll listener that fades the search bar from transparent to solid
 * across the banner's height. onVisible can jump straight to the fahui panel when the LOCATE_FAHUI
 * preference is set, and isFromFahui keeps the scroll listener from undoing that header state
 * until the list returns to the top. Pulling to refresh starts location; when the refresh
 * completes, every adapter is reloaded and the service grid's collapsed or expanded height is
 * applied again. A one-time guide is shown over the VR panel's link row once that row is on
 * screen, and a preference records that it has been shown.
 */
package com.dallenia.fozhu.fragment;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.g_2;
import com.google.protobuf.Any;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ProtocolStringList;
import com.gyf.barlibrary.ImmersionBar;
import com.quanetor.common.utils.DrawableUtils;
import com.quanetor.common.utils.GConstants;
import com.quanetor.common.utils.LBSManager;
import com.quanetor.common.utils.SharePrefUtil;
import com.quanetor.common.utils.UIUtil;
import com.quanetor.common.utils.ULog;
import com.shizhefei.a.h;
import com.shizhefei.b.a_2;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.activity.BaseActivity;
import com.dallenia.fozhu.app.BaseApplication;
import com.dallenia.fozhu.impl.VRGuidComponent;
import com.dallenia.fozhu.impl.adapter.BannerAdapter;
import com.dallenia.fozhu.impl.adapter.FahuiAdapter;
import com.dallenia.fozhu.impl.adapter.RecommandAdapter;
import com.dallenia.fozhu.impl.adapter.SiyuanAdapter;
import com.dallenia.fozhu.impl.utils.BannerUtil;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.impl.utils.ServiceTimeUtil;
import com.dallenia.fozhu.manager.RecommendManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SiyuanFragment extends RecommedFragment {
    @BindView(R.id.rl_searchpanel)
    View mSearchBar;
    @BindView(R.id.actionbarline)
    View mSearchBarBottomLine;

    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.iv_searchicon)
    ImageView mSearchBarIcon;
    @BindView(R.id.mCoolRefreshView)
    CoolRefreshView coolRefreshView;
    @BindView(R.id.mRecyclerview)
    RecyclerView recyclerView;


    /**
     * Logs a search analytics event tagged with this tab as its source. It then opens the search
     * page, passing the RECOMMEND_TEMPLE enum name as the from parameter.
     */
    @Override
    @OnClick(R.id.rl_searchpanel)
    public void toSearch() {
        Map<String, String> map = new HashMap<>();
        map.put("from", "祈愿");
        MobclickAgent.onEvent(mActivity, GConstants.Event.E_Search, map);
        JumpUtil.jumpCommonBrowser(mActivity, "chanzai://search?from=" + CommProto.Recommend_Type.RECOMMEND_TEMPLE.name());
    }


    /**
     * Adapter for the recommended-temple panel; onPullRefreshComplete reloads it with the
     * RECOMMEND_TEMPLE list.
     */
    private RecommandAdapter mSiyuanTuijianAdapter;
    /**
     * Adapter for the service grid, fed by the RECOMMEND_TEMPLE_SERVICE2 list.
     */
    private RecommandAdapter mTuijianAdapter;
    /**
     * Adapter for the horizontal VR strip, fed by the RECOMMEND_TEMPLE_SHIJINGLIFO list.
     */
    private RecommandAdapter mVrAdapter;
    private LinearLayoutManager mLayout;
    private h<List<ModelProto.Work>> mMvcHelper;
    /**
     * Tag of the currently checked fahui radio button, recovered from the button's view tag; it
     * stays null until some button is checked.
     */
    private ModelProto.RecommendTempleFahuiTag mCurrentTag;
    /**
     * Id of the first fahui tag button, or 0 when there are no tags, in which case nothing is
     * checked at start.
     */
    private int mCurrentRadioButtonId;
    private RecommandAdapter mFahuituijianAdapter;
    private BannerUtil mBannerUtil;
    private RadioGroup mRadioGroup;
    /**
     * Service grid panel whose layout height is switched between wrap-content and a fixed
     * collapsed height.
     */
    private View mSiyuanFuwuPanel;
    /**
     * Collapse button, shown while the grid is expanded; mZhankai is the expand button, shown
     * while it is collapsed.
     */
    private ImageView mShouqilai;
    private ImageView mZhankai;
    private View mHeadLayout;
    /**
     * Scroll distance over which the search bar fades to solid, computed in logicStatusBar.
     */
    private int bannerHeight;
    private Banner mBannerHeader;
    /**
     * Grid column count, also used as the row width in the collapse threshold: more than
     * mSpanCount * 2 items, that is more than two rows, enables the toggle.
     */
    private int mSpanCount = 4;

    @Override
    protected void onVisible() {
        super.onVisible();

        // When the list is scrolled away from the top, dark status-bar text is used over the solid
        // header; at the top, light text is used over the banner.
        if (recyclerView.canScrollVertically(-1)) {
            ImmersionBar.with(this).statusBarDarkFont(true).init();//改变状态栏为亮色
        } else {
            ImmersionBar.with(this).statusBarDarkFont(false).init();//改变状态栏为透明
        }
        // One-shot request to land on the fahui panel; it is cleared below, so only the next visit
        // after it is set scrolls there.
        boolean needLocateToFahui = SharePrefUtil.getBoolean(LOCATE_FAHUI, false);
        if (recyclerView!=null&&needLocateToFahui) {
            // Makes the scroll listener skip its header updates, so the solid header set below
            // survives the jump until the list is back at the top.
            isFromFahui = true;
            int padding = getResources().getDimensionPixelSize(R.dimen.px_to_dip_130);
            ULog.d("SiyuanFragment", "needLocateToFahui1:" + needLocateToFahui);
            // Position 4 is the fahui panel's place as the fifth header added (banner, service
            // grid, VR strip, temple list, fahui). The offset keeps the panel below the search
            // bar.
            mLayout.scrollToPositionWithOffset(4, padding);
            ULog.d("SiyuanFragment", "needLocateToFahui2:" + needLocateToFahui);
            SharePrefUtil.putBoolean(LOCATE_FAHUI, false);
            ULog.d("SiyuanFragment", "needLocateToFahui3:" + needLocateToFahui);
            // The header is forced into its fully scrolled look here because the scroll listener
            // returns early while isFromFahui is true.
            ImmersionBar.with(mActivity)
                    .barColor(R.color.transparent)
                    .statusBarDarkFont(true, 0.2f)
                    .init();//改变状态栏为半透明
            mTitle.setVisibility(View.VISIBLE);
            mSearchBarIcon.setImageResource(R.drawable.ic_search_3);
            mSearchBar.setBackgroundColor(ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(mActivity, R.color.actjion_bar_bgcolor), 1));
            mSearchBarBottomLine.setBackgroundColor(ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(mActivity, R.color.actionbar_bottom_line_color), 1));
        }
        // Runs on every visit; showGuid itself checks the preference, so the guide is only
        // scheduled until it has been shown once.
        showGuid();
    }


    /**
     * Preference key; whoever sets it to true makes the next onVisible scroll to the fahui panel.
     */
    public static final String LOCATE_FAHUI = "SiyuanFragment.LOCATE_FAHUI";

    /**
     * Schedules the VR guide only if it was never shown and the anchor row exists. After a 100 ms
     * delay it shows the guide only if the row is actually on screen, so a row that is still off
     * screen gets no guide on this visit.
     */
    private void showGuid() {
        if (!SharePrefUtil.getBoolen("KEY_GUID_VR", false) && mVrAnchor != null) {
            mVrAnchor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (UIUtil.inScreen(mActivity, mVrAnchor)) {
                        showGuideView(mVrAnchor);
                    }
                }
            }, 100);
        }
    }


    /**
     * Builds and shows a guide overlay anchored on view, using the VRGuidComponent content. Both
     * the shown and the dismissed callbacks set KEY_GUID_VR, so showGuid stops scheduling it after
     * the first display.
     */
    public void showGuideView(View view) {
        com.blog.www.guideview.d builder = new com.blog.www.guideview.d();
        builder.a(view)
                .a(166)
                .c(0)
                .b(getResources().getDimensionPixelOffset(R.dimen.px_to_dip_8))
                .d(R.color.guid)
                .a(false)
                .b(false);
        builder.a(new com.blog.www.guideview.d.a_2() {
            @Override
            public void onShown() {
                SharePrefUtil.putBoolean("KEY_GUID_VR", true);
            }

            @Override
            public void onDismiss() {
                SharePrefUtil.putBoolean("KEY_GUID_VR", true);
            }
        });
        builder.a(new VRGuidComponent());
        com.blog.www.guideview.c guide = builder.a();
        guide.a(false);
        guide.a(mActivity);
    }

    /**
     * Returns how far the centre of view lies below the list's vertical centre; a negative result
     * means it lies above. The height comes from the list child at index 2, so at least three
     * children must be attached. For example, a list 1000 high, a child 200 high and a view at y
     * 700 give 800 - 500 = 300.
     */
    private int getScrollDistance(View view) {
        ULog.d("SiyuanFragment", "recyclerView.getChildCount():" + recyclerView.getChildCount());
        View childAt = recyclerView.getChildAt(2);
        int measuredHeight = childAt.getMeasuredHeight();
        int centerY = recyclerView.getMeasuredHeight() / 2;
        int childCenterY = (int) view.getY() + measuredHeight / 2;
        ULog.d("SiyuanFragment", "centerY:" + centerY);
        ULog.d("SiyuanFragment", "childCenterY:" + childCenterY);

        int i = childCenterY - centerY;
        ULog.d("SiyuanFragment", "i:" + i);
        return i;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers the search bar as the title bar, so it sits beneath the status bar while the
        // list content scrolls under both.
        ImmersionBar.setTitleBar(getActivity(), mSearchBar);
    }

    /**
     * List adapter with no regular items or holders of its own; every row it shows comes from the
     * header views added in initView and logicBanner.
     */
    private a_2 adapter = new a_2() {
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

    /**
     * Order matters: logicBanner adds the banner as the first header and creates mBannerHeader,
     * which logicStatusBar then reads. The four panels are added after it, and this header order
     * is what the fixed scroll position in onVisible depends on.
     */
    @Override
    protected void initView() {
        super.initView();
        coolRefreshView.a(this);
        UIUtil.refreshHeader(coolRefreshView, getContext());
        mLayout = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayout);
        recyclerView.setAdapter(adapter);
        logicBanner();
        View init6Gongge = init6Gongge();
        View vrAdapter = initShijingLiFo();
        View siyuanTuijian = initSiyuan();
        View fahuituijian = initFahui();
        adapter.addHeader(init6Gongge);
        adapter.addHeader(vrAdapter);
        adapter.addHeader(siyuanTuijian);
        adapter.addHeader(fahuituijian);
        logicStatusBar();

    }

    /**
     * Creates the top banner from the RECOMMEND_TEMPLE_TOP_BANNER items and sizes it from one of
     * them. It then sets its images and titles, an image loader and a click handler, and starts
     * it.
     */
    private void logicBanner() {
        mBannerUtil = new BannerUtil(CommProto.Recommend_Type.RECOMMEND_TEMPLE_TOP_BANNER);
        mBannerHeader = (Banner) mLayoutInflater.inflate(R.layout.layout_banner, recyclerView, false);
        BannerUtil.fitView(mBannerHeader, mBannerUtil.getOne());
        adapter.addHeader(mBannerHeader);
        mBannerHeader.setImages(mBannerUtil.getBannerImages())
                .setBannerTitles(mBannerUtil.getBannerTitles())
                .setBannerStyle(1)
                .setImageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        g_2.b(BaseApplication.getContext())
                                .a(path)
                                .j()
                                .a(DrawableUtils.getDrawable(BaseApplication.getContext(), R.drawable.pic_holder, mBannerUtil.getBannerColorByPath(path.toString())))
                                .a(imageView);
                    }
                })
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        Map<String, String> map = new HashMap<>();
                        ModelProto.Recommend bannerObjectByPosition = mBannerUtil.getBannerObjectByPosition(position);
                        map.put("name", bannerObjectByPosition.getName());
                        map.put("floattxt", bannerObjectByPosition.getFloatTxt());
                        map.put("link", bannerObjectByPosition.getLink());
                        MobclickAgent.onEvent(BaseApplication.getContext(),"Banner", map);
                        JumpUtil.jumpCommonBrowser(BaseActivity.sTopActivity, bannerObjectByPosition.getLink());
                    }
                })
                .start();
    }

    /**
     * Derives the fade distance and attaches the scroll listener. It must run after logicBanner,
     * because it reads mBannerHeader's layout params.
     */
    private void logicStatusBar() {
        ViewGroup.LayoutParams layoutParams = mBannerHeader.getLayoutParams();
        ViewGroup.LayoutParams layoutParams1 = mSearchBar.getLayoutParams();
        // The fade distance is the banner's layout height minus the search bar's height and the
        // status bar's height. For example, 600 - 120 - 60 = 420, so the bar is fully solid after
        // 420 px of scrolling.
        bannerHeight = layoutParams.height - layoutParams1.height - ImmersionBar.getStatusBarHeight(getActivity());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running sum of the scroll deltas, used as the current offset from the top; it is
            // reset to 0 whenever the list reaches the top.
            private int totalDy = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                boolean canScrollUp = recyclerView.canScrollVertically(-1);
                ULog.d("SiyuanFragment", "canScrollVertically:" + canScrollUp);
                totalDy = totalDy + dy;

                // At the top there is nothing left to scroll up to, so the offset is reset to 0
                // and the fahui jump mode ends, letting normal fading resume.
                if (!canScrollUp) {
                    ULog.d("SiyuanFragment", "canScrollVertically:" + canScrollUp);
                    isFromFahui = false;
                    totalDy = 0;
                }


                // While the fahui jump mode is on, the header set in onVisible is left untouched.
                if (isFromFahui) {
                    return;
                }

                ULog.d("SiyuanFragment", "recyclerView.canScrollVertically(-1):" + recyclerView.canScrollVertically(-1));
                ULog.d("SiyuanFragment", "dy:" + dy);
                ULog.d("SiyuanFragment", "totalDy:" + totalDy);

                mTitle.setText("寺院");
                // Within the banner range, the bar colour is blended by the fraction scrolled. For
                // example, with a totalDy of 105 and a bannerHeight of 420, alpha is 0.25, giving
                // a quarter-strength background and bottom line with a white search icon and no
                // title.
                if (totalDy <= bannerHeight) {
                    ULog.d("SiyuanFragment", "totalDy <= bannerHeight:" + (totalDy > bannerHeight ? false : true));
                    ImmersionBar.with(mActivity)
                            .barColor(R.color.transparent)
                            .statusBarDarkFont(false, 0.2f)
                            .init();//改变状态栏为透明
                    mTitle.setVisibility(View.GONE);
                    mSearchBarIcon.setImageResource(R.drawable.ic_search_white);
                    float alpha = (float) totalDy / bannerHeight;
                    mSearchBar.setBackgroundColor(ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(mActivity, R.color.actjion_bar_bgcolor), alpha));
                    mSearchBarBottomLine.setBackgroundColor(ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(mActivity, R.color.actionbar_bottom_line_color), alpha));
                } else {
                    ULog.d("SiyuanFragment", "totalDy > bannerHeight:" + (totalDy > bannerHeight ? true : false));
                    ImmersionBar.with(mActivity)
                            .barColor(R.color.transparent)
                            .statusBarDarkFont(true, 0.2f)
                            .init();//改变状态栏为半透明
                    mTitle.setVisibility(View.VISIBLE);
                    mSearchBarIcon.setImageResource(R.drawable.ic_search_3);
                    mSearchBar.setBackgroundColor(ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(mActivity, R.color.actjion_bar_bgcolor), 1));
                    mSearchBarBottomLine.setBackgroundColor(ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(mActivity, R.color.actionbar_bottom_line_color), 1));
                }
            }
        });
    }


    @NonNull
    private View initShijingLiFo() {
        View panel = mLayoutInflater.inflate(R.layout.layout_siyuan_shijinglifo, recyclerView, false);
        CoolRefreshView refreshView = (CoolRefreshView) panel.findViewById(R.id.crv_works);
        hideHeader(refreshView);
        mVrAnchor = (RelativeLayout) panel.findViewById(R.id.rl_toall);
        RecyclerView worksList = (RecyclerView) panel.findViewById(R.id.rcv_works);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        worksList.setLayoutManager(linearLayoutManager);
        mVrAdapter = new RecommandAdapter(RecommendManager.getInstance().getListByType(CommProto.Recommend_Type.RECOMMEND_TEMPLE_SHIJINGLIFO),
                new RecommandAdapter.uiAdapter() {
                    @Override
                    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
                        return new RecommandAdapter.VrViewHolder(mLayoutInflater.inflate(getLayoutId(), parent, false)) {
                        };
                    }

                    @Override
                    public void bindView(RecyclerView.ViewHolder holder, ModelProto.Recommend recommend) {

                        ModelProto.SHIJINGLIFO realType = null;
                        Any extra = recommend.getExtra();
                        // The extra is parsed only when it packs a SHIJINGLIFO message; a parse
                        // failure is ignored and leaves realType null, so the level line stays
                        // hidden.
                        if (extra.is(ModelProto.SHIJINGLIFO.class)) {
                            try {
                                realType = ModelProto.SHIJINGLIFO.parseFrom(extra.getValue());
                            } catch (InvalidProtocolBufferException e) {
                            }
                        }
                        RecommandAdapter.VrViewHolder vh = (RecommandAdapter.VrViewHolder) holder;
                        // The day line is hidden first because holders are reused; it is shown
                        // again only for items that have a non-empty signDays.
                        vh.mDays.setVisibility(View.GONE);
                        if (realType != null) {
                            if (!TextUtils.isEmpty(realType.getSignDays())) {
                                vh.mDays.setVisibility(View.VISIBLE);
                                // The text shown is the level in large red type, even though
                                // whether it appears depends on signDays.
                                Spanned spanned = Html.fromHtml("佛缘等级：" + "<font color='red'><big>" + realType.getLevel() + "</big></font>");
                                vh.mDays.setText(spanned);
                            }
                        }
                        CommProto.ImgInfo img = recommend.getImg();
                        g_2.a(mActivity).a(img.getImgurl()).j().a().a(DrawableUtils.getDrawable(BaseApplication.getContext(), R.drawable.pic_holder, img.getBgcolor())).a(vh.mBtnFollow);
                        vh.mName.setText(recommend.getName());
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.item_siyuan_vr;
                    }
                });
        worksList.setAdapter(mVrAdapter);
        RecommandAdapter.handleLink(mVrAdapter, mActivity);

        return panel;
    }


    @NonNull
    private View init6Gongge() {
        List<ModelProto.Recommend> shijinglifo = RecommendManager.getInstance().getListByType(CommProto.Recommend_Type.RECOMMEND_TEMPLE_SERVICE2);
        mSiyuanFuwuPanel = mLayoutInflater.inflate(R.layout.layout_siyuan_head_event, recyclerView, false);
        CoolRefreshView refreshView = (CoolRefreshView) mSiyuanFuwuPanel.findViewById(R.id.crv_works);
        mShouqilai = (ImageView) mSiyuanFuwuPanel.findViewById(R.id.mShouqi);
        mZhankai = (ImageView) mSiyuanFuwuPanel.findViewById(R.id.mZhankai);
        // Called only after the panel and both toggle buttons have been looked up, because
        // refreshZhedieLogic uses all three. isInit true keeps the buttons' current visibility
        // instead of clicking them.
        refreshZhedieLogic(shijinglifo, true);
        hideHeader(refreshView);
        RecyclerView worksList = (RecyclerView) mSiyuanFuwuPanel.findViewById(R.id.rcv_works);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        worksList.setLayoutManager(new GridLayoutManager(mActivity, mSpanCount));
        mTuijianAdapter = new RecommandAdapter(shijinglifo, new RecommandAdapter.uiAdapter() {
            @Override
            public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
                return new RecommandAdapter.TuijianViewHolder(mLayoutInflater.inflate(getLayoutId(), parent, false)) {
                };
            }

            @Override
            public void bindView(RecyclerView.ViewHolder holder, ModelProto.Recommend recommend) {
                RecommandAdapter.TuijianViewHolder vh = (RecommandAdapter.TuijianViewHolder) holder;
                CommProto.ImgInfo img = recommend.getImg();
                g_2.a(mActivity).a(img.getImgurl()).j().a(DrawableUtils.getDrawable(BaseApplication.getContext(), R.drawable.pic_holder, img.getBgcolor())).a(vh.mBtnFollow);
                vh.mName.setText(recommend.getName());
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_siyuan_event;
            }
        });
        worksList.setAdapter(mTuijianAdapter);
        RecommandAdapter.handleLink(mTuijianAdapter, mActivity);
        return mSiyuanFuwuPanel;
    }

    /**
     * Sets up the expand and collapse toggle for the service grid. With more than mSpanCount * 2
     * items (9 or more when mSpanCount is 4), the buttons switch the panel between wrap-content
     * and the fixed collapsed height. With 8 or fewer items, both buttons are hidden and the panel
     * always wraps its content.
     */
    private void refreshZhedieLogic(List<ModelProto.Recommend> shijinglifo, boolean isInit) {
        if (shijinglifo.size() > mSpanCount * 2) {
            // Expanding hides this button, shows the collapse button and lets the panel grow to
            // its full content height.
            mZhankai.setOnClickListener((v) -> {
                mZhankai.setVisibility(View.GONE);
                mShouqilai.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = mSiyuanFuwuPanel.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mSiyuanFuwuPanel.setLayoutParams(layoutParams);
                mSiyuanFuwuPanel.postInvalidate();
            });
            // Collapsing hides this button, shows the expand button and clips the panel to the
            // dimen_of_siyuan_zhedie height.
            mShouqilai.setOnClickListener((v) -> {
                mZhankai.setVisibility(View.VISIBLE);
                mShouqilai.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = mSiyuanFuwuPanel.getLayoutParams();
                int dimension = (int) getResources().getDimension(R.dimen.dimen_of_siyuan_zhedie);
                layoutParams.height = dimension;
                mSiyuanFuwuPanel.setLayoutParams(layoutParams);
                mSiyuanFuwuPanel.postInvalidate();
            });
            // On first setup only one of the two buttons is made visible, based on the collapse
            // button's visibility from the inflated layout; no height is changed here.
            if (isInit) {
                if (mShouqilai.getVisibility() == View.VISIBLE) {
                    mShouqilai.setVisibility(View.VISIBLE);
                    mZhankai.setVisibility(View.GONE);
                } else {
                    mShouqilai.setVisibility(View.GONE);
                    mZhankai.setVisibility(View.VISIBLE);
                }
            } else {
                // After a refresh the current state is applied again. If the panel is expanded
                // (collapse button showing), the expand handler runs again; otherwise the collapse
                // handler does. Either way the height matches the state for the new item count.
                if (mShouqilai.getVisibility() == View.VISIBLE) {
                    mZhankai.callOnClick();
                } else {
                    mShouqilai.callOnClick();
                }

            }
        } else {
            mShouqilai.setVisibility(View.GONE);
            mZhankai.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = mSiyuanFuwuPanel.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mSiyuanFuwuPanel.setLayoutParams(layoutParams);
            mSiyuanFuwuPanel.postInvalidate();
        }
    }

    /**
     * True from a LOCATE_FAHUI jump in onVisible until the scroll listener sees the list back at
     * the top.
     */
    boolean isFromFahui = false;

    /**
     * Sizes view from the first item's image, so all must not be empty.
     */
    private void resizeBannerHeight(List<ModelProto.Recommend> all, View view) {
        BannerAdapter.fitView(view, all.get(0).getImg());
    }


    /**
     * Starts a location request whenever the user begins pulling to refresh.
     */
    @Override
    public void onPullBegin(CoolRefreshView refreshView) {
        super.onPullBegin(refreshView);
        LBSManager.getInstance().startLocation();
    }

    @NonNull
    private View initSiyuan() {
        View panel = mLayoutInflater.inflate(R.layout.layout_faxian_siyuan_siyuantuijian, null, false);

        RelativeLayout mToFaxian1Btn = (RelativeLayout) panel.findViewById(R.id.rl_toall);
        mToFaxian1Btn.setOnClickListener((v) -> JumpUtil.jumpCommonBrowser(mActivity, "chanzai://siyuan?title=更多寺院"));


        CoolRefreshView refreshView = (CoolRefreshView) panel.findViewById(R.id.crv_works);
        hideHeader(refreshView);
        RecyclerView worksList = (RecyclerView) panel.findViewById(R.id.rcv_works);
        worksList.setLayoutManager(new LinearLayoutManager(mActivity));
        mSiyuanTuijianAdapter = new RecommandAdapter(RecommendManager.getInstance().getListByType(CommProto.Recommend_Type.RECOMMEND_TEMPLE),
                new RecommandAdapter.uiAdapter() {
                    @Override
                    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
                        return new SiyuanAdapter.SiyuanTuijianViewHolder(mLayoutInflater.inflate(getLayoutId(), parent, false)) {
                        };
                    }

                    @Override
                    public void bindView(RecyclerView.ViewHolder holder, ModelProto.Recommend recommend) {


                        ModelProto.Temple temple = null;
                        Any extra = recommend.getExtra();
                        // A Temple message packed in the extra supplies richer fields; if it is
                        // absent or fails to parse, temple stays null.
                        if (extra.is(ModelProto.Temple.class)) {
                            try {
                                temple = ModelProto.Temple.parseFrom(extra.getValue());
                            } catch (InvalidProtocolBufferException e) {
                            }
                        }

                        SiyuanAdapter.SiyuanTuijianViewHolder vh = (SiyuanAdapter.SiyuanTuijianViewHolder) holder;
                        // Fallback for items without a Temple: the image, name and float text come
                        // from the recommend item itself, and the visit count is hidden.
                        if (temple == null) {
                            CommProto.ImgInfo img = recommend.getImg();
                            g_2.a(mActivity).a(img.getImgurl()).j().a().a(DrawableUtils.getDrawable(BaseApplication.getContext(), R.drawable.pic_holder, img.getBgcolor())).a(vh.mBtnFollow);
                            vh.mName.setText(recommend.getName());
                            vh.mDes.setText(recommend.getFloatTxt());
                            vh.mVisitCount.setVisibility(View.GONE);
                        } else {
                            CommProto.ImgInfo img = temple.getImg();
                            g_2.a(mActivity).a(img.getImgurl()).j().a().a(DrawableUtils.getDrawable(BaseApplication.getContext(), R.drawable.pic_holder, img.getBgcolor())).a(vh.mBtnFollow);
                            vh.mName.setText(temple.getName());
                            vh.mDes.setText(temple.getDesc());
                            vh.mVisitCount.setVisibility(View.VISIBLE);
                            // The visitor count is followed by the visit label, so a count of 12
                            // shows as "12到访".
                            vh.mVisitCount.setText(String.valueOf(temple.getVisitorCnt()) + "到访");
                        }


                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.item_siyuan_tuijian;
                    }
                });
        worksList.setAdapter(mSiyuanTuijianAdapter);
        RecommandAdapter.handleLink(mSiyuanTuijianAdapter, mActivity);





    return panel;
}

    /**
     * Reloads the temple, service and VR adapters from RecommendManager's current lists, and
     * reloads the fahui list for the checked tag. It then reapplies the grid's collapse state with
     * isInit false, so the height fits the new service count.
     */
    @Override
    public void onPullRefreshComplete(CoolRefreshView refreshView) {
        mSiyuanTuijianAdapter.notifyDataChanged(RecommendManager.getInstance().getListByType(CommProto.Recommend_Type.RECOMMEND_TEMPLE), true);
        List<ModelProto.Recommend> shijinglifo = RecommendManager.getInstance().getListByType(CommProto.Recommend_Type.RECOMMEND_TEMPLE_SERVICE2);
        List<ModelProto.Recommend> listByType = RecommendManager.getInstance().getListByType(CommProto.Recommend_Type.RECOMMEND_TEMPLE_SHIJINGLIFO);

        mTuijianAdapter.notifyDataChanged(shijinglifo, true);
        mVrAdapter.notifyDataChanged(listByType, true);
        if (mRadioGroup != null) {
            // No tag checked yet means there is no fahui list to reload.
            if (mCurrentTag != null) {
                mFahuituijianAdapter.notifyDataChanged(RecommendManager.getInstance().getFahuiByTag(mCurrentTag), true);
            }
        }

        refreshZhedieLogic(shijinglifo, false);


    }

    /**
     * Link row of the VR panel; it is null until initShijingLiFo runs, which showGuid checks
     * before scheduling the guide.
     */
    private View mVrAnchor;

    @NonNull
    private View initFahui() {
        View fahuituijian = mLayoutInflater.inflate(R.layout.layout_siyuan_head_fahuituijian, recyclerView, false);
        fahuituijian.findViewById(R.id.morefh).setOnClickListener((v) -> {
            JumpUtil.jumpCommonBrowser(mActivity, "chanzai://fahui?title=法会");
        });

        CoolRefreshView refreshView = (CoolRefreshView) fahuituijian.findViewById(R.id.crv_works);
        mRadioGroup = (RadioGroup) fahuituijian.findViewById(R.id.members);
        hideHeader(refreshView);
        RecyclerView worksList = (RecyclerView) fahuituijian.findViewById(R.id.rcv_works);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        worksList.setLayoutManager(linearLayoutManager);
        // The list starts empty and is filled by the radio listener when a tag is checked.
        mFahuituijianAdapter = new RecommandAdapter(new ArrayList<>(),
                new RecommandAdapter.uiAdapter() {
                    @Override
                    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
                        return new FahuiAdapter.ViewHolder(mLayoutInflater.inflate(getLayoutId(), parent, false)) {
                        };
                    }

                    @Override
                    public void bindView(RecyclerView.ViewHolder holder, ModelProto.Recommend recommend) {
                        // Only items whose extra holds a parsable Fahui message get bound; any
                        // other item returns before its views are set.
                        ModelProto.Fahui realType = null;
                        Any extra = recommend.getExtra();
                        if (extra.is(ModelProto.Fahui.class)) {
                            try {
                                realType = ModelProto.Fahui.parseFrom(extra.getValue());
                            } catch (InvalidProtocolBufferException e) {
                            }
                        }
                        if (realType == null) {
                            return;
                        }
                        FahuiAdapter.ViewHolder vh = (FahuiAdapter.ViewHolder) holder;
                        String imgurl = realType.getImg().getImgurl();
                        vh.mImg.setImageURI(Uri.parse(imgurl));
                        // The deadline is compared with the current epoch milliseconds: a later
                        // deadline shows the ongoing icon, and an earlier one shows the finished
                        // icon.
                        if (realType.getDeadLine() > System.currentTimeMillis()) {
                            vh.mStatus.setImageResource(R.drawable.ic_jinxingzhong);
                        } else {
                            vh.mStatus.setImageResource(R.drawable.ic_yuanman);
                        }
                        String timeStrEndToFahui = ServiceTimeUtil.getTimeStrEndToFahui(realType.getDeadLine());

                        // The countdown line is hidden when ServiceTimeUtil returns empty text for
                        // the deadline.
                        if (TextUtils.isEmpty(timeStrEndToFahui)) {
                            vh.mLast.setVisibility(View.GONE);
                        } else {
                            vh.mLast.setVisibility(View.VISIBLE);
                            vh.mLast.setText(timeStrEndToFahui);
                        }
                        vh.mName.setText(realType.getName());

                        // Shows the join count in red inside the participation sentence.
                        vh.mCanyurenshu.setText(Html.fromHtml("已有" + "<font color='red'>" + String.valueOf(realType.getJoinNum() + "人</font>参与")));
                        vh.mSiyuanName.setText(realType.getTempleName());
                        ProtocolStringList stringList = realType.getTagsList();
                        // Holders are reused, so tag views from the previous item are removed
                        // before adding this item's tags; otherwise they would pile up.
                        if (vh.mFl.getChildCount() > 0) {
                            vh.mFl.removeAllViews();
                        }

                        for (String key : stringList) {
                            ULog.d(TAG, key);
                            // RecommendManager decides which tags may appear on an item; the
                            // others are skipped.
                            if (RecommendManager.getInstance().canShowInFahuiItem(key)) {
                                View view = createOneTag(key);
                                vh.mFl.addView(view);
                            }
                        }

                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.item_fahui;
                    }
                });
        worksList.setAdapter(mFahuituijianAdapter);
        RecommandAdapter.handleLink(mFahuituijianAdapter, mActivity);
        // The listener is set before any button is added, so the check call at the end fires it
        // and loads the first tag's list.
        mRadioGroup.setOnCheckedChangeListener(null);
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // The button's view tag holds the RecommendTempleFahuiTag object that createOne
            // attached to it.
            mCurrentTag = (ModelProto.RecommendTempleFahuiTag) group.findViewById(checkedId).getTag();
            List<ModelProto.Recommend> fahuiByTag = RecommendManager.getInstance().getFahuiByTag(mCurrentTag);
            mFahuituijianAdapter.notifyDataChanged(fahuiByTag, true);
        });
        List<ModelProto.RecommendTempleFahuiTag> fahuiTags = RecommendManager.getInstance().getFahuiTags("");
        mCurrentRadioButtonId = 0;
        for (int i = 0; i < fahuiTags.size(); i++) {
            ModelProto.RecommendTempleFahuiTag type = fahuiTags.get(i);
            RadioButton member = createOne(type);
            // Only the first tag's button id is kept, so the first tag is the one checked at
            // start.
            if (i == 0) {
                mCurrentRadioButtonId = member.getId();
            }
            member.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT));
            // A vertical divider goes before every button except the first, so with n tags there
            // are n - 1 dividers.
            if (i != 0) {
                FrameLayout root = (FrameLayout) mLayoutInflater.inflate(R.layout.piece_line_v, null);
                mRadioGroup.addView(root);
            }
            mRadioGroup.addView(member);
        }
        // An id of 0 means there were no tags, so nothing is checked, mCurrentTag stays null and
        // the list stays empty.
        if (mCurrentRadioButtonId != 0) {
            mRadioGroup.check(mCurrentRadioButtonId);

        }
        return fahuituijian;
    }

    /**
     * Inflates one tag radio button labelled with the tag name. Its id is taken from the tag's
     * hash code, and the tag object is stored on the button so the check listener can recover it
     * from the checked id.
     */
    private RadioButton createOne(ModelProto.RecommendTempleFahuiTag type) {
        RadioButton item = (RadioButton) mLayoutInflater.inflate(R.layout.item_siyuan_fahui_tag, null);
        item.setText(type.getTagName());
        int id = Math.abs(type.hashCode());
        ULog.d(TAG, "member:" + type.getTagName() + " unionId:" + id);

        item.setId(id);
        item.setTag(type);
        return item;
    }

    /**
     * Inflates one small tag label showing the given text, for the flow layout inside a fahui
     * item.
     */
    private View createOneTag(String type) {
        View item = mLayoutInflater.inflate(R.layout.piece_tag, null);
        TextView keywordView = (TextView) item.findViewById(R.id.ctv_keyword);
        keywordView.setText(type);
        return item;
    }


    @Override
    public String tag() {
        return "SiyuanFragment";
    }

    @Override
    public int setLayoutId() {
        return R.layout.layout_fragment_recyclerview;
    }
}
