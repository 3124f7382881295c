/*
 * Reads the tab to open from the link's typeId and asks ArticleTypeDataSource for the article
 * types. Only when that data arrives does it build the fragments, the pager adapter and the tab
 * strip. Tab titles are read back from the same data source by position, so mFragments and the
 * data source's list must stay in one order. An error response only logs, which leaves the pager
 * without an adapter.
 */
package com.dallenia.fozhu.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.quanetor.common.utils.ULog;
import com.shizhefei.mvc.ResponseSender;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.fragment.ArticleFragment;
import com.dallenia.fozhu.impl.datasource.ArticleTypeDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Articles, one tab per article type (chanzai://article?typeId=7&amp;title=往期精选): the title
 * comes from the link, its typeId picks the tab it opens on (else the first).
 */
public class ArticleActivity extends TitleBarActivity {

    /**
     * Kept after refresh because the pager adapter asks it for each tab title.
     */
    private ArticleTypeDataSource mTypeDataSource;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Type id of the tab to open first; 0 when the link gives none.
     */
    private int mInitTypeId;

    @Override
    protected void initView() {
        super.initView();
        if (!hasZZJTitle()) {
            setupTitle(true, "往期精选");
        }
        try {
            // A link with no data throws NullPointerException, and a missing or non-numeric typeId
            // makes parseInt throw; both end at 0. For example, typeId=7 gives 7 and typeId=abc
            // gives 0.
            mInitTypeId = Integer.parseInt(getIntent().getData().getQueryParameter("typeId"));
        } catch (Exception e) {
            mInitTypeId = 0;
        }
        mTypeDataSource = new ArticleTypeDataSource();
        try {
            // The types arrive through sendData, which builds the tabs; the outer catch only
            // covers a throw from refresh itself.
            mTypeDataSource.refresh(new ResponseSender<List<ModelProto.ArticleType>>() {
                @Override
                public void sendError(Exception e) {
                    ULog.d(TAG, "exception:" + e);
                }

                @Override
                public void sendProgress(long current, long max, Object object) {
                }

                @Override
                public void sendData(List<ModelProto.ArticleType> types) {
                    initTabs(types);
                }
            });
        } catch (Exception e) {
            ULog.d(TAG, "e:" + e);
        }
    }

    /**
     * One ArticleFragment per type, in the server's order, which the tab titles share.
     */
    private void initTabs(List<ModelProto.ArticleType> types) {
        int initIndex = 0;
        for (int i = 0; i < types.size(); i++) {
            // No match leaves tab 0; if two types share the id, the later one wins.
            if (types.get(i).getId() == mInitTypeId) {
                initIndex = i;
            }
            Bundle bundle = new Bundle();
            bundle.putInt(ArticleFragment.TYPE_ID, types.get(i).getId());
            mFragments.add(Fragment.instantiate(getApplicationContext(), ArticleFragment.class.getName(), bundle));
        }
        ViewPager vp = (ViewPager) findViewById(R.id.vp);
        // The tab layout builds its tabs from the pager's adapter, so the adapter is set first and
        // the start tab is chosen last.
        vp.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        ((SlidingTabLayout) findViewById(R.id.tl_2)).setViewPager(vp);
        vp.setCurrentItem(initIndex);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_collections;
    }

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
            return mTypeDataSource.getTitleByPostion(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        /**
         * Pages are kept: a fragment keeps its view and its list once created.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
}
