/*
 * Serves prebuilt views as pages: each view is added to the container when the pager asks for its
 * page and removed when the pager drops it.
 */
package com.dallenia.fozhu.impl.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The pages of the first-run guide, one given view per page.
 */
public class GuidePagerAdapter extends PagerAdapter {

    private final ArrayList<View> mViews;

    public GuidePagerAdapter(ArrayList<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The view itself is returned as the page key, so identity matches them.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same instance is reused each time, so it must have no parent when it is added.
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
