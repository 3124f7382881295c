/* Stand-in for IAsyncDataSource (com.shizhefei.mvc, MVCHelper library): a data source that pages
 * through results asynchronously and answers through a ResponseSender. It is the shrunk
 * com.shizhefei.a.a_2 under its real name, so the helper takes it as it is. */
package com.shizhefei.mvc;

import com.shizhefei.a.a_2;
import com.shizhefei.a.m;
import com.shizhefei.a.n;

public interface IAsyncDataSource<DATA> extends a_2<DATA> {

    RequestHandle refresh(ResponseSender<DATA> sender) throws Exception;

    RequestHandle loadMore(ResponseSender<DATA> sender) throws Exception;

    @Override
    default m refresh(n<DATA> sender) throws Exception {
        return handle(refresh(sender(sender)));
    }

    @Override
    default m loadMore(n<DATA> sender) throws Exception {
        return handle(loadMore(sender(sender)));
    }

    static <DATA> ResponseSender<DATA> sender(final n<DATA> sender) {
        if (sender instanceof ResponseSender) {
            return (ResponseSender<DATA>) sender;
        }
        return new ResponseSender<DATA>() {
            @Override
            public void sendError(Exception exception) {
                sender.sendError(exception);
            }

            @Override
            public void sendData(DATA data) {
                sender.sendData(data);
            }

            @Override
            public void sendProgress(long current, long total, Object extraData) {
                sender.sendProgress(current, total, extraData);
            }
        };
    }

    static m handle(final RequestHandle handle) {
        if (handle == null || handle instanceof m) {
            return (m) handle;
        }
        return new m() {
            @Override
            public void cancle() {
                handle.cancle();
            }

            @Override
            public boolean isRunning() {
                return handle.isRunning();
            }
        };
    }
}
