/* Stand-in for the shrunk RequestHandle (com.shizhefei.a.m, MVCHelper library): the handle of a
 * running request, so the helper can cancel it. It is a com.shizhefei.mvc.RequestHandle. */
package com.shizhefei.a;

import com.shizhefei.mvc.RequestHandle;

public interface m extends RequestHandle {
}
