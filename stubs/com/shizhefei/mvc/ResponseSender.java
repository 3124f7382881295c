/* Stand-in for ResponseSender (com.shizhefei.mvc, MVCHelper library): the callback a data source
 * delivers its result or error to. It is the same type as the shrunk com.shizhefei.a.n, so a
 * ResponseSender can be handed to a data source written against n. */
package com.shizhefei.mvc;

import com.shizhefei.a.n;

public interface ResponseSender<DATA> extends n<DATA> {
}
