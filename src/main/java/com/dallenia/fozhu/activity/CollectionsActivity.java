/*
 * Shows the user's collections as tabbed pages in a ViewPager. initData adds a single "全部" tab,
 * initView sets the title unless hasZZJTitle is true and reads typeId from the intent data, then
 * initTabs creates one CollectionFragment per tab and connects adapter, pager and tab strip. The
 * adapter takes pages from mFragments and titles from mTabs by position, so both lists must keep
 * the same length and order.
 */
package com.dallenia.fozhu.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.a.b;
import com.quanetor.common.utils.ULog;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.fragment.CollectionFragment;

import java.util.ArrayList;
import java.util.List;

public class CollectionsActivity extends TitleBarActivity implements View.OnClickListener, b {
    List<Model> mTabs = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    public LayoutInflater mInflater;
    private MyPagerAdapter mAdapter;
    @BindView(R.id.tl_2)
    SlidingTabLayout tabLayout_2;
    @BindView(R.id.vp)
    ViewPager vp;

    @Override
    protected void initData() {
        super.initData();
        // Tabs must be added here, before initView calls initTabs, to get a page.
        mTabs.add(new Model("全部"));
    }

    @Override
    protected void initView() {
        super.initView();

        if(!hasZZJTitle()){
            setupTitle(true, "我的收藏");
        }

        Uri uri = getIntent().getData();
        int typeId = 0;
        try {
            // A missing data Uri or query parameter throws, and the catch leaves typeId at 0.
            typeId = Integer.parseInt(uri.getQueryParameter("typeId"));

        }catch (Exception e){}
        mInflater = LayoutInflater.from(this);

        initTabs(mTabs);
    }


    private void initTabs(List<Model> tabs) {
        for (int i = 0; i < tabs.size(); i++) {
            Model model = tabs.get(i);
            Bundle bundle = new Bundle();


            // Each fragment gets an empty Bundle, so all pages are created alike.
            mFragments.add(Fragment.instantiate(getApplicationContext(), CollectionFragment.class.getName(), bundle));
        }

        final int size = tabs.size();

        mAdapter = new MyPagerAdapter(getSupportFragmentManager());

        vp.setAdapter(mAdapter);

        // The tab strip takes its tabs and titles from the pager's adapter, so the adapter must be
        // set first.
        tabLayout_2.setViewPager(vp);
        tabLayout_2.setOnTabSelectListener(this);
        vp.setCurrentItem(0);

        refresDot(tabs);
    }

    @Override
    public void onTabSelect(int position) {
        ULog.d(TAG, "position:" + position);
    }

    @Override
    public void onTabReselect(int position) {
    }

    @Override
    public void onClick(View v) {


    }

    private void refresDot(List<Model> tabs) {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_collections;
    }


    /**
     * Serves the prebuilt fragments instead of creating new ones in getItem.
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
            return mTabs.get(position).getTitle() ;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        /**
         * Left empty without calling super, so pages moved out of range are not detached by the
         * adapter.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    /**
     * Holds one tab's title.
     */
    static class Model {
        String title;

        public Model(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }
}
