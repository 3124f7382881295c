/*
 * Maps each list item to a view type, and each type to its layout id.
 */
package com.dallenia.fozhu.impl.adapter;

public interface MultiItemTypeSupport<T> {
    int getLayoutId(int itemType);

    int getItemViewType(int position, T t);
}
