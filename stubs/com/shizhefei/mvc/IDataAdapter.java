/* Stand-in for IDataAdapter (com.shizhefei.mvc, MVCHelper library): an adapter the helper hands
 * each page of data to. It is the shrunk com.shizhefei.a.b_2 with getData() typed as DATA, so the
 * shrunk helper (com.shizhefei.a.h) takes it and listeners written against b_2 receive it. */
package com.shizhefei.mvc;

import com.shizhefei.a.b_2;

public interface IDataAdapter<DATA> extends b_2<DATA> {

    @Override
    DATA getData();
}
