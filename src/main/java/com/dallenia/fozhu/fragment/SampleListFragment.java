/*
 * Fragment that only supplies the sliding layout id and a null tag to BaseLazyFragment.
 */
package com.dallenia.fozhu.fragment;

import com.dallenia.fozhu.R;

public class SampleListFragment extends BaseLazyFragment {

    @Override
    public String tag() {
        return null;
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_sliding;
    }
}
