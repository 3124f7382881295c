/*
 * Shows one pager tab per work type and marks the tabs whose content checksum differs from the one
 * last stored for that category. initView reads the starting typeId from the launch URI, creates
 * the data source and starts its refresh. The refresh callback hands the type list to refresh(),
 * which builds a FojingFragment for each type, wires the pager and tab strip, jumps to the
 * starting tab and then calls refresDot. When a BaseWorkGetted event arrives, onGetEvent stores
 * the type's current checksum as seen and recomputes every tab mark. The right title-bar icon
 * opens the search screen.
 */
package com.dallenia.fozhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.a.b;
import com.quanetor.common.utils.GConstants;
import com.quanetor.common.utils.SharePrefUtil;
import com.quanetor.common.utils.ULog;
import com.shizhefei.a.n;
import com.umeng.analytics.MobclickAgent;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.fragment.FojingFragment;
import com.dallenia.fozhu.impl.datasource.WorkTypeDataSource;
import com.dallenia.fozhu.manager.Events;
import com.dallenia.fozhu.service.ContentService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FojingActivity extends TitleBarActivity implements View.OnClickListener, b {

    /**
     * Provides the work-type list, the tab titles by position and the checksum of each type;
     * refresh, refresDot, onGetEvent and the adapter all read from it.
     */
    private WorkTypeDataSource mWorkTypeDataSource;

    @BindView(R.id.tl_2)
    SlidingTabLayout tabLayout_2;
    @BindView(R.id.vp)
    ViewPager vp;

    public static final String CURRENT = "CURRENT";
    /**
     * Holds one FojingFragment per work type, in the order the list was delivered; MyPagerAdapter
     * takes its page count and pages from this list.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private MyPagerAdapter mAdapter;
    public LayoutInflater mInflater;
    private int mInt;
    /**
     * Type id taken from the launch URI's typeId query parameter. It picks the tab shown first and
     * is 0 when the parameter is missing or not a number.
     */
    private int mInitTypeId;


    /**
     * Opens SearchActivity. v is never read, which is why onRightButtonClick can pass null.
     */
    void toSearch(View v) {
        MobclickAgent.a(this, GConstants.Event.E_Search);
        startActivity(new Intent(this, SearchActivity.class));
    }


    /**
     * Being sticky, an event posted before this subscriber registers is still delivered when it
     * does, and MAIN runs the handler on the UI thread, where the tab strip may be touched. The
     * type's current checksum is saved as the last one seen, so refresDot treats that tab as up to
     * date.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetEvent(Events.BaseWorkGetted event) {
        int typeId = event.getTypeId();
        String checkSumByTypeId = mWorkTypeDataSource.getCheckSumByTypeId(typeId);
        ULog.d("FojingActivity", "typeId:"+typeId+";checkSum:"+checkSumByTypeId);
        ContentService.putLastWorkTimebyCategoryId(typeId, checkSumByTypeId);
        refresDot(mWorkTypeDataSource.getWorkTypes());
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_fojing;
    }




    @Override
    protected void initView() {
        super.initView();

        setupRightIcon(R.drawable.ic_search);

        // The default title is set only when the launcher supplied none.
        if (TextUtils.isEmpty(getZZJTitle())) {
            setupTitle(true, "经典佛经");
        }

        try {
            // A missing parameter makes parseInt throw, as does a missing URI or non-numeric text.
            // The catch below turns each of these into 0. Example: typeId=7 gives 7, and
            // typeId=abc gives 0.
            mInitTypeId = Integer.parseInt(getUri().getQueryParameter("typeId"));
            ULog.d(TAG, "queryParameter: "+ mInitTypeId );
        } catch (Exception e) {
            mInitTypeId = 0;
        }


        mWorkTypeDataSource = new WorkTypeDataSource();

        mInflater = LayoutInflater.from(this);


        try {
            // The callback receives the loaded list in sendData; errors are only logged, so a
            // failed load leaves the pager empty.
            mWorkTypeDataSource.refresh(new n<List<ModelProto.WorkType>>() {

                @Override
                public void sendProgress(long curSize, long totalSize, Object info) {
                }

                @Override
                public void sendError(Exception exception) {
                    if (null != exception) {
                        ULog.d(TAG, "exception:"+exception);
                    }
                }

                @Override
                public void sendData(List<ModelProto.WorkType> workTypes) {
                    // Any exception thrown while building the tabs is dropped without a log.
                    try {
                        refresh(workTypes);
                    } catch (Exception e) {
                    }
                }

            });
        } catch (Exception e) {
            if (null != e) {
                ULog.d(TAG, "e:"+e);
            }
        }
    }

    /**
     * Builds the pages from workTypes and selects the one whose id equals mInitTypeId. If no id
     * matches, tempIndex stays 0 and the first tab is shown.
     */
    private void refresh(List<ModelProto.WorkType> workTypes) {

        int currentIndex = 0;
        int tempIndex = 0;
        for (int i = 0; i < workTypes.size(); i++) {
            ModelProto.WorkType workType = workTypes.get(i);

            // No break, so when two types share the id, the later index wins. Example: ids [3, 5,
            // 5] with mInitTypeId 5 select index 2.
            if (workType.getId() == mInitTypeId) {
                tempIndex = i;
            }

            Bundle extras = new Bundle();
            extras.putInt("CATEGORY_ID", workType.getId());

            // FojingFragment receives its type id under CATEGORY_ID in the arguments bundle.
            Fragment fragment = Fragment.instantiate(getApplicationContext(), FojingFragment.class.getName(), extras);
            mFragments.add(fragment);
        }

        if (tempIndex < workTypes.size()) {
            currentIndex = tempIndex;
        }

        // The adapter must be on the pager before setViewPager, which builds its tabs from the
        // pager's adapter. setCurrentItem comes last so the tab strip follows the selection.
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(mAdapter);
        tabLayout_2.setViewPager(vp);
        tabLayout_2.setOnTabSelectListener(FojingActivity.this);
        vp.setCurrentItem(currentIndex);

        // Must run after setViewPager, because refresDot marks tabs by index and those tabs only
        // exist from that point.
        refresDot(workTypes);

    }


    /**
     * For each tab, tabLayout_2.b(i) is called when the stored checksum equals the type's current
     * checksum, and tabLayout_2.a(i) when it differs. KEY_HAS_NEW_FOJING is written once after the
     * loop, true when any type differs. Example: with three types where only the first changed, it
     * ends true.
     */
    private void refresDot(List<ModelProto.WorkType> workTypes) {
        boolean hasNew = false;
        for (int i = 0; i < workTypes.size(); i++) {
            ModelProto.WorkType workType = workTypes.get(i);
            String lastWorkTimeByCategoryId = ContentService.getLastWorkTimeByCategoryId(workType.getId());
            if (lastWorkTimeByCategoryId.equals(workType.getChecksum())) {
                tabLayout_2.b(i);
            } else {
                hasNew = true;
                tabLayout_2.a(i);
            }
        }
        SharePrefUtil.putBoolean("KEY_HAS_NEW_FOJING", hasNew);
    }

    @Override
    public void onRightButtonClick() {
        super.onRightButtonClick();
        toSearch(null);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        /**
         * The empty body skips FragmentPagerAdapter's own destroyItem, so a page scrolled far away
         * is neither detached nor recreated.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the data source while pages come from mFragments, both by position,
            // so the two must keep the same order.
            return mWorkTypeDataSource.getTitleByPostion(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    /**
     * Selecting a tab only logs its position; the pager has already switched through setViewPager.
     */
    @Override
    public void onTabSelect(int position) {

        ULog.d(TAG, "position:"+position);
    }

    @Override
    public void onTabReselect(int position) {
    }

    @Override
    public void onClick(View v) {
    }

}
