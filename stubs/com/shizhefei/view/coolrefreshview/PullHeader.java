/* Stand-in for PullHeader (com.shizhefei.view.coolrefreshview, CoolRefreshView library): the header a
 * CoolRefreshView shows above its content while pulled and refreshing; it is told of the pull like
 * any listener (b). */
package com.shizhefei.view.coolrefreshview;

import android.view.View;

public interface PullHeader extends b {

    View createHeaderView(CoolRefreshView refreshView);
}
