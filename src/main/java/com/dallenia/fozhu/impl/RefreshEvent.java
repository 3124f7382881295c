/*
 * Single-method contract that passes its implementer one boolean refreshing flag.
 */
package com.dallenia.fozhu.impl;

public interface RefreshEvent {
    void setRefreshing(boolean isRefreshing);
}
