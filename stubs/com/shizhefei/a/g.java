/* Stand-in for the shrunk MVCCoolHelper (com.shizhefei.a.g, MVCHelper library): the helper (h) bound
 * to a CoolRefreshView, whose pull refreshes and whose content child is the list. */
package com.shizhefei.a;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;

public class g<DATA> extends h<DATA> {

    public g(CoolRefreshView refreshView) {
        super(refreshView);
    }
}
