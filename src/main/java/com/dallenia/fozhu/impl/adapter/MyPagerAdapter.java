/*
 * Feeds a ViewPager tab set from a fixed list of fragments and a matching title array, indexing
 * both by page position. The page count follows the fragment list, so mTabTitle needs at least as
 * many entries or getPageTitle will go out of bounds.
 */
package com.dallenia.fozhu.impl.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MyPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment>				mTabFragments;
    private String[] mTabTitle;

	public MyPagerAdapter(FragmentManager fm, List<Fragment> tabFragments, String[] mTabTitle) {
		super(fm);
		this.mTabFragments = tabFragments;
        this.mTabTitle = mTabTitle;
	}

	@Override
	public int getCount() {
		return mTabFragments.size();
	}

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabTitle[position];
    }

    @Override
	public Fragment getItem(int position) {
		return mTabFragments.get(position);
	}
}
