/*
 * Callback for a row click, giving the clicked view and its position.
 */
package com.dallenia.fozhu.impl.adapter;

import android.view.View;

public interface OnRecycleViewListener {
    public void onItemClicked(View view, int position);
}
