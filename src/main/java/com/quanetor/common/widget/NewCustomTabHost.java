package com.quanetor.common.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

import com.dallenia.fozhu.fragment.BaseLazyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab host whose tabs are fragments (FragmentTabHost), tagged by the tab's tag. Before a tab is
 * shown, the OnTabChangeProcessor may refuse the change.
 */
public class NewCustomTabHost extends FragmentTabHost {

    public interface OnTabChangeProcessor {
        /** Returns false to stay on the current tab. */
        boolean processTabChange(String tabId);
    }

    private final List<String> mTags = new ArrayList<>();
    private FragmentManager mFragmentManager;
    private OnTabChangeProcessor mProcessor;

    public NewCustomTabHost(Context context) {
        super(context);
    }

    public NewCustomTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup(context, manager, containerId);
        mFragmentManager = manager;
    }

    @Override
    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        // Recorded first: adding the first tab shows it, which asks setCurrentTab for its tag.
        mTags.add(tabSpec.getTag());
        super.addTab(tabSpec, clss, args);
    }

    public void setOnTabChangeProcessor(OnTabChangeProcessor processor) {
        mProcessor = processor;
    }

    /** The fragment of the tab with this tag, or null before that tab was first shown. */
    public BaseLazyFragment getFrame(String tag) {
        if (mFragmentManager == null || tag == null) {
            return null;
        }
        return (BaseLazyFragment) mFragmentManager.findFragmentByTag(tag);
    }

    @Override
    public void setCurrentTab(int index) {
        if (mProcessor != null && index >= 0 && index < mTags.size()
                && !mProcessor.processTabChange(mTags.get(index))) {
            return;
        }
        super.setCurrentTab(index);
    }
}
