/* Stand-in for MVCHelper (com.shizhefei.mvc, MVCHelper library). The work is done by the shrunk
 * helper com.shizhefei.a.h, whose names (a(), a(boolean), h()...) the callers use on this class
 * too; setDataSource and setAdapter are the real names of a(a_2) and a(b). */
package com.shizhefei.mvc;

import com.shizhefei.a.a_2;
import com.shizhefei.a.b;
import com.shizhefei.a.h;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;

public class MVCHelper<DATA> extends h<DATA> {

    protected MVCHelper(CoolRefreshView refreshView) {
        super(refreshView);
    }

    public void setDataSource(a_2<DATA> dataSource) {
        a(dataSource);
    }

    public void setAdapter(b<DATA> adapter) {
        a(adapter);
    }
}
