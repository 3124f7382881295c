/*
 * Callback that receives the position of a clicked list item.
 */
package com.dallenia.fozhu.impl.listener;

/**
 * 列表项点击事件
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
