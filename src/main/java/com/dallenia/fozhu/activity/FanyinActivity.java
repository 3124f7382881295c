/*
 * Shows chanting audio grouped by category: categories loaded from a data source become one pager
 * page each, mirrored by a sliding tab strip and a three-column drop-down grid that stay in step
 * through onTabSelect and the grid's item click. initView reads the requested category from the
 * launching URI, then the data source's callback drives refresh, which builds the fragments,
 * selects the starting page, marks categories whose checksum changed and may show a one-time guide
 * on the history button. The bottom playback bar is shown or hidden from the player state on
 * resume and on selected message codes.
 */
package com.dallenia.fozhu.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.quanetor.common.utils.GConstants;
import com.quanetor.common.utils.SharePrefUtil;
import com.quanetor.common.utils.ULog;
import com.quanetor.shanzaimusic.fragment.MusicControlFragment;
import com.shizhefei.mvc.ResponseSender;
import com.shizhefei.recyclerview.HFAdapter;
import com.umeng.analytics.MobclickAgent;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.fragment.FanyinFragment;
import com.dallenia.fozhu.fragment.FanyinTuijianFragment;
import com.dallenia.fozhu.impl.HistoryGuidComponent;
import com.dallenia.fozhu.impl.datasource.ZhuanjiefenleiSource;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.Events;
import com.dallenia.fozhu.service.ContentService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FanyinActivity extends TitleBarActivity implements View.OnClickListener, OnTabSelectListener {

    private static final String TAG = "FanyinActivity";

    private MyPagerAdapter mAdapter;
    private ZhuanjiefenleiSource mWorkTypeDataSource;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private List<View> popupViews = new ArrayList<>();
    private int mInt;
    /**
     * Category id taken from the launching URI's typeId parameter; 0 when absent or unparsable,
     * and matched against category ids in refresh to choose the first page.
     */
    private int mInitTypeId;
    /**
     * Grid adapter for the drop-down; it stays null until refresh runs, which is why onTabSelect
     * checks it.
     */
    private RegionAdapter mProAdapter;
    public LayoutInflater mInflater;

    private String[] headers = {"------- 选择分类 -------"};

    @BindView(R.id.fenleiPanel)
    View mDropDownMenu;
    @BindView(R.id.iv_statusfenlei)
    ImageView mStatus;
    @BindView(R.id.tl_2)
    SlidingTabLayout tabLayout_2;
    @BindView(R.id.vp)
    ViewPager vp;
    @BindView(R.id.mRecyclerview_Province)
    RecyclerView mProvinceRV;

    /**
     * Toggles the category panel, then picks the arrow icon from the visibility just set, so icon
     * and panel always agree; also called with null from the grid click handler.
     */
    @OnClick(R.id.zhanka)
    void zhankai(View view) {
        mDropDownMenu.setVisibility(mDropDownMenu.getVisibility() == View.VISIBLE ?
                View.GONE : View.VISIBLE);
        mStatus.setImageResource(mDropDownMenu.getVisibility() == View.VISIBLE ?
                R.drawable.drop_down_selected_icon : R.drawable.drop_down_unselected_icon);
    }

    /**
     * Clicking the panel area itself only closes it, so the icon check that follows always yields
     * the unselected arrow.
     */
    @OnClick(R.id.fenleiPanel)
    void visible(View view) {
        mDropDownMenu.setVisibility(View.GONE);
        mStatus.setImageResource(mDropDownMenu.getVisibility() == View.VISIBLE ?
                R.drawable.drop_down_selected_icon : R.drawable.drop_down_unselected_icon);
    }

    /**
     * Records an analytics event and opens the in-app search URI, passing both recommend type
     * names joined by a comma as the from value.
     */
    void toSearch(View v) {
        MobclickAgent.a(this, GConstants.Event.E_Search);
        JumpUtil.jumpCommonBrowser(this, "chanzai://search?from=" + CommProto.Recommend_Type.RECOMMEND_CHANTING_SINGLE.name()
                + "," + CommProto.Recommend_Type.RECOMMEND_CHANTING_ALBUM.name());
    }

    /**
     * Only the listed message codes refresh the playback bar; any other code is ignored.
     */
    @Override
    public void onEvent(Message msg) {
        // 这些消息到来时刷新底部播放控制栏
        if (msg.what == 3047 || msg.what == 3023 || msg.what == 3048
                ||msg.what == 3003 || msg.what == 3037){
            refreshControlPanel();
        }else if(msg.what == 3039){
            this.refreshControlPanel();
        }

    }

    /**
     * Builds the grid from the same list that built the pages, so a grid position equals a pager
     * position; a click highlights that cell, moves the pager there and calls zhankai to toggle
     * the panel.
     */
    protected void iniMenu(List<ModelProto.ChantingCategory> t) {
        mProAdapter = new RegionAdapter(t);
        mProvinceRV.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        mProvinceRV.setAdapter(mProAdapter);
        mProAdapter.setOnItemClickListener(new HFAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HFAdapter adapter, RecyclerView.ViewHolder holder, int position) {
                mProAdapter.setCheckItem(position);
                vp.setCurrentItem(position);
                zhankai(null);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshControlPanel();
    }

    private void refreshControlPanel() {
        if (MusicControlFragment.isPlaying()) {
            showQuickControl(true);
        } else {
            showQuickControl(false);
        }
    }

    /**
     * Sticky subscription on the main thread, so an event posted before registration still
     * arrives. Stores the category's current checksum as last seen, then recomputes the tab marks
     * so that category stops counting as new; it needs mWorkTypeDataSource, which initView
     * creates.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetEvent(Events.BaseFanyinGetted baseFanyinGetted) {
        int typeId = baseFanyinGetted.getTypeId();
        String checkSum = mWorkTypeDataSource.getCheckSumByTypeId(typeId);
        ULog.d(TAG, "typeId:" + typeId + ";checkSum:" + checkSum);
        ContentService.putLastFanyinTimebyCategoryId(typeId, checkSum);
        refresDot(mWorkTypeDataSource.getWorkTypes());
    }

    @Override
    public void onRightButton2Click() {
        super.onRightButton2Click();
        JumpUtil.jumpCommonBrowser(this, "chanzai://history");
    }

    @Override
    protected void initView() {
        super.initView();
        setupRightIcon(R.drawable.ic_search);
        setupRightIcon2(R.drawable.ic_jilu);
        if (TextUtils.isEmpty(getZZJTitle())) {
            setupTitle(true, "梵音");
        }
        // A missing data URI, a missing typeId or a non-numeric value throws inside the try and
        // falls back to 0, which then matches a category only if one has id 0.
        Uri uri = getIntent().getData();
        try {
            mInitTypeId = Integer.parseInt(uri.getQueryParameter("typeId"));
            ULog.d(TAG, "queryParameter: " + mInitTypeId);
        } catch (Exception e) {
            mInitTypeId = 0;
        }
        mWorkTypeDataSource = new ZhuanjiefenleiSource();
        mInflater = LayoutInflater.from(this);
        try {
            // Categories arrive through sendData; errors are only logged, and any exception thrown
            // by refresh is discarded.
            mWorkTypeDataSource.refresh(new ResponseSender<List<ModelProto.ChantingCategory>>() {

                @Override
                public void sendError(Exception e) {
                    if (e != null)
                        ULog.d(TAG, "exception:" + e);
                }

                public void sendProgress(long current, long max, Object object) {

                }

                @Override
                public void sendData(List<ModelProto.ChantingCategory> chantingCategories) {
                    try {
                        refresh(chantingCategories);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
            if (e != null) {
                ULog.d(TAG, "e:" + e);
            }
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_fanyin;
    }

    @Override
    protected boolean isMusicControlShow() {
        return true;
    }

    @Override
    public void showQuickControl(boolean show) {
        super.showQuickControl(show);
        showQuickControlInView(show);
    }

    /**
     * Does nothing when the layout has no bottom_container view.
     */
    public void showQuickControlInView(boolean showQuick) {
        View rootView = this.findViewById(R.id.bottom_container);
        if (rootView == null) {
            return;
        }
        if (showQuick) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Creates one fragment per category in list order, each given its id under CATEGORY_ID; a
     * category with id 9998 gets FanyinTuijianFragment, every other one FanyinFragment. The last
     * category whose id equals mInitTypeId sets the start index, otherwise page 0 is used.
     */
    private void refresh(List<ModelProto.ChantingCategory> data) {
        int firstCategory = 0;
        int initTypeIndex = firstCategory;

        for (int i = 0; i < data.size(); i++) {
            ModelProto.ChantingCategory chantingCategory = data.get(i);
            if (chantingCategory.getId() == mInitTypeId) {
                initTypeIndex = i;
            }
            Bundle bundle1 = new Bundle();
            bundle1.putInt("CATEGORY_ID", chantingCategory.getId());
            if (chantingCategory.getId() == 9998) {
                mFragments.add(Fragment.instantiate(this.getApplicationContext(), FanyinTuijianFragment.class.getName(), bundle1));
            } else {
                mFragments.add(Fragment.instantiate(this.getApplicationContext(), FanyinFragment.class.getName(), bundle1));
            }
        }
        // Bounds the index by the list size: with an empty list, 0 >= 0 selects firstCategory,
        // which is 0; an index found in the loop is below the size and passes through unchanged.
        initTypeIndex = initTypeIndex >= data.size() ? firstCategory > data.size() ? 0 : firstCategory : initTypeIndex;
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(mAdapter);
        // setViewPager reads pages and titles from the pager's adapter, so the adapter is set
        // first.
        tabLayout_2.setViewPager(vp);
        tabLayout_2.setOnTabSelectListener(this);
        vp.setCurrentItem(initTypeIndex);
        // Runs after the tabs are attached because it addresses tabs by index.
        refresDot(data);
        iniMenu(data);
        // Must follow iniMenu, which creates mProAdapter.
        mProAdapter.setCheckItem(initTypeIndex);
        showGuid();
    }

    /**
     * Compares each category's stored last-seen checksum with its current one and calls a or b on
     * the tab at the same index; KEY_HAS_NEW_FANYIN is saved true if any category differs, and
     * false otherwise or for an empty list.
     */
    private void refresDot(List<ModelProto.ChantingCategory> data) {
        // 分类有更新时在对应标签上显示红点，否则隐藏
        boolean hasNew = false;
        for (int i = 0; i < data.size(); i++) {
            final ModelProto.ChantingCategory category = data.get(i);
            String lastCheckSum = ContentService.getLastFanyinTimeByCategoryId(category.getId());
            if (!lastCheckSum.equals(category.getChecksum())) {
                hasNew = true;
                tabLayout_2.a(i);
            } else {
                tabLayout_2.b(i);
            }
        }
        SharePrefUtil.putBoolean("KEY_HAS_NEW_FANYIN", hasNew);
    }

    /**
     * Drop-down grid adapter over the categories; checkItemPosition is the highlighted index and
     * starts at 0.
     */
    public class RegionAdapter extends HFAdapter {

        protected List<ModelProto.ChantingCategory> list = new ArrayList<>();

        private int checkItemPosition = 0;

        public RegionAdapter(List<ModelProto.ChantingCategory> list) {
            this.list = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int position) {
            // Uses SiyuanActivity's holder type, which onBindViewHolderHF relies on when it casts.
            return new SiyuanActivity.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fanyintype, parent, false)) {
            };
        }

        public ModelProto.ChantingCategory getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getItemCountHF() {
            return list.size();
        }

        /**
         * Rebinds every row so the previous highlight is cleared along with the new one being
         * drawn.
         */
        public void setCheckItem(int position) {
            checkItemPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolderHF(RecyclerView.ViewHolder holder, int position) {
            ModelProto.ChantingCategory chantingType = list.get(position);
            SiyuanActivity.ViewHolder simpleHolder = (SiyuanActivity.ViewHolder) holder;
            simpleHolder.mDes.setText(chantingType.getName());
            fillValue(position, simpleHolder.mDes);
        }

        /**
         * The selected row gets white text on the selected background, every other row the
         * unselected colour and background; a checkItemPosition of -1 leaves the text styling as
         * it was.
         */
        private void fillValue(int position, TextView textView) {
            textView.setText(list.get(position).getName());
            if (checkItemPosition != -1) {
                if (checkItemPosition == position) {
                    textView.setTextColor(getResources().getColor(R.color.white_color));
                    textView.setBackgroundResource(R.drawable.drop_down_selected_fanyintype);
                } else {
                    textView.setTextColor(getResources().getColor(R.color.drop_down_unselected_fanyintype));
                    textView.setBackgroundResource(R.drawable.drop_down_unselected_fanyintype);
                }
            }
        }
    }


    /**
     * Pages come from mFragments and titles from the data source by position, so both must hold
     * the categories in the same order.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mWorkTypeDataSource.getTitleByPostion(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        /**
         * The empty body skips the default detach, so fragments that leave the screen stay
         * attached to the fragment manager.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

    }

    /**
     * Keeps the grid highlight in step when the user switches tabs; the null check covers tab
     * selections before refresh has built the grid.
     */
    @Override
    public void onTabSelect(int position) {
        ULog.d("FanyinActivity", "position:" + position);
        if (mProAdapter != null)
            mProAdapter.setCheckItem(position);
    }

    @Override
    public void onTabReselect(int position) {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRightButtonClick() {
        super.onRightButtonClick();
        toSearch(null);

    }

    /**
     * Offers the history guide only while KEY_GUID_HISTORY is unset and the second right icon
     * panel exists, and posts it to that view with a 200 ms delay.
     */
    private void showGuid() {
        if (!SharePrefUtil.getBoolen("KEY_GUID_HISTORY", false) && mRightImgIcon2Panel != null) {
            mRightImgIcon2Panel.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGuideView(mRightImgIcon2Panel);
                }
            }, 200);
        }
    }

    public void showGuideView(View view) {
        GuideBuilder guideBuilder =
                new GuideBuilder();
        guideBuilder.a(view)
                .a(166)
                .e(-10)
                .f(10)
                .c(1)
                .d(R.color.guid)
                .a(false)
                .b(false);
        // Hides the status bar while the guide is visible and shows it again on dismiss; both
        // callbacks set KEY_GUID_HISTORY, so showGuid does not offer the guide again.
        guideBuilder.a(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
                ImmersionBar.with(FanyinActivity.this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
                SharePrefUtil.putBoolean("KEY_GUID_HISTORY", true);
            }

            @Override
            public void onDismiss() {
                ImmersionBar.with(FanyinActivity.this).hideBar(BarHide.FLAG_SHOW_BAR).init();
                SharePrefUtil.putBoolean("KEY_GUID_HISTORY", true);
            }
        });

        guideBuilder.a(new HistoryGuidComponent());
        Guide guide = guideBuilder.a();
        guide.a(false);
        guide.a(this);
    }

}
