/* Stand-in for MvcHelperImpl (com.shizhefei.a, MVCHelper library): the MvcHelper bound to a
 * CoolRefreshView, like MVCCoolHelper. */
package com.shizhefei.a;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;

public class MvcHelperImpl<DATA> extends MvcHelper<DATA> {

    public MvcHelperImpl(CoolRefreshView refreshView) {
        super(refreshView);
    }
}
