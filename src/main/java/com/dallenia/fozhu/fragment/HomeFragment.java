/*
 * Builds and runs a scrollable home screen. A single RecyclerView's adapter holds a stack of
 * header views: a banner, a notice strip, recommendation grids and lists, an entry panel with a
 * playback disc, and promo images. A separate cooperation-unit grid sits outside that list, and a
 * search bar fades in over the banner as the list scrolls. initView inflates each section once and
 * fills it from RecommendManager and SplashManager lists; a finished pull-to-refresh calls
 * refreshUI, which re-reads those lists into the same adapters and views instead of inflating new
 * ones. Badges follow shared-preference flags and are refreshed on resume, on becoming visible and
 * on sticky events, while the disc mirrors MusicPlayer's queue and playing state.
 */
package com.dallenia.fozhu.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.protobuf.Any;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ProtocolStringList;
import com.gyf.barlibrary.ImmersionBar;
import com.quanetor.common.utils.DrawableUtils;
import com.quanetor.common.utils.GConstants;
import com.quanetor.common.utils.SharePrefUtil;
import com.quanetor.common.utils.TimeUtil;
import com.quanetor.common.utils.UIUtil;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.MarqueeTextView;
import com.quanetor.shanzaimusic.activity.PlayingActivity;
import com.quanetor.shanzaimusic.service.MusicPlayer;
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
import com.dallenia.fozhu.event.ToQuanziEvent;
import com.dallenia.fozhu.impl.adapter.ArticleAdapter;
import com.dallenia.fozhu.impl.adapter.EmptyAdapter;
import com.dallenia.fozhu.impl.adapter.FahuiAdapter;
import com.dallenia.fozhu.impl.adapter.QuanziAdapter;
import com.dallenia.fozhu.impl.adapter.RecommandAdapter;
import com.dallenia.fozhu.impl.utils.BannerUtil;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.impl.utils.ServiceTimeUtil;
import com.dallenia.fozhu.manager.Events;
import com.dallenia.fozhu.manager.MessageManager;
import com.dallenia.fozhu.manager.RecommendManager;
import com.dallenia.fozhu.manager.SplashManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Uses members inherited from RecommedFragment such as mLayoutInflater, mActivity and hideHeader,
 * and overrides its pull and visibility callbacks. initView must run before any method that
 * touches the section views, because it is the only place they are built.
 */
public class HomeFragment extends RecommedFragment {
    /**
     * Scroll distance in pixels over which the search bar fades from transparent to opaque. It is
     * set once in logicStatusBar and never recomputed.
     */
    private int bannerHeight;
    @BindView(R.id.mRecyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.mCoolRefreshView)
    CoolRefreshView coolRefreshView;
    @BindView(R.id.ll_jigouPanel)
    LinearLayout mJigouPanel;
    @BindView(R.id.rl_searchpanel)
    View mSearchBar;
    @BindView(R.id.iv_searchicon)
    ImageView mSearchBarIcon;
    @BindView(R.id.actionbarline)
    View mSearchBarBottomLine;
    /**
     * Outer adapter for mRecyclerView. Every home section goes into it through addHeader, and
     * nothing in this class adds regular items.
     */
    private EmptyAdapter mRecyclerViewadapter;
    /**
     * Held as fields so refreshUI can push fresh lists into them. Each stays null until its init
     * method has run, which refreshUI checks before using it.
     */
    private RecommandAdapter mTuijianAdapter;
    private RecommandAdapter mJinrituijianAdapter;
    private RecommandAdapter mFahuituijianAdapter;
    private RecommandAdapter mQuanzituijianAdapter;

    /**
     * Badge views switched by refreshRed. They stay null until initFojingAndFanyin binds them.
     */
    private ImageView mFojingNotify;
    private ImageView mFanyinNotify;
    /**
     * Playback views. mMImgPlaying shows the round cover when something is queued, mControl is
     * shown only while that cover is not playing, and mNoPlay shows the chanting-entry image when
     * the queue is empty.
     */
    private ImageView mControl;
    private SimpleDraweeView mNoPlay;
    private SimpleDraweeView mMImgPlaying;
    /**
     * Logs an Umeng search event with a from entry, then opens the search page. The page is opened
     * through a scheme link whose from parameter is the RECOMMEND_WORK enum constant's name.
     */
    @Override
    @OnClick(R.id.rl_searchpanel)
    public void toSearch() {
        Map<String, String> map = new HashMap<>();
        map.put("from", "修行");
        MobclickAgent.onEvent(mActivity, GConstants.Event.E_Search,
                map);
        JumpUtil.jumpCommonBrowser(mActivity, "chanzai://search?from=" + CommProto.Recommend_Type.RECOMMEND_WORK.name());
    }

    /**
     * Builds every section in one pass, and the order matters. logicBanner must create
     * mBannerHeader and register it before logicStatusBar reads its layout params. quanzi must be
     * assigned before its visibility check.
     */
    @Override
    protected void initView() {
        super.initView();
        coolRefreshView.setEnabled(true);
        coolRefreshView.a(this);
        UIUtil.refreshHeader(coolRefreshView, mActivity);
        mRecyclerViewadapter = new EmptyAdapter(mActivity);
        // The outer list is vertical, and each section below becomes one header row of it.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mRecyclerViewadapter);
        logicBanner();
        // The sections are built in this order, but the addHeader calls below run in a different
        // order. The banner is added earlier, inside logicBanner.
        View broadCastHeader = initBroadcast();
        View tuijianView = initTuijian();
        View temp = initFojingAndFanyin();
        View fahuiHeader = initFahui();
        quanzi = initQuanzi();
        View articleHeader = initArticle();
        // initPR and initYYPR inflate their views on the first call only. refreshUI calls them
        // again to rebind the same views.
        initPR();
        initYYPR();
        mRecyclerViewadapter.addHeader(broadCastHeader);
        mRecyclerViewadapter.addHeader(tuijianView);
        mRecyclerViewadapter.addHeader(mViewYYPR);
        mRecyclerViewadapter.addHeader(temp);
        mRecyclerViewadapter.addHeader(articleHeader);
        mRecyclerViewadapter.addHeader(fahuiHeader);
        mRecyclerViewadapter.addHeader(quanzi);
        mRecyclerViewadapter.addHeader(mViewPR);
        // Keeps the circle section hidden when RECOMMEND_INDEX_QUANZI has no items. refreshUI
        // repeats this check after each pull refresh.
        if (RecommendManager.getInstance().getListByType(CommProto.Recommend_Type.RECOMMEND_INDEX_QUANZI).size()>0) {
            quanzi.setVisibility(View.VISIBLE);
        } else {
            quanzi.setVisibility(View.GONE);
        }
        logicStatusBar();
        // The cooperation-unit grid is added to mJigouPanel from the fragment layout, not to the
        // RecyclerView headers.
        mJigouPanel.addView(initJigou());
    }
    /**
     * Source of the banner's images, titles, colors and click targets. refreshUI swaps in a new
     * instance, and the image loader and click listener read this field when they run, so they
     * follow the swap.
     */
    private BannerUtil mBannerUtil;
    private Banner mBannerHeader;
    /**
     * Builds the notice strip from SplashManager's trumpet notices. Non-empty contents are joined
     * into one marquee line with a run of spaces between them; for example, contents "A", "" and
     * "B" give A, spaces, B. With no notices the strip is still inflated and returned, but hidden.
     */
    private View initBroadcast() {
        View inflate = mLayoutInflater.inflate(R.layout.layout_broadcast, mRecyclerView, false);
        View close = inflate.findViewById(R.id.iv_closen);
        MarqueeTextView textView = (MarqueeTextView) inflate.findViewById(R.id.marqueeView1);
        List<ModelProto.TrumpetNoticeItem> topData = SplashManager.getsInstance().getTrumpetNoticeList();
        // The field datas is only created when there is at least one notice.
        if(topData.size()>0){
            datas = new ArrayList<>();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < topData.size(); i++) {
                ModelProto.TrumpetNoticeItem item = topData.get(i);
                String content = item.getContent();
                ULog.d("HomeXiuxingFragment", content);
                if (!TextUtils.isEmpty(content)) {
                    datas.add(content);
                    if (i != 0) builder.append("       ");
                    builder.append(content);
                }
            }
            // Rendered through Html.fromHtml, so notice contents may carry inline markup as well
            // as plain text.
            textView.setText(Html.fromHtml(builder.toString()));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Always acts on the first notice, whichever part of the scrolling text was
                    // tapped. It opens that notice's link and marks its id closed.
                    ModelProto.TrumpetNoticeItem item = topData.get(0);
                    String link = item.getLink();
                    JumpUtil.jumpCommonBrowser(mActivity, link);
                    long id = item.getId();
                    List<Long> list = new ArrayList<>();
                    list.add(id);
                    SplashManager.getsInstance().markTrumpNoticeAsClosed(list);
                }
            });

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close button only hides the strip, which stays in the adapter as an
                    // invisible header. It then marks the first notice's id closed, as a tap on
                    // the text does.
                    inflate.setVisibility(View.GONE);
                    long id = topData.get(0).getId();
                    List<Long> list = new ArrayList<>();
                    list.add(id);
                    SplashManager.getsInstance().markTrumpNoticeAsClosed(list);
                }
            });
            inflate.setVisibility(View.VISIBLE);
        } else {
            inflate.setVisibility(View.GONE);
        }
        return inflate;
    }
    private List<String> datas;

    /**
     * Inflates the banner with mRecyclerView as parent without attaching it, so it gets layout
     * params that logicStatusBar later reads. It sizes the banner with BannerUtil.fitView,
     * registers it as a header, then sets its images, titles, loader and click handling before
     * start().
     */
    private void logicBanner() {
        mBannerUtil = new BannerUtil(CommProto.Recommend_Type.BANNER_TEMPLE);
        mBannerHeader = (Banner) mLayoutInflater.inflate(R.layout.layout_banner, mRecyclerView, false);
        BannerUtil.fitView(mBannerHeader,mBannerUtil.getOne());
        mRecyclerViewadapter.addHeader(mBannerHeader);
        mBannerHeader.setImages(mBannerUtil.getBannerImages())
                .setBannerTitles(mBannerUtil.getBannerTitles())
                .setBannerStyle(1)
                .setImageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        // Each banner image loads through Glide. The placeholder is built by
                        // DrawableUtils from pic_holder and the banner color that mBannerUtil
                        // returns for that image path.
                        Glide.with(BaseApplication.getContext()).load(path).j()
                                .a(DrawableUtils.getDrawable(BaseApplication.getContext(),R.drawable.pic_holder,mBannerUtil.getBannerColorByPath(path.toString())))
                                .into(imageView);
                    }
                })
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        Map<String, String> map = new HashMap<>();
                        // Looks up the Recommend at the clicked position and sends its name, float
                        // text and link to Umeng under the event name "Banner". It then opens the
                        // link with BaseActivity.sTopActivity as the context rather than
                        // mActivity.
                        ModelProto.Recommend bannerObjectByPosition =mBannerUtil.getBannerObjectByPosition(position);
                        map.put("name",bannerObjectByPosition.getName());
                        map.put("floattxt",bannerObjectByPosition.getFloatTxt());
                        map.put("link",bannerObjectByPosition.getLink());
                        MobclickAgent.onEvent(BaseApplication.getContext(),"Banner",map);
                        JumpUtil.jumpCommonBrowser(BaseActivity.sTopActivity, bannerObjectByPosition.getLink());
                    }
                })
                .start();
    }

    /**
     * 随着RecyclerView滚动，顶部标题栏透明度逐渐改变、字体颜色和背景色改变
     */
    private void logicStatusBar() {
        //神奇的色彩渐变效果，其实就是逐渐改变actionbar的背景色
        ViewGroup.LayoutParams layoutParams = mBannerHeader.getLayoutParams();
        ViewGroup.LayoutParams layoutParams1 = mSearchBar.getLayoutParams();
        // Fade distance: banner height minus search bar height minus status bar height. For
        // example, a 600 px banner, a 150 px bar and a 75 px status bar give 375 px.
        bannerHeight = layoutParams.height - layoutParams1.height - ImmersionBar.getStatusBarHeight(getActivity());

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Running sum of every dy since the listener was added. It equals the list's offset
            // from the top only if the list started at the top, and nothing here resets it.
            private int totalDy = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                totalDy += dy;

                mTitle.setText("示例应用");

                // Within the fade range, the status bar keeps light icons over the banner, the
                // title is hidden and the search icon is the white variant.
                if(totalDy <= bannerHeight){
                    //banner状态栏
                    ImmersionBar.with(mActivity)
                            .barColor(R.color.transparent)
                            .statusBarDarkFont(false, 0.2f)
                            .init();
                    mTitle.setVisibility(View.GONE);
                    mSearchBarIcon.setImageResource(R.drawable.ic_search_white);

                    // Fraction of the fade completed. For example, totalDy 150 with bannerHeight
                    // 375 gives 0.4.
                    float scale = (float) totalDy/bannerHeight;

                    //设置标题栏背景的透明度
                    mSearchBar.setBackgroundColor(ColorUtils.blendARGB(0,
                            ContextCompat.getColor(mActivity, R.color.actjion_bar_bgcolor), scale));
                    // blendARGB from 0, which is transparent black, raises alpha and color
                    // together. At scale 0.4 both the bar and its bottom line are 40 percent of
                    // the way to their full colors.
                    mSearchBarBottomLine.setBackgroundColor(ColorUtils.blendARGB(0,
                            ContextCompat.getColor(mActivity, R.color.actionbar_bottom_line_color), scale));

                }else{
                    // Past the fade range the bar is fully opaque, the status bar uses dark icons,
                    // and the title and dark search icon show. Both branches run on every scroll
                    // event, so ImmersionBar is re-initialised repeatedly while scrolling.
                    ImmersionBar.with(mActivity)
                            .barColor(R.color.transparent)
                            .statusBarDarkFont(true, 0.2f)
                            .init();
                    mTitle.setVisibility(View.VISIBLE);
                    mSearchBarIcon.setImageResource(R.drawable.ic_search_3);

                    //标题栏背景完全不透明
                    mSearchBar.setBackgroundColor(ColorUtils.blendARGB(0,
                            ContextCompat.getColor(mActivity, R.color.actjion_bar_bgcolor), 1f));
                    mSearchBarBottomLine.setBackgroundColor(ColorUtils.blendARGB(0,
                            ContextCompat.getColor(mActivity, R.color.actionbar_bottom_line_color), 1f));

                }
            }
        });
    }
    /**
     * Re-reads each recommendation type from RecommendManager and pushes it into the sections that
     * already exist. It only updates views, so initView must have run first. The banner gets a new
     * BannerUtil, is refitted and has its images and titles replaced.
     */
    private void refreshUI() {
        List<ModelProto.Recommend> listByType = RecommendManager.getInstance().getListByType(CommProto.Recommend_Type.RECOMMEND_WISH2);
        if (mTuijianAdapter != null) {
            mTuijianAdapter.notifyDataChanged(listByType, true);
            // Re-runs the fold rules, because the wish list may have crossed the eight-item
            // threshold since the last build.
            refreshZhedieLogic(listByType, true);
        }
        if (mJinrituijianAdapter != null) {
            List<ModelProto.Recommend> listByType2 = RecommendManager.getInstance().getListByType(CommProto.Recommend_Type.RECOMMEND_ARTICLE);
            mJinrituijianAdapter.notifyDataChanged(listByType2, true);
        }

        if (mFahuituijianAdapter != null) {
            List<ModelProto.Recommend> listByType2 = RecommendManager.getInstance().getListByType(CommProto.Recommend_Type.RECOMMEND_INDEX_FAHUI);
            mFahuituijianAdapter.notifyDataChanged(listByType2, true);
        }

        if (mQuanzituijianAdapter != null) {
            List<ModelProto.Recommend> listByType2 = RecommendManager.getInstance().getListByType(CommProto.Recommend_Type.RECOMMEND_INDEX_QUANZI);
            // Same empty-list rule as in initView: the circle section shows only when it has
            // items.
            if (listByType2.size()>0) {
                quanzi.setVisibility(View.VISIBLE);
            } else {
                quanzi.setVisibility(View.GONE);
            }
            mQuanzituijianAdapter.notifyDataChanged(listByType2, true);
        }
        mBannerUtil = new BannerUtil(CommProto.Recommend_Type.BANNER_TEMPLE);
        BannerUtil.fitView(mBannerHeader,mBannerUtil.getOne());
        mBannerHeader.update(mBannerUtil.getBannerImages(), mBannerUtil.getBannerTitles());
        initPR();
        initYYPR();
    }

    /**
     * Sticky main-thread subscription. While the fragment is registered, it receives the last
     * posted NewWork event at registration as well as later posts, so the badges catch up with
     * events posted earlier.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNewWork(Events.NewWork mNewWork) {
        refreshRed();
    }
    /**
     * Same sticky handling as onNewWork, for NewFanyin events. It also ends in refreshRed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNewFanyin(Events.NewFanyin mNewFanyin) {
        refreshRed();
    }
    @Override
    public void onEvent(Message msg) {
        switch (msg.what) {
            case 3021:
            case 3022:
            case 3033:
            case 3034:
            case 3046:
                break;
            default:
                break;
        }
    }

    /**
     * Builds the rl_fojing and rl_fanyin entry tiles and the playback disc. The tile images and
     * links come from the first RECOMMEND_INDEX_WORK_ENTRY and RECOMMEND_INDEX_CHANTING_ENTRY
     * items. When a list is empty, that tile keeps its layout image and falls back to a fixed
     * scheme link.
     */
    @NonNull
    private View initFojingAndFanyin() {
        View inflate = mLayoutInflater.inflate(R.layout.layout_xiuxing_head_fojingandfanyin, null, false);
        View rlFanyin = inflate.findViewById(R.id.rl_fanyin);
        mNoPlay = (SimpleDraweeView) inflate.findViewById(R.id.imageView6);
        mFojingNotify = (ImageView) inflate.findViewById(R.id.mMCenterIconFuben);
        mFanyinNotify = (ImageView) inflate.findViewById(R.id.mMCenterIconFuben2);
        SimpleDraweeView ivFanyiOne = (SimpleDraweeView) inflate.findViewById(R.id.iv_fanyi_one);
        mControl = (ImageView) inflate.findViewById(R.id.imageView5);
        mMImgPlaying = (SimpleDraweeView) inflate.findViewById(R.id.sdv_bofang);
        // Runs after all three playback views are bound, so the null guard in
        // refreshFanyinEnsPlayPanel lets it proceed.
        refreshFanyinEnsPlayPanel();
        // Both the disc and mControl open PlayingActivity from BaseApplication.getContext() rather
        // than an activity. FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a
        // non-activity context.
        mMImgPlaying.setOnClickListener(view -> {
            Intent intent = new Intent(BaseApplication.getContext(),
                    PlayingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getContext().startActivity(intent);
        });
        mControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BaseApplication.getContext(),
                        PlayingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApplication.getContext().startActivity(intent);
            }
        });
        View rlFojing = inflate.findViewById(R.id.rl_fojing);
        List<ModelProto.Recommend> fojingRecommend = RecommendManager.getInstance().getListByType(CommProto.Recommend_Type.RECOMMEND_INDEX_WORK_ENTRY);
        List<ModelProto.Recommend> fanyinRecommend = RecommendManager.getInstance().getListByType(CommProto.Recommend_Type.RECOMMEND_INDEX_CHANTING_ENTRY);
        if (fojingRecommend.size() >0 ) {
            // The WORK_ENTRY image goes into ivFanyiOne and the CHANTING_ENTRY image into mNoPlay.
            // Each gets corners rounded by the px_to_dip_8 dimension and a 1 px silver_two border.
            String imgurl = fojingRecommend.get(0).getImg().getImgurl();
            RoundingParams roundingParams = new RoundingParams();
            float v = getResources().getDimensionPixelSize(R.dimen.px_to_dip_8);
            roundingParams.setCornersRadii(v, v, v, v);
            roundingParams.setBorder(getResources().getColor(R.color.silver_two), 1.0f);
            ivFanyiOne.getHierarchy().setRoundingParams(roundingParams);
            ivFanyiOne.setImageURI(Uri.parse(imgurl));
        }
        if (fanyinRecommend.size() > 0 ) {
            String imgurl = fanyinRecommend.get(0).getImg().getImgurl();
            RoundingParams roundingParams = new RoundingParams();
            float v = getResources().getDimensionPixelSize(R.dimen.px_to_dip_8);
            roundingParams.setCornersRadii(v, v, v, v);
            roundingParams.setBorder(getResources().getColor(R.color.silver_two), 1.0f);
            mNoPlay.getHierarchy().setRoundingParams(roundingParams);
            mNoPlay.setImageURI(Uri.parse(imgurl));
        }
        // The link is picked when the tile is tapped, from the list captured when the panel was
        // built. The fixed link is used only when that list had no items.
        rlFojing.setOnClickListener(v -> {

            String link = "chanzai://commonWorks";
            if (fojingRecommend.size()>0) {
                link = fojingRecommend.get(0).getLink();
            }
            JumpUtil.jumpCommonBrowser(mActivity, link);
        });
        rlFanyin.setOnClickListener(v -> {
            String link = "chanzai://commonFanyins";
            if (fanyinRecommend.size()>0) {
                link = fanyinRecommend.get(0).getLink();
            }
            JumpUtil.jumpCommonBrowser(mActivity, link);
        });

        MessageManager.getInstance().checkFojingNotify();
        MessageManager.getInstance().checkFanyinNotify();

        return inflate;
    }
    /**
     * Promo image views. They are inflated once and kept, so refreshUI can rebind them in place
     * while initView adds each as a header only once.
     */
    private View mViewPR;
    private View mViewYYPR;
    /**
     * Shows the first RECOMMEND_INDEX_PR item as an image sized by fitView, or hides the view when
     * there is none. Each call sets a new click listener bound to the current item; a tap sends
     * its name, float text and link to Umeng under "Recommend", then opens the link.
     */
    private void initPR() {
        if (mViewPR == null) {
            mViewPR = mLayoutInflater.inflate(R.layout.layout_pr, null, false);
        }
        ImageView img = (ImageView) mViewPR.findViewById(R.id.img_pr);
        List<ModelProto.Recommend> prRecommend = RecommendManager.getInstance().getListByType(CommProto.Recommend_Type.RECOMMEND_INDEX_PR);
        if (prRecommend.size() > 0) {
            mViewPR.setVisibility(View.VISIBLE);
            ModelProto.Recommend prRe = prRecommend.get(0);
            CommProto.ImgInfo imgInfo = prRe.getImg();
            BannerUtil.fitView(img,imgInfo);
            String imgurl = imgInfo.getImgurl();
            Glide.with(BaseApplication.getContext()).load(imgurl).j().into(img);
            mViewPR.setOnClickListener(v -> {
                Map<String, String> map = new HashMap<>();
                map.put("name",prRe.getName());
                map.put("floattxt",prRe.getFloatTxt());
                map.put("link",prRe.getLink());
                MobclickAgent.onEvent(BaseApplication.getContext(),"Recommend",map);
                JumpUtil.jumpCommonBrowser(mActivity, prRe.getLink());
            });
        } else {
            mViewPR.setVisibility(View.GONE);
        }
    }
    /**
     * Works like initPR, but for the first RECOMMEND_INDEX_YY item and layout_yy_pr. Both send the
     * same "Recommend" event name, so only the logged fields tell their taps apart.
     */
    private void initYYPR() {
        if (mViewYYPR == null) {
            mViewYYPR = mLayoutInflater.inflate(R.layout.layout_yy_pr, null, false);
        }
        ImageView img = (ImageView) mViewYYPR.findViewById(R.id.img_pr);
        List<ModelProto.Recommend> prRecommend = RecommendManager.getInstance().getListByType(CommProto.Recommend_Type.RECOMMEND_INDEX_YY);
        if (prRecommend.size() > 0) {
            mViewYYPR.setVisibility(View.VISIBLE);
            ModelProto.Recommend yyRe = prRecommend.get(0);
            CommProto.ImgInfo imgInfo = yyRe.getImg();
            BannerUtil.fitView(img,imgInfo);
            String imgurl = imgInfo.getImgurl();
            Glide.with(BaseApplication.getContext()).load(imgurl).j().into(img);
            mViewYYPR.setOnClickListener(v -> {
                Map<String, String> map = new HashMap<>();
                map.put("name",yyRe.getName());
                map.put("floattxt",yyRe.getFloatTxt());
                map.put("link",yyRe.getLink());
                MobclickAgent.onEvent(BaseApplication.getContext(),"Recommend",map);
                JumpUtil.jumpCommonBrowser(mActivity, yyRe.getLink());
            });
        } else {
            mViewYYPR.setVisibility(View.GONE);
        }
    }
    /**
     * Mirrors MusicPlayer into the disc. With anything queued it shows the round cover, spinning
     * while playing, with mControl visible while not playing; otherwise it shows mNoPlay and hides
     * the other two. It returns early until initFojingAndFanyin has bound the views, which matters
     * because onResume also calls it.
     */
    private void refreshFanyinEnsPlayPanel() {
        if (mMImgPlaying == null || mControl == null || mNoPlay == null) {
            return;
        }
        // A non-empty queue is the only condition for showing the disc. It does not matter whether
        // a cover URL exists.
        if (MusicPlayer.getQueue().length > 0) {
            ULog.d("HomeFragment", "MusicPlayer.getQueue().length:" + MusicPlayer.getQueue().length);
            String fenmianUrl = MusicPlayer.getCoverUrl();
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            // Builds a new circular hierarchy with a 300 ms fade on every call, replacing whatever
            // the disc had before.
            GenericDraweeHierarchy ha = GenericDraweeHierarchyBuilder
                    .newInstance(getResources())
                    .setRoundingParams(roundingParams)
                    .setFadeDuration(300)
                    .build();
            mMImgPlaying.setHierarchy(ha);
            BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {

                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo,
                                            @Nullable Animatable animatable) {
                    if (imageInfo == null) {
                        return;
                    }
                }

                // On load failure the disc falls back to the local bg_piece_loading drawable,
                // addressed as a res:/ URI built from its resource id.
                @Override
                public void onFailure(String id, Throwable throwable) {
                    mMImgPlaying.setImageURI(Uri.parse("res:/"+R.drawable.bg_piece_loading));
                }

                @Override
                public void onIntermediateImageSet(String s, @Nullable ImageInfo imageInfo) {

                }
            };
            // A null cover URL goes straight to the local drawable. Otherwise the controller is
            // built with setOldController so Fresco can reuse the disc's current controller. Any
            // exception while parsing or building is printed, and the disc keeps its previous
            // controller.
            if (null != fenmianUrl) {
                try {
                    ImageRequest imageRequest =
                            ImageRequestBuilder.newBuilderWithSource(Uri.parse(fenmianUrl)).build();
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setOldController(mMImgPlaying.getController())
                            .setImageRequest(imageRequest)
                            .setControllerListener(controllerListener)
                            .build();
                    mMImgPlaying.setController(controller);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mMImgPlaying.setImageURI(Uri.parse("res:/"+R.drawable.bg_piece_loading));
            }
            // getRotation creates the animator the first time it is needed, bound to mMImgPlaying.
            // When not playing, cancel and then end are called on it and mControl is shown.
            if (MusicPlayer.isPlaying()) {
                getRotation().start();
                mControl.setVisibility(View.GONE);
            } else {
                getRotation().cancel();
                getRotation().end();
                mControl.setVisibility(View.VISIBLE);
            }
            mNoPlay.setVisibility(View.GONE);
            mMImgPlaying.setVisibility(View.VISIBLE);
        } else {
            mNoPlay.setVisibility(View.VISIBLE);
            mControl.setVisibility(View.GONE);
            mMImgPlaying.setVisibility(View.GONE);
        }
    }
    /**
     * Builds the RECOMMEND_WISH2 section as a four-column grid inside mWishPanel and applies the
     * fold rules before the grid is filled. Each cell loads the item image with a placeholder from
     * the item's bgcolor and shows the item name.
     */
    @NonNull
    private View initTuijian() {
        final List<ModelProto.Recommend> wishRecommend = RecommendManager.getInstance().getListByType(CommProto.Recommend_Type.RECOMMEND_WISH2);
        mWishPanel = mLayoutInflater.inflate(R.layout.layout_xiuxing_head_rementuijian, mRecyclerView, false);
        CoolRefreshView refreshView = (CoolRefreshView) mWishPanel.findViewById(R.id.crv_works);
        mShouqilai = (ImageView) mWishPanel.findViewById(R.id.mShouqi);
        mZhankai = (ImageView) mWishPanel.findViewById(R.id.mZhankai);
        // Must come after mShouqilai and mZhankai are looked up, because refreshZhedieLogic uses
        // both without null checks.
        refreshZhedieLogic(wishRecommend, true);
        hideHeader(refreshView);
        RecyclerView rvWorks = (RecyclerView) mWishPanel.findViewById(R.id.rcv_works);
        LinearLayoutManager layout = new LinearLayoutManager(mActivity);
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);

        rvWorks.setLayoutManager(new GridLayoutManager(mActivity, 4));
        mTuijianAdapter = new RecommandAdapter(wishRecommend, new RecommandAdapter.uiAdapter() {
            @Override
            public int getLayoutId() {
                return R.layout.item_xiuxing_tuijian;
            }

            @Override
            public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
                View view = mLayoutInflater.inflate(getLayoutId(), parent, false);
                return new RecommandAdapter.TuijianViewHolder(view) {
                };
            }

            @Override
            public void bindView(RecyclerView.ViewHolder holder, ModelProto.Recommend item) {
                RecommandAdapter.TuijianViewHolder tuijianViewHolder = (RecommandAdapter.TuijianViewHolder) holder;
                CommProto.ImgInfo info = item.getImg();
                String imgUrl = info.getImgurl();
                Glide.with(mActivity).load(imgUrl).j()
                            .a(DrawableUtils.getDrawable(BaseApplication.getContext(),R.drawable.pic_holder,info.getBgcolor()))
                        .into(tuijianViewHolder.mBtnFollow);
                tuijianViewHolder.mName.setText(item.getName());
            }
        });
        rvWorks.setAdapter(mTuijianAdapter);
        RecommandAdapter.handleLink(mTuijianAdapter, mActivity);
        return mWishPanel;
    }

    private View mWishPanel;
    private ImageView mShouqilai;
    private ImageView mZhankai;
    /**
     * Decides whether the wish panel can fold. With more than eight items, which is over two rows
     * of the four-column grid, the expand button sets the panel to wrap content and the collapse
     * button sets the fixed dimen_of_xinyuan_zhedie height. For example, 9 items put one cell in a
     * third row, so the toggle appears; with 8 or fewer both buttons hide and the panel wraps
     * content.
     */
    private void refreshZhedieLogic(List<ModelProto.Recommend> wishRecommend, boolean showlogic) {
        if (wishRecommend.size() > 8) {
            mZhankai.setOnClickListener(v -> {
                mZhankai.setVisibility(View.GONE);
                mShouqilai.setVisibility(View.VISIBLE);

                FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) mWishPanel.getLayoutParams();
                layout.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                mWishPanel.setLayoutParams(layout);
                mWishPanel.postInvalidate();
            });
            mShouqilai.setOnClickListener(v -> {
                mZhankai.setVisibility(View.VISIBLE);
                mShouqilai.setVisibility(View.GONE);

                ViewGroup.LayoutParams layout = mWishPanel.getLayoutParams();
                layout.height = (int) getResources().getDimension(R.dimen.dimen_of_xinyuan_zhedie);
                mWishPanel.setLayoutParams(layout);
                mWishPanel.postInvalidate();
            });
            // With showlogic true, whichever button is visible is kept and the other is hidden,
            // and the height is left unchanged. With false, the handler for the current state is
            // replayed so the height is applied again. Both callers in this class pass true.
            if (showlogic) {
                if (mShouqilai.getVisibility() == View.VISIBLE) {
                    mShouqilai.setVisibility(View.VISIBLE);
                    mZhankai.setVisibility(View.GONE);
                } else {
                    mShouqilai.setVisibility(View.GONE);
                    mZhankai.setVisibility(View.VISIBLE);
                }
            } else {
                if (mShouqilai.getVisibility() == View.VISIBLE) {
                    // A visible mShouqilai marks the expanded state, so the expand handler is
                    // replayed to set wrap content again. Otherwise the collapse handler reapplies
                    // the fixed height.
                    mZhankai.callOnClick();
                } else {
                    mShouqilai.callOnClick();
                }
            }
        } else {
            mShouqilai.setVisibility(View.GONE);
            mZhankai.setVisibility(View.GONE);

            ViewGroup.LayoutParams layout = mWishPanel.getLayoutParams();
            layout.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            mWishPanel.setLayoutParams(layout);
            mWishPanel.postInvalidate();
        }
    }

    /**
     * Circle section header, kept as a field so initView and refreshUI can show it only when
     * RECOMMEND_INDEX_QUANZI has items.
     */
    private View quanzi;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers mSearchBar with ImmersionBar as the title bar, so its layout accounts for the
        // status bar height.
        ImmersionBar.setTitleBar(getActivity(), mSearchBar);
    }

    /**
     * Builds a two-column grid of cooperation-unit images read straight from SplashManager's
     * setting. The item count is getCooperationUnitCount, and cell n loads getCooperationUnit(n)
     * through Glide; both are read whenever the grid lays out or binds.
     */
    @NonNull
    private View initJigou() {
        View inflate = mLayoutInflater.inflate(R.layout.layout_xiuxing_head_jigou, mRecyclerView, false);
        CoolRefreshView refreshView = (CoolRefreshView) inflate.findViewById(R.id.crv_works);
        hideHeader(refreshView);
        RecyclerView rvWorks = (RecyclerView) inflate.findViewById(R.id.rcv_works);
        rvWorks.setLayoutManager(new GridLayoutManager(mActivity, 2));
        rvWorks.setAdapter(new com.shizhefei.b.a_2(){

            @Override
            public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
                View unit = mLayoutInflater.inflate(R.layout.pieces_jigou, null, false);
                RecommandAdapter.JigouViewHolder jigouViewHolder = new RecommandAdapter.JigouViewHolder(unit) {};
                return jigouViewHolder;
            }

            @Override
            public void onBindViewHolderHF(RecyclerView.ViewHolder holder, int position) {
                // Only JigouViewHolder instances are bound. Any other holder is left untouched.
                if (holder instanceof RecommandAdapter.JigouViewHolder) {
                    RecommandAdapter.JigouViewHolder jigouViewHolder = (RecommandAdapter.JigouViewHolder) holder;
                    ImageView mImg = jigouViewHolder.mImg;
                    Glide.with(mActivity).load(SplashManager.getsInstance().getSetting().getCooperationUnit(position)).a().into(mImg);
                }
            }

            @Override
            public int getItemCountHF() {
                return SplashManager.getsInstance().getSetting().getCooperationUnitCount();
            }
        });
        return inflate;
    }

    /**
     * Refreshes badges and the disc every time the fragment resumes, for example after returning
     * from PlayingActivity. Any exception from either call is caught and dropped, so onResume
     * completes.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            refreshRed();
            refreshFanyinEnsPlayPanel();
        } catch (Exception e) {}

    }

    @Override
    protected void onVisible() {
        super.onVisible();
        resetStatusBarFont();
        refreshRed();
    }

    /**
     * Picks the icon color from scroll position alone. If the list can still scroll up, it is away
     * from the top and gets dark icons; at the top it gets light icons over the banner. This
     * differs from the scroll listener inside the fade range, where that listener keeps light
     * icons.
     */
    private void resetStatusBarFont() {
        if (mRecyclerView.canScrollVertically(-1)) {
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .init();
        } else {
            ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init();
        }
    }

    /**
     * Shows each badge when its shared-preference flag is true, and a missing flag counts as
     * false. The null checks cover sticky events or onResume arriving before initFojingAndFanyin
     * has bound the badges.
     */
    private void refreshRed() {
        if (mFojingNotify != null) {
            if (SharePrefUtil.getBoolen("KEY_HAS_NEW_FOJING", false)) {
                mFojingNotify.setVisibility(View.VISIBLE);
            } else {
                mFojingNotify.setVisibility(View.GONE);
            }
        }
        if (mFanyinNotify != null) {
            if (SharePrefUtil.getBoolen("KEY_HAS_NEW_FANYIN", false)) {
                mFanyinNotify.setVisibility(View.VISIBLE);
            } else {
                mFanyinNotify.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Builds the RECOMMEND_INDEX_FAHUI list as a vertical list. rl_toall and rl_toall2 share the
     * same handler, built around Events.getDefault().newToFahuiEvent().
     */
    @NonNull
    private View initFahui() {
        View inflate = mLayoutInflater.inflate(R.layout.layout_xiuxing_head_fahuituijian, mRecyclerView, false);
        CoolRefreshView refreshView = (CoolRefreshView) inflate.findViewById(R.id.crv_works);
        RelativeLayout toAll = (RelativeLayout) inflate.findViewById(R.id.rl_toall);
        RelativeLayout toAll2 = (RelativeLayout) inflate.findViewById(R.id.rl_toall2);
        toAll.setOnClickListener(v -> {
            EventBus.a().d(Events.getDefault().newToFahuiEvent());
        });
        toAll2.setOnClickListener(v -> {
            EventBus.a().d(Events.getDefault().newToFahuiEvent());
        });
        hideHeader(refreshView);
        RecyclerView rvWorks = (RecyclerView) inflate.findViewById(R.id.rcv_works);
        LinearLayoutManager layout = new LinearLayoutManager(mActivity);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        rvWorks.setLayoutManager(layout);
        mFahuituijianAdapter = new RecommandAdapter(RecommendManager.getInstance().getListByType(CommProto.Recommend_Type.RECOMMEND_INDEX_FAHUI), new RecommandAdapter.uiAdapter() {
            @Override
            public int getLayoutId() {
                return R.layout.item_fahui;
            }

            @Override
            public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
                View view = mLayoutInflater.inflate(getLayoutId(), parent, false);
                return new FahuiAdapter.ViewHolder(view) {
                };
            }

            @Override
            public void bindView(RecyclerView.ViewHolder holder, ModelProto.Recommend item) {
                // Only items whose Any extra packs a ModelProto.Fahui are drawn. A different type,
                // or a payload that fails to parse, leaves fahui null, and the method returns
                // without touching the holder.
                Any extra = item.getExtra();
                ModelProto.Fahui fahui = null;
                if (extra.is(ModelProto.Fahui.class)) {
                    try {
                        fahui = ModelProto.Fahui.parseFrom(extra.getValue());
                    } catch (InvalidProtocolBufferException e) {}
                }
                if (fahui == null) return;

                FahuiAdapter.ViewHolder viewHolder = (FahuiAdapter.ViewHolder) holder;
                String img = item.getImg().getImgurl();
                viewHolder.mImg.setImageURI(Uri.parse(img));
                // The deadline is compared with System.currentTimeMillis, so it is in epoch
                // milliseconds. ic_jinxingzhong shows while the deadline is in the future, and
                // ic_yuanman once it is now or past.
                if (fahui.getDeadLine() > System.currentTimeMillis()) {
                    viewHolder.mStatus.setImageResource(R.drawable.ic_jinxingzhong);
                } else {
                    viewHolder.mStatus.setImageResource(R.drawable.ic_yuanman);
                }

                String timeStr = ServiceTimeUtil.getTimeStrEndToFahui(fahui.getDeadLine());
                // An empty string from ServiceTimeUtil hides the time line instead of showing
                // blank text.
                if (TextUtils.isEmpty(timeStr)) {
                    viewHolder.mLast.setVisibility(View.GONE);
                } else {
                    viewHolder.mLast.setVisibility(View.VISIBLE);
                    viewHolder.mLast.setText(timeStr);
                }
                viewHolder.mName.setText(fahui.getName());
                // The join count and its unit are wrapped in a red font tag and rendered with
                // Html.fromHtml. For example, a count of 12 puts 12 and the unit inside the red
                // span between the fixed text.
                viewHolder.mCanyurenshu.setText(Html.fromHtml(
                        "已有<font color='red'>" + String.valueOf(fahui.getJoinNum()+"人</font>参与")));
                viewHolder.mSiyuanName.setText(fahui.getTempleName());
                ProtocolStringList tags = fahui.getTagsList();
                // Holders are recycled, so the previous item's tag views are removed first. Only
                // tags that RecommendManager.canShowInFahuiItem accepts get a view.
                if (viewHolder.mFl.getChildCount() > 0) {
                    viewHolder.mFl.removeAllViews();
                }
                for (String string : tags) {
                    ULog.d(TAG, string);
                    if (RecommendManager.getInstance().canShowInFahuiItem(string)) {
                        View aTagView = createOne(string);
                        viewHolder.mFl.addView(aTagView);
                    }
                }
            }
        });
        rvWorks.setAdapter(mFahuituijianAdapter);
        RecommandAdapter.handleLink(mFahuituijianAdapter, mActivity);
        return inflate;
    }
    /**
     * Builds the RECOMMEND_INDEX_QUANZI list as a vertical list. rl_toall and rl_toall2 share a
     * handler built around a new ToQuanziEvent, and each row reads a QuanZiArticle from the item's
     * Any extra.
     */
    @NonNull
    private View initQuanzi() {
        View inflate = mLayoutInflater.inflate(R.layout.layout_home_head_quanzi, mRecyclerView, false);
        CoolRefreshView refreshView = (CoolRefreshView) inflate.findViewById(R.id.crv_works);
        RelativeLayout toAll = (RelativeLayout) inflate.findViewById(R.id.rl_toall);
        RelativeLayout toAll2 = (RelativeLayout) inflate.findViewById(R.id.rl_toall2);
        toAll.setOnClickListener(v -> {
            EventBus.a().d(new ToQuanziEvent());
        });
        toAll2.setOnClickListener(v -> {
            EventBus.a().d(new ToQuanziEvent());
        });
        hideHeader(refreshView);
        RecyclerView rvWorks = (RecyclerView) inflate.findViewById(R.id.rcv_works);
        LinearLayoutManager layout = new LinearLayoutManager(mActivity);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        rvWorks.setLayoutManager(layout);
        mQuanzituijianAdapter = new RecommandAdapter(RecommendManager.getInstance().getListByType(CommProto.Recommend_Type.RECOMMEND_INDEX_QUANZI), new RecommandAdapter.uiAdapter() {
            @Override
            public int getLayoutId() {
                return R.layout.item_quanzi;
            }

            @Override
            public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
                View view = mLayoutInflater.inflate(getLayoutId(), parent, false);
                return new QuanziAdapter.ViewHolder(view) {
                };
            }

            @Override
            public void bindView(RecyclerView.ViewHolder holder, ModelProto.Recommend item) {
                Any extra = item.getExtra();
                ModelProto.QuanZiArticle quanzi = null;
                if (extra.is(ModelProto.QuanZiArticle.class)) {
                    try {
                        quanzi = ModelProto.QuanZiArticle.parseFrom(extra.getValue());
                    } catch (InvalidProtocolBufferException e) {}
                }
                // Unlike the fahui rows, a missing or unparsable article does not return early.
                // The author, texts and topic keep whatever the holder had, and only the thumbnail
                // is hidden because img stays empty.
                QuanziAdapter.ViewHolder viewHolder = (QuanziAdapter.ViewHolder) holder;
                String img = "";
                if (quanzi != null) {
                    viewHolder.mLine.setVisibility(View.VISIBLE);
                    viewHolder.mRoot.setBackgroundColor(getResources().getColor(R.color.white_color));
                    String avatar = quanzi.getAuthorInfo().getAvatar();
                    if (!TextUtils.isEmpty(avatar)) {
                        Glide.with(mActivity).load(avatar)
                                .a(new Transformation[]{new jp.wasabeef.glide.transformations.b(mActivity)})
                                .into(viewHolder.mAvatar);
                    } else {
                        viewHolder.mAvatar.setImageDrawable(null);
                    }
                    if (TextUtils.isEmpty(img)) {
                        img = quanzi.getArticlePicture();
                    }
                    viewHolder.mName.setText(quanzi.getAuthorInfo().getName());
                    viewHolder.mQuanzi_title.setText(quanzi.getTitle());
                    viewHolder.mTime.setText(TimeUtil.getDownloadFinishDisplay(quanzi.getReleaseTime()));
                    viewHolder.mzan.setText(String.valueOf(quanzi.getPraise()));
                    viewHolder.mpinglun.setText(String.valueOf(quanzi.getComments()));
                    viewHolder.mDes.setText(quanzi.getArticleDescrib());
                    // An unset protobuf message field returns the default instance. Comparing
                    // against ArticleTitleStyle.getDefaultInstance() therefore hides the topic
                    // label for articles without a style.
                    if (quanzi.getStyle().equals(ModelProto.ArticleTitleStyle.getDefaultInstance())) {
                        viewHolder.mTopic.setVisibility(View.GONE);
                    } else {
                        viewHolder.mTopic.setVisibility(View.VISIBLE);
                        viewHolder.mTopic.setText(quanzi.getStyle().getName());
                    }
                    // The mJubao view is always hidden in this embedded list.
                    viewHolder.mJubao.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(img)) {
                    viewHolder.mthum.setVisibility(View.VISIBLE);
                    Glide.with(mActivity).load(img)
                            .a()
                            .into(viewHolder.mthum);
                } else {
                    viewHolder.mthum.setVisibility(View.GONE);
                }
            }
        });
        rvWorks.setAdapter(mQuanzituijianAdapter);
        RecommandAdapter.handleLink(mQuanzituijianAdapter, mActivity);
        return inflate;
    }

    /**
     * Inflates one tag view with no parent. The container it is added to then supplies default
     * layout params.
     */
    private View createOne(String keyword) {
        View item = mLayoutInflater.inflate(R.layout.piece_tag, null);
        TextView ctvKeyword = (TextView) item.findViewById(R.id.ctv_keyword);
        ctvKeyword.setText(keyword);
        return item;
    }

    /**
     * Builds the RECOMMEND_ARTICLE strip as a horizontal list. The two entry views send the same
     * Umeng event but open different article links; the second adds a typeId parameter.
     */
    @NonNull
    private View initArticle() {
        View inflate = mLayoutInflater.inflate(R.layout.layout_xiuxing_head_jinrituijian, mRecyclerView, false);
        CoolRefreshView refreshView = (CoolRefreshView) inflate.findViewById(R.id.crv_works);
        View tv_fidRecommend = inflate.findViewById(R.id.rl_toall);
        View tv_fidRecommend2 = inflate.findViewById(R.id.to_siyuanzixun);
        tv_fidRecommend.setOnClickListener(v->{
            MobclickAgent.onEvent(mActivity, GConstants.Event.E_Enter_Tuijian_all);
            JumpUtil.jumpCommonBrowser(mActivity, "chanzai://article?title=往期精选");
        });
        tv_fidRecommend2.setOnClickListener(v->{
            MobclickAgent.onEvent(mActivity, GConstants.Event.E_Enter_Tuijian_all);
            JumpUtil.jumpCommonBrowser(mActivity, "chanzai://article?typeId=7&title=往期精选");
        });
        hideHeader(refreshView);
        RecyclerView rvWorks = (RecyclerView) inflate.findViewById(R.id.rcv_works);
        LinearLayoutManager layout = new LinearLayoutManager(mActivity);
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvWorks.setLayoutManager(layout);
        mJinrituijianAdapter = new RecommandAdapter(RecommendManager.getInstance().getListByType(CommProto.Recommend_Type.RECOMMEND_ARTICLE), new RecommandAdapter.uiAdapter() {
            @Override
            public int getLayoutId() {
                return R.layout.item_article_xiuxingyemian;
            }

            @Override
            public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
                View view = mLayoutInflater.inflate(getLayoutId(), parent, false);
                return new ArticleAdapter.SYViewHolder(view) {
                };
            }

            @Override
            public void bindView(RecyclerView.ViewHolder holder, ModelProto.Recommend item) {
                Any extra = item.getExtra();
                ModelProto.Article article = null;
                if (extra.is(ModelProto.Article.class)) {
                    try {
                        article = ModelProto.Article.parseFrom(extra.getValue());
                    } catch (InvalidProtocolBufferException e) {}
                }
                // As with fahui rows, an extra that is not an Article, or fails to parse, leaves
                // the holder untouched.
                if (article == null) return;

                ArticleAdapter.SYViewHolder viewHolder = (ArticleAdapter.SYViewHolder) holder;
                String imgUrl = item.getImg().getImgurl();
                ULog.d("HomeXiuxingFragment", "imgUrl:" + imgUrl);
                ULog.d("HomeXiuxingFragment", "name:" + item.getName());
                // The corner radius is the px_to_dip_8 dimension in pixels.
                // RoundedCornersTransformation uses it with CornerType.TOP, so only the cover's
                // top corners are rounded.
                int cornerWidth = getResources().getDimensionPixelSize(R.dimen.px_to_dip_8);
                Glide.with(mActivity).load(imgUrl)
                        .a(new Transformation[] {new com.bumptech.glide.load.resource.bitmap.e(mActivity)})
                        .a(new Transformation[] {new RoundedCornersTransformation(mActivity, cornerWidth, 0, RoundedCornersTransformation.CornerType.TOP)})
                        .into(viewHolder.mIcon);
                viewHolder.mName.setText(article.getTitle());
                viewHolder.mAuthor.setText(String.valueOf(article.getReadNum()));
                long timestamp = article.getTimestamp();
                viewHolder.mTime.setText(TimeUtil.getDownloadFinishDisplay(timestamp));
            }
        });
        rvWorks.setAdapter(mJinrituijianAdapter);
        RecommandAdapter.handleLink(mJinrituijianAdapter, mActivity);
        return inflate;
    }

    @Override
    public void onPullRefreshComplete(CoolRefreshView view) {
        ULog.d(tag(), "onPullRefreshComplete");
        refreshUI();
        if (mSearchBar != null) {
            mSearchBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPullBegin(CoolRefreshView view) {
        // Hides the search bar for the whole pull. onPositionChange, onRefreshing and
        // onPullRefreshComplete each bring it back.
        super.onPullBegin(view);
        if (mSearchBar != null) {
            mSearchBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPositionChange(CoolRefreshView view, int state, int oldPos, int offsetY) {
        super.onPositionChange(view, state, oldPos, offsetY);
        if (mSearchBar != null) {
            // An offsetY of 0 or less shows the bar, and any positive offset hides it. The bar
            // therefore tracks the pull position on every move.
            if (offsetY <= 0) {
                mSearchBar.setVisibility(View.VISIBLE);
            } else {
                mSearchBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefreshing(CoolRefreshView view) {
        super.onRefreshing(view);
        // Shows the bar again 2000 ms after refreshing starts, whether or not the refresh has
        // finished. The Handler is created on the calling thread, so the runnable runs on that
        // thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSearchBar != null) {
                    mSearchBar.setVisibility(View.VISIBLE);
                }
            }
        }, 2000);
    }
    
    /**
     * Spin animator for the disc, created lazily by getRotation and reused after that.
     */
    private ObjectAnimator mRotation;
    /**
     * Builds, on first call only, a linear 0-to-360-degree rotation of mMImgPlaying taking 25000
     * ms per turn. It repeats Integer.MAX_VALUE times, about 2.1 billion turns or roughly 1,700
     * years, so in practice it never finishes. Later calls return the same animator, still bound
     * to the view it was created with, and log it.
     */
    public ObjectAnimator getRotation() {
        if (mRotation == null) {
            mRotation = ObjectAnimator.ofFloat(mMImgPlaying,
                    "rotation", 0f, 360f);
            mRotation.setRepeatCount(Integer.MAX_VALUE);
            mRotation.setDuration(25000);
            mRotation.setInterpolator(new LinearInterpolator());
        }
        ULog.d("HomeFragment.Rotation", mRotation.toString());
        return mRotation;
    }


    @Override
    public int setLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public String tag() {
        return "HomeFragment";
    }

}
