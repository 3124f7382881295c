/* Stand-in for the shrunk OnPullListener (com.shizhefei.view.coolrefreshview.b, CoolRefreshView
 * library): told as a CoolRefreshView is pulled, starts refreshing, completes and returns to rest.
 * status is the pull state (1 rest, 2 pulled by touch, 3 returning, 4 refreshing, 5 completed), dy
 * the last move and currentDistance the current pull distance, in pixels. */
package com.shizhefei.view.coolrefreshview;

public interface b {

    void onPullBegin(CoolRefreshView refreshView);

    void onPositionChange(CoolRefreshView refreshView, int status, int dy, int currentDistance);

    void onRefreshing(CoolRefreshView refreshView);

    void onReset(CoolRefreshView refreshView, boolean pullRelease);

    void onPullRefreshComplete(CoolRefreshView refreshView);
}
