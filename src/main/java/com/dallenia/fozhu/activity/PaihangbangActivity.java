/*
 * Ranking screen with three tabs (today, this week and total), each a PaihangbangFragment built
 * once in initView from the lessonId in the launch URI and that tab's ranking type number. The
 * optional rankType query parameter picks the tab the pager opens on. MyPagerAdapter serves the
 * prebuilt fragments and their titles to the ViewPager, and SlidingTabLayout shows them as tabs.
 */
package com.dallenia.fozhu.activity;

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
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.a.b;
import com.gyf.barlibrary.ImmersionBar;
import com.quanetor.common.utils.ULog;
import com.dallenia.basic.CommProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.fragment.PaihangbangFragment;

import java.util.ArrayList;

public class PaihangbangActivity extends BaseActivity implements b {
    public static final String CURRENT = "CURRENT";
    @BindView(R.id.tab_panel)
    View            mToolbar;


    @BindView(R.id.vp)
    ViewPager       mViewPager;
    @BindView(R.id.tl_2)
    SlidingTabLayout mTabLayout;

    /**
     * mTitles and mTypes are parallel arrays: entry i of one labels entry i of the other. initView
     * indexes mTypes up to mTitles.length, so both arrays must keep the same length and order.
     */
    String []mTitles = new String[]{"今日", "本周", "总计",
    };
    CommProto.GongxiuRankingType []mTypes={
            CommProto.GongxiuRankingType.GONGXIU_RANKING_TYPE_TODAY,
            CommProto.GongxiuRankingType.GONGXIU_RANKING_TYPE_WEEK,
            CommProto.GongxiuRankingType.GONGXIU_RANKING_TYPE_SUM,
    };
    /**
     * The tab to open first; it stays TODAY unless rankType names another type.
     */
    CommProto.GongxiuRankingType mRankingType = CommProto.GongxiuRankingType.GONGXIU_RANKING_TYPE_TODAY;
    private int                  mLessonId;
    public  LayoutInflater       mInflater;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();

        ImmersionBar.setTitleBar(this,mToolbar);
    }

    @OnClick(R.id.ll_close)
    void onClickClose(View v) {
        // The close view behaves like the back key.
        onBackPressed();
    }

    private MyPagerAdapter                 mAdapter;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    @Override
    protected void initView() {
        super.initView();

        try {
            // A missing or non-numeric lessonId makes parseInt throw. The catch sets it to 0 and
            // calls finish, but initView still goes on to build the pager.
            mLessonId = Integer.parseInt(getUri().getQueryParameter("lessonId"));
            String queryParameter = getUri().getQueryParameter("rankType");
            if(!TextUtils.isEmpty(queryParameter))
            mRankingType = CommProto.GongxiuRankingType.forNumber(Integer.parseInt(queryParameter));
            ULog.d(TAG, "queryParameter: " + mLessonId);
        } catch (Exception e) {
            mLessonId = 0;
            finish();
        }
        mInflater = LayoutInflater.from(this);

        int index = 0;
        for (int i = 0; i < mTitles.length; i++) {

            Bundle bundle = new Bundle();
            bundle.putInt("CATEGORY_ID", mLessonId);
            CommProto.GongxiuRankingType type = mTypes[i];
            // For example, a rankType naming WEEK matches at i = 1, so the pager opens on the
            // second tab.
            if(type==mRankingType)index=i;
            bundle.putInt("PARAM_TYPE",type.getNumber());
            // Each fragment gets the lesson id under CATEGORY_ID and its ranking type number under
            // PARAM_TYPE.
            mFragments.add(Fragment.instantiate(getApplicationContext(), PaihangbangFragment.class.getName(), bundle));
        }
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setOnTabSelectListener(this);
        // Set after the adapter and the tab layout are attached, so the tab strip follows the
        // chosen page.
        mViewPager.setCurrentItem(index);
    }

    /**
     * Hands out the fragments already stored in mFragments, so getItem returns the same instance
     * for a position every time instead of creating a new one.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {

            return mFragments.get(position);
        }

        /**
         * Left empty, so FragmentPagerAdapter does not detach pages that move out of range and
         * each tab keeps its fragment.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }


    }


    @Override
    public void onTabSelect(int position) {
        ULog.d(TAG, "position:" + position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public int setLayoutId() {
        return R.layout.layout_panghaibang;
    }

}
