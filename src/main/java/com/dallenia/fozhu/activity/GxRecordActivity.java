/*
 * Shows the record list for one category: a scrolling list with a banner header that shows a total
 * count and a day count, under a top bar that turns opaque as the list scrolls. initView reads id,
 * gxid, isjoin and canjoin from the launch Uri and builds a GxRecordDataSource and a
 * GxRecordAdapter. It adds two header views and passes both objects to mMvcHelper, then installs
 * the scroll listener. The refresh callbacks hide the top bar when a refresh starts and show it
 * again when it ends, filling the header counters. An empty result shows an empty view with a join
 * action. The scroll listener writes mScrolledDy, and onResume reads it to restore the matching
 * status bar font.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.quanetor.common.utils.UIUtil;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.CustomToast;
import com.shizhefei.a.b_2;
import com.shizhefei.a.g;
import com.shizhefei.a.h;
import com.shizhefei.a.k;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.shizhefei.view.coolrefreshview.b;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.adapter.GxRecordAdapter;
import com.dallenia.fozhu.impl.datasource.GxRecordDataSource;
import com.dallenia.fozhu.impl.factory.MyLoadViewFactory;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.protocol.PbHelper;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

import java.util.ArrayList;
import java.util.List;

public class GxRecordActivity extends BaseActivity implements k,
        b {

    public static final String CATEGORY_ID = "CATEGORY_ID";
    private h<List<ModelProto.GongxiuLessonRecord>> mMvcHelper;
    private int mCategoryId;
    private GxRecordDataSource mDataSource;
    @BindView(R.id.mCoolRefreshView)
    CoolRefreshView mCoolRefreshView;
    @BindView(R.id.mRecyclerview)
    RecyclerView mRecyclerView;
    private GxRecordAdapter mAdapter;
    @BindView(R.id.rl_searchpanel)
    View mSearchBar;
    private TextView mAllDays;
    private TextView mAllCounts;
    View mBannerHeader;

    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.actionbarline)
    View mSearchBarBottomLine;

    /**
     * An isjoin of 1 or 0 picks one of two empty-state bar styles in onEndRefresh. The default of
     * 0 is always replaced, because isjoin must parse for the screen to stay open.
     */
    private int mIsJoin = 0;
    /**
     * When false, the empty view gets a null click listener instead of the join handler.
     */
    private boolean mCanJoin = true;
    /**
     * Scroll distance in pixels over which the top bar goes from transparent to opaque; computed
     * in logicStatusBar.
     */
    private int bannerHeight;
    /**
     * The last total vertical scroll reported to the list's scroll listener, kept so
     * refreshStatusBar can read it on resume.
     */
    private int mScrolledDy = 0;
    private  int mGxId;
    @BindView(R.id.iv_searchicon)
    ImageView mSearchBarIcon;

    @Override
    public int setLayoutId() {
        return R.layout.layout_gxrecord;
    }

    @OnClick({R.id.iv_searchicon, R.id.iv_searchicon_panel})
    void onClickBack() {
        onBackPressed();
    }

    @Override
    protected void initView() {
        super.initView();
        // Set to -1 before parsing so the field holds a known value if parsing throws.
        mCategoryId = -1;
        try {
            // A missing or non-numeric id, gxid or isjoin throws and finishes the activity.
            // canjoin never throws, because Boolean.parseBoolean returns false for anything other
            // than "true" (ignoring case), null included.
            mCategoryId = Integer.parseInt(getUri().getQueryParameter("id"));
            mGxId = Integer.parseInt(getUri().getQueryParameter("gxid"));
            mIsJoin = Integer.parseInt(getUri().getQueryParameter("isjoin"));
            mCanJoin = Boolean.parseBoolean(getUri().getQueryParameter("canjoin"));
        } catch (Exception e) {
            e.printStackTrace();
            CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon, "解析出错", Toast.LENGTH_SHORT).show();
            finish();
            // finish() does not stop this method, so without this return the view setup would run
            // on half-parsed values.
            return;
        }
        ULog.d(ULog.tag(), "initView() + " + mCategoryId);
        UIUtil.refreshHeader(mCoolRefreshView, this);
        mCoolRefreshView.a(this);

        mRecyclerView.setHasFixedSize(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(layoutManager);

        mMvcHelper = new g<>(mCoolRefreshView);

        mMvcHelper.a(true);
        mMvcHelper.a(this);

        mDataSource = new GxRecordDataSource(mCategoryId);
        mAdapter = new GxRecordAdapter(this);


        // Must run before addHeader below, because it creates mBannerHeader and the two counter
        // TextViews; otherwise the header added would be null.
        initFojingAndFanyin();
        // header
        mAdapter.addHeader(mBannerHeader);
        // The banner is added first, so it sits above this second inflated piece at the top of the
        // list.
        mAdapter.addHeader(getLayoutInflater().inflate(R.layout.piece_gx_mingxi, null));


        // datesource & adapter
        mMvcHelper.a(mDataSource);
        mMvcHelper.a(mAdapter);

        mMvcHelper.a();
        // Runs after initFojingAndFanyin because it relies on mBannerHeader existing, and it reads
        // the top bar's layout height.
        logicStatusBar();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Lets ImmersionBar adjust mSearchBar for the status bar, because the status bar is drawn
        // transparent over this screen.
        ImmersionBar.setTitleBar( GxRecordActivity.this, mSearchBar );
    }

    @Override
    public void onStartRefresh(b_2 refreshHandler) {
        // The top bar stays hidden while a refresh starts; onEndRefresh or onPositionChange shows
        // it again.
        if (mSearchBar != null) {
            mSearchBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, so returning to this screen restores the status bar font that
        // matches the current scroll position.
        refreshStatusBar();
    }

    @Override
    public void onEndRefresh(b_2 refreshHandler, Object o) {
        try {
            // The empty-state branch runs only for an ArrayList of size 0. Any other result, null
            // included, goes straight to showing the bar and filling the counters.
            if (o != null && o instanceof ArrayList && ((ArrayList) o).size() == 0) {


                // showEmptyGx exists only on MyLoadViewFactory.LoadViewHelper, so the object from
                // mMvcHelper.g() is checked for that type before the cast below.
                if (mMvcHelper.g() instanceof MyLoadViewFactory.LoadViewHelper) {

                    View.OnClickListener empty_btn_clicklistener =
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A user who is not logged in is sent to login instead of
                                    // sending the join request.
                                    if (!AccountManager.getInstance().isUserLogined()) {
                                        JumpUtil.jumpLogin(GxRecordActivity.this);
                                        return;
                                    }
                                    UserEngine engine = new UserEngine();
                                    engine.JoinGongxiuReq(1, mGxId, new UserCallback.Stub() {
                                        @Override
                                        public void onJoinGongxiuReqFail(int errorCode) {
                                            super.onJoinGongxiuReqFail(errorCode);
                                            CustomToast.makeText(GxRecordActivity.this, ResultMessage.getErrorCodeMessageForPage(errorCode), Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onJoinGongxiuReqSuccess(InterfaceProto.ResponseItem responseItem) {
                                            super.onJoinGongxiuReqSuccess(responseItem);
                                            // The activity finishes whenever the error code is
                                            // AEC_SUCCESS and the body parses. The success toast
                                            // appears only when the parsed JoinGongxiuRsp also has
                                            // status 1.
                                            if (responseItem.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                                                try {
                                                    if (UserResponse.JoinGongxiuRsp.parseFrom(responseItem.getBinBody()).getStatus() == 1) {
                                                        CustomToast.makeText(GxRecordActivity.this, R.drawable.common_ok_icon, "参与成功", Toast.LENGTH_SHORT).show();
                                                    }
                                                    GxRecordActivity.this.finish();
                                                } catch (Exception e) {

                                                }
                                            } else {
                                                // Any other error code shows the message PbHelper
                                                // extracts from the response and keeps the screen
                                                // open.
                                                CustomToast.makeText(GxRecordActivity.this, PbHelper.getErrMsg(responseItem), Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    });
                                }
                            };


                    ((MyLoadViewFactory.LoadViewHelper) mMvcHelper.g()).showEmptyGx(mIsJoin, mCanJoin ? empty_btn_clicklistener : null);
                    // An isjoin of 1 gives the empty state the see-through bar look: white title
                    // and back icon, light status bar font, and bar colors blended at ratio 0.0.
                    // An isjoin of 0 only switches to a dark status bar font and leaves the bar
                    // colors unchanged.
                    if (mIsJoin == 1) {
                        ImmersionBar.with(this).barColor(R.color.transparent).statusBarDarkFont(false, 0.2f).init();
                        mTitle.setTextColor(getResources().getColor(R.color.white_color));
                        mSearchBarIcon.setImageResource(R.drawable.ic_back_white);
                        // blendARGB at ratio 0.0 returns its first color, 0, so the bar and its
                        // bottom line become fully transparent.
                        mSearchBar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(getApplicationContext(), R.color.actjion_bar_bgcolor), 0.0f));
                        mSearchBarBottomLine.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(getApplicationContext(), R.color.actionbar_bottom_line_color), 0.0f));
                    } else if (mIsJoin == 0) {
                        ImmersionBar.with(this).barColor(R.color.transparent).statusBarDarkFont(true, 0.2f).init();
                    }

                }

            }
            // Reached at the end of every refresh, empty or not, undoing the hide from
            // onStartRefresh.
            mSearchBar.setVisibility(View.VISIBLE);

            // Every exception in this method is caught and dropped, so a failure in the
            // empty-state setup above also skips these two counter updates.
            mAllCounts.setText(String.valueOf(mDataSource.getAllCount()));
            mAllDays.setText(String.valueOf(mDataSource.getDays()));
        } catch (Exception e) {
        }
    }

    @Override
    public void onStartLoadMore(b_2 refreshHandler) {

    }

    @Override
    public void onEndLoadMore(b_2 refreshHandler, Object o) {

    }

    @NonNull
    private View initFojingAndFanyin() {
        // Inflated with no parent and added to the list later as a header. The header and its two
        // counter views are stored in fields so onEndRefresh can fill them.
        mBannerHeader = getLayoutInflater().inflate(R.layout.piece_gx_record_header, null, false);

        mAllCounts = (TextView) mBannerHeader.findViewById(R.id.tvallcount);
        mAllDays = (TextView) mBannerHeader.findViewById(R.id.tvalldays);

        return mBannerHeader;
    }

    private void logicStatusBar() {
        // header高度
        mBannerHeader.getLayoutParams();
        ViewGroup.LayoutParams params = mSearchBar.getLayoutParams();
        // The banner's dimension minus the bar's layout height minus the status bar height gives
        // the scroll distance at which the banner ends up behind the bar. For example, a 966px
        // banner, a 144px bar and a 72px status bar give 750px.
        bannerHeight = getResources().getDimensionPixelOffset(R.dimen.px_to_dip_322) - params.height - ImmersionBar.getStatusBarHeight(this);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The running sum of every dy this listener has received, starting at 0 when it is
            // installed.
            private int totalDy = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                totalDy += dy;
                // Copied into a field so refreshStatusBar, which runs outside this listener, can
                // read the latest offset.
                mScrolledDy = totalDy;
                mTitle.setText("共修记录");

                // At or below bannerHeight, the bar color is blended from transparent by
                // totalDy/bannerHeight. For example, totalDy 375 with bannerHeight 750 gives a
                // rate of 0.5, a half-opaque bar. Past that point, the bar is fully opaque with a
                // dark title, a dark icon and a dark status bar font.
                if (totalDy <= bannerHeight) {
                    ImmersionBar.with(GxRecordActivity.this).barColor(R.color.transparent).statusBarDarkFont(false, 0.2f).init();
                    mTitle.setTextColor(getResources().getColor(R.color.white_color));
                    mSearchBarIcon.setImageResource(R.drawable.ic_back_white);
                    float rate = (float) totalDy / (float) bannerHeight;

                    mSearchBar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(getApplicationContext(), R.color.actjion_bar_bgcolor), rate));
                    mSearchBarBottomLine.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(getApplicationContext(), R.color.actionbar_bottom_line_color), rate));
                } else {
                    ImmersionBar.with(GxRecordActivity.this).barColor(R.color.transparent).statusBarDarkFont(true, 0.2f).init();
                    mTitle.setTextColor(getResources().getColor(R.color.black));
                    mSearchBarIcon.setImageResource(R.drawable.ic_back);
                    mSearchBar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(getApplicationContext(), R.color.actjion_bar_bgcolor), 1.0f));
                    mSearchBarBottomLine.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(getApplicationContext(), R.color.actionbar_bottom_line_color), 1.0f));
                }
            }
        });
    }

    private void refreshStatusBar() {
        // Past bannerHeight the bar is opaque, so it uses a dark font. Over the banner it shows
        // through, so it uses a light font, matching the scroll logic.
        if (mScrolledDy > bannerHeight) {
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        } else {
            ImmersionBar.with(this).statusBarDarkFont(false).init();
        }
    }

    @Override
    public void onRefreshing(CoolRefreshView coolRefreshView) {
    }

    @Override
    public void onPullBegin(CoolRefreshView coolRefreshView) {

    }

    @Override
    public void onPositionChange(CoolRefreshView coolRefreshView, int i, int i1, int offset) {
        // Only offset is used. A positive offset hides the top bar and zero or below shows it, so
        // the bar is out of the way while the list is pulled.
        if (offset <= 0) {
            if (mSearchBar != null) {
                mSearchBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (mSearchBar != null) {
                mSearchBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPullRefreshComplete(CoolRefreshView coolRefreshView) {

    }

    @Override
    public void onReset(CoolRefreshView coolRefreshView, boolean b) {

    }
}
