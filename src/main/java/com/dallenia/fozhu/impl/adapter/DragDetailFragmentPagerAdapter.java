/*
 * Remembers the view of the page the pager marks as primary so getPrimaryItem can return it;
 * subclasses still supply the fragments and count.
 */
package com.dallenia.fozhu.impl.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class DragDetailFragmentPagerAdapter extends FragmentPagerAdapter {

    private View mCurrentView;

    public DragDetailFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Accepts both plain views and fragments; a fragment whose view is not yet created yields
        // null.
        if (object instanceof View) {
            mCurrentView = (View) object;
        } else if (object instanceof Fragment) {
            mCurrentView = ((Fragment) object).getView();
        }
    }

    public View getPrimaryItem() {
        return mCurrentView;
    }
}
