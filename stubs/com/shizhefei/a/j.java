/* Stand-in for the shrunk OnRefreshStateChangeListener (com.shizhefei.a.j, MVCHelper library): told
 * when a refresh starts and ends. Listeners take the adapter either as b or as b_2; the helper calls
 * the b form, which hands on to the b_2 form when the adapter is a b_2. */
package com.shizhefei.a;

public interface j<DATA> {

    default void onStartRefresh(b<DATA> adapter) {
        if (adapter instanceof b_2) {
            onStartRefresh((b_2<DATA>) adapter);
        }
    }

    default void onStartRefresh(b_2<DATA> adapter) {
    }

    /** result is the page that arrived, or null when the refresh failed. */
    default void onEndRefresh(b<DATA> adapter, DATA result) {
        if (adapter instanceof b_2) {
            onEndRefresh((b_2<DATA>) adapter, result);
        }
    }

    default void onEndRefresh(b_2<DATA> adapter, DATA result) {
    }
}
