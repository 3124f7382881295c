/* Stand-in for the shrunk IndicatorViewPager (com.shizhefei.view.indicator.c, ViewPagerIndicator
 * library): joins an indicator (b) and a ViewPager. a(adapter) = setAdapter: the pager shows the
 * adapter's pages and the indicator its tabs, marking the current page; c() starts turning the
 * pages automatically (every 3 s, back to the first after the last). The nested b is the
 * IndicatorViewPagerAdapter the banner adapters extend. */
package com.shizhefei.view.indicator;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.Deque;

public class c {

    private static final long AUTO_PLAY_MS = 3000;

    private final com.shizhefei.view.indicator.b mIndicator;
    private final ViewPager mViewPager;
    private b mAdapter;
    private Runnable mAutoPlay;

    /** indicatorClickable is taken for the real signature; tabs here do not switch pages. */
    public c(com.shizhefei.view.indicator.b indicator, ViewPager viewPager, boolean indicatorClickable) {
        mIndicator = indicator;
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mIndicator.setCurrentItem(position);
            }
        });
    }

    /** setAdapter */
    public void a(b adapter) {
        mAdapter = adapter;
        adapter.mOwner = this;
        mViewPager.setAdapter(adapter.mPagerAdapter);
        onDataSetChanged();
    }

    /** startAutoPlay */
    public void c() {
        if (mAutoPlay != null) {
            return;
        }
        mAutoPlay = new Runnable() {
            @Override
            public void run() {
                PagerAdapter adapter = mViewPager.getAdapter();
                int count = adapter == null ? 0 : adapter.getCount();
                if (count > 1) {
                    mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
                }
                mViewPager.postDelayed(this, AUTO_PLAY_MS);
            }
        };
        mViewPager.postDelayed(mAutoPlay, AUTO_PLAY_MS);
    }

    private void onDataSetChanged() {
        mIndicator.setAdapter(mAdapter);
        mIndicator.setCurrentItem(mViewPager.getCurrentItem());
    }

    /** IndicatorViewPagerAdapter: the pages and their tabs. */
    public static abstract class b {
        private c mOwner;
        private final Deque<View> mRecycled = new ArrayDeque<>();

        final PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return b.this.getCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = getViewForPage(position, mRecycled.poll(), container);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                View page = (View) object;
                container.removeView(page);
                mRecycled.push(page);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE; // pages are rebuilt after a data change
            }
        };

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract View getViewForPage(int position, View convertView, ViewGroup container);

        public void notifyDataSetChanged() {
            mPagerAdapter.notifyDataSetChanged();
            if (mOwner != null) {
                mOwner.onDataSetChanged();
            }
        }
    }
}
