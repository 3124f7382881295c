/* Stand-in for MVCCoolHelper (com.shizhefei.mvc, MVCHelper library): an MVCHelper that drives a
 * CoolRefreshView (its pull refreshes, its content child is the list). */
package com.shizhefei.mvc;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;

public class MVCCoolHelper<DATA> extends MVCHelper<DATA> {

    public MVCCoolHelper(CoolRefreshView refreshView) {
        super(refreshView);
    }
}
