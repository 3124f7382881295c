/* Stand-in for MvcHelper (com.shizhefei.a, MVCHelper library under its real class name in the shrunk
 * package): the helper h under another name; MvcHelperImpl binds it to a CoolRefreshView. */
package com.shizhefei.a;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;

public class MvcHelper<DATA> extends h<DATA> {

    protected MvcHelper(CoolRefreshView refreshView) {
        super(refreshView);
    }
}
