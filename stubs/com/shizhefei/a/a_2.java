/* Stand-in for the shrunk IAsyncDataSource (com.shizhefei.a.a_2, MVCHelper library): a data source
 * the helper asks for the first page (refresh) and the following ones (loadMore); it answers through
 * the sender it is given and says whether more pages remain. */
package com.shizhefei.a;

public interface a_2<DATA> {

    m refresh(n<DATA> sender) throws Exception;

    m loadMore(n<DATA> sender) throws Exception;

    boolean hasMore();
}
