/*
 * Tab-based screen built on NewCustomTabHost, where each tab holds a BaseLazyFragment whose class
 * name is also its tab tag. The first addFrame call looks up and sets up the tab host and widget;
 * the lookups by class or by current tag then find fragments through that tag. The dot and count
 * badges are read from two maps keyed by tab index that subclasses must fill, and back moves the
 * task to the background instead of finishing.
 */
package com.dallenia.fozhu.activity;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.quanetor.common.widget.CustomTabWidget;
import com.quanetor.common.widget.NewCustomTabHost;
import com.dallenia.fozhu.fragment.BaseLazyFragment;

import java.util.Map;

public abstract class BaseTabActivity extends TitleBarActivity
    implements NewCustomTabHost.OnTabChangeProcessor {
    private static final String TAG = "BaseTabActivity";

    protected NewCustomTabHost mTabHost;
    protected CustomTabWidget mTabWidget;

    protected Map<Integer, View> mDotFlagMap;
    protected Map<Integer, TextView> mNewFlagMap;

    @Override
    protected BaseLazyFragment getCurrentFrame() {
        // Before the first addFrame there is no tab host, so this returns null instead of
        // throwing; getCurrentTab and getFrame have no such guard and need addFrame to have run.
        if(mTabHost == null){
            Log.e(TAG,"mTabHost=null");
            return null;
        }
        return mTabHost.getFrame(mTabHost.getCurrentTabTag());
    }

    public int getCurrentTab(){
        return mTabHost.getCurrentTab();
    }

    public TabHost getTabHost() {
        return mTabHost;
    }

    protected BaseLazyFragment getFrame(Class<? extends Fragment> fragmentClass) {
        return mTabHost.getFrame(fragmentClass.getName());
    }

    protected void addFrame(Class<? extends BaseLazyFragment> fragmentClass, View view) {
        // Setup happens once, on the first call; the layout must contain android.R.id.tabs,
        // tabhost and tabcontent.
        if (mTabHost == null) {
            mTabWidget = (CustomTabWidget) this.findViewById(android.R.id.tabs);
            mTabHost = (NewCustomTabHost) this.findViewById(android.R.id.tabhost);
            mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
            mTabHost.setOnTabChangeProcessor(this);
            boolean isTabHost = mTabHost instanceof NewCustomTabHost;
        }
        // The fragment class name becomes the tab tag, which is what getFrame passes to the tab
        // host for lookups.
        mTabHost.addTab(mTabHost.newTabSpec(fragmentClass.getName())
                .setIndicator(view), fragmentClass, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean processTabChange(String tabId) {
        // Accepts every tab change; subclasses override to decide per tab id.
        return true;
    }

    public void showDotFlag(int index) {
        // Tab index 1 never gets a dot, but its count badge is still hidden.
        if ((1 != index)) {
            mDotFlagMap.get(index).setVisibility(View.VISIBLE);
        }

        mNewFlagMap.get(index).setVisibility(View.GONE);
    }

    public void showNewFlag(int index, int newCount) {
        String count = "" + newCount;
        // Counts above 99 show as "99+"; for example 7 shows "7" and 150 shows "99+". The dot is
        // hidden so only the count shows.
        if (newCount > 99) {
            count = "99+";
        }

        mDotFlagMap.get(index).setVisibility(View.GONE);

            mNewFlagMap.get(index).setVisibility(View.VISIBLE);
            mNewFlagMap.get(index).setText(count);


    }

    public void hideAllFlag(int index) {
        // Both maps need an entry for the index; a missing one throws.
        mDotFlagMap.get(index).setVisibility(View.GONE);
        mNewFlagMap.get(index).setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        try {
            // Keeps the activity alive in the background instead of finishing it; any throwable is
            // swallowed.
            moveTaskToBack(true);
        } catch (final Throwable e) {}
    }
}
