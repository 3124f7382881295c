/* Stand-in for the shrunk ResponseSender (com.shizhefei.a.n, MVCHelper library): the callback a data
 * source delivers one page of data, or the error that stopped it, to (and its progress). */
package com.shizhefei.a;

public interface n<DATA> {

    void sendError(Exception exception);

    void sendData(DATA data);

    void sendProgress(long current, long total, Object extraData);
}
