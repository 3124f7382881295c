/*
 * Interface whose holders are asked to adjust to a scroll height and are told about list scrolling
 * together with the page position.
 */
package com.dallenia.fozhu.fragment;

import android.widget.AbsListView;

public interface ScrollTabHolder {

	void adjustScroll(int scrollHeight);

	public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount, int pagePosition);

}
