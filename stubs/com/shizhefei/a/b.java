/* Stand-in for the shrunk IDataAdapter (com.shizhefei.a.b, MVCHelper library): what the helper hands
 * each page of data to. getData() is typed Object because the adapters written against the shrunk
 * names return their data as Object. b_2 and com.shizhefei.mvc.IDataAdapter are the same type
 * under other names. */
package com.shizhefei.a;

public interface b<DATA> {

    /** isRefresh: true replaces the data (a refresh), false appends a further page. */
    void notifyDataChanged(DATA data, boolean isRefresh);

    Object getData();

    boolean isEmpty();
}
