/*
 * Hosts a two-page screen: a ViewPager of two child fragments with a sliding tab strip above it,
 * plus a search icon that logs an analytics event and opens SearchActivity. onCreate builds the
 * child fragments and the pager adapter, and onViewCreated wires them to the bound views. Tab
 * selections are reported to MobclickAgent by position. A user-engine callback is registered only
 * for the span between onStart and onStop.
 */
package com.dallenia.fozhu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.a.b;
import com.quanetor.common.utils.GConstants;
import com.umeng.analytics.MobclickAgent;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.activity.SearchActivity;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

import java.util.ArrayList;

public class HomeDiscoveryFragment extends BaseLazyFragment implements View.OnClickListener, b {
    private static final String TAG = "OrderActivity";
    /**
     * Titles are matched to mFragments by index, so both must keep the same length and order.
     */
    private final String[] mTitles = {"寺院", "梵音"};
    public LayoutInflater mInflater;
    @BindView(R.id.tl_2)
    SlidingTabLayout tabLayout_2;
    @BindView(R.id.vp)
    ViewPager vp;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private MyPagerAdapter mAdapter;
    private UserEngine mUserEngine;
    private callback mUserCbk;


    @OnClick(R.id.iv_tosearch)
    void toSearch(View view) {
        MobclickAgent.a(mActivity, GConstants.Event.E_Search);
        startActivity(new Intent(mActivity, SearchActivity.class));
    }
    @Override
    public int setLayoutId() {
        return R.layout.fragment_home_discovery;
    }

    @Override
    public String tag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserEngine = new UserEngine();
        mUserCbk = new callback();
        mInflater = LayoutInflater.from(mActivity);
        // Built once per onCreate with no arguments; the pager adapter hands out these same
        // instances instead of creating new ones.
        mFragments.add(Fragment.instantiate(getContext(), SiyuanFragment.class.getName()));
        mFragments.add(Fragment.instantiate(getContext(), FanyinRecyclerViewFragment.class.getName()));
        mAdapter = new MyPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so mUserEngine holds the callback only between
        // start and stop.
        mUserEngine.register(mUserCbk);
    }

    @Override
    public void onStop() {
        super.onStop();
        mUserEngine.unregister(mUserCbk);
    }

    /**
     * Adds no overrides, so it keeps the behaviour of UserCallback.Stub unchanged.
     */
    class callback extends UserCallback.Stub {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vp.setAdapter(mAdapter);
        // The adapter is set first because the tab strip takes its tabs from the pager's adapter.
        tabLayout_2.setViewPager(vp);
        tabLayout_2.setOnTabSelectListener(this);
        vp.setCurrentItem(0);
    }

    @Override
    public void onTabSelect(int position) {
        // Positions other than 0 and 1 log nothing.
        if (position == 0) {
            MobclickAgent.a(mActivity, GConstants.Event.E_Temple);
        } else if (position == 1) {
            MobclickAgent.a(mActivity, GConstants.Event.E_Sanskrit_Sound);
        }
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onEvent(Message m) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result passes this check, and nothing further is done with it.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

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
            // If a third fragment were added to mFragments with no third title, getCount would
            // return 3 and this lookup would throw ArrayIndexOutOfBoundsException at position 2.
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    @Override
    public void onRightButtonClick() {
        super.onRightButtonClick();
    }

}
