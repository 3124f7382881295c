/* Stand-in for IAsyncDataSource (com.shizhefei.mvc, MVCHelper library): a data source that pages
 * through results asynchronously and answers through a ResponseSender. */
package com.shizhefei.mvc;

public interface IAsyncDataSource<DATA> {

    RequestHandle refresh(ResponseSender<DATA> sender) throws Exception;

    RequestHandle loadMore(ResponseSender<DATA> sender) throws Exception;

    boolean hasMore();
}
