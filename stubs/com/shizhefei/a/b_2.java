/* Stand-in for the second shrunk name of IDataAdapter (com.shizhefei.a.b, MVCHelper library):
 * the same type as com.shizhefei.a.b, and com.shizhefei.mvc.IDataAdapter is a b_2. */
package com.shizhefei.a;

public interface b_2<DATA> extends b<DATA> {
}
