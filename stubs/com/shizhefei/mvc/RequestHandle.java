/* Stand-in for RequestHandle (com.shizhefei.mvc, MVCHelper library): the handle a data source
 * returns for a running request, so the helper can cancel it. The shrunk com.shizhefei.a.m extends it. */
package com.shizhefei.mvc;

public interface RequestHandle {

    void cancle();

    boolean isRunning();
}
