/* Stand-in for the shrunk OnStateChangeListener (com.shizhefei.a.k, MVCHelper library): told when a
 * refresh (see j) or a load-more starts and ends. */
package com.shizhefei.a;

public interface k<DATA> extends j<DATA> {

    void onStartLoadMore(b_2<DATA> adapter);

    /** result is the page that arrived, or null when loading it failed. */
    void onEndLoadMore(b_2<DATA> adapter, DATA result);
}
