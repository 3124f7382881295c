/* Stand-in for FlycoTabLayout 2's OnTabSelectListener under its shrunk name (com.flyco.tablayout.a.b);
 * a listener implementing it is also an OnTabSelectListener. */
package com.flyco.tablayout.a;

import com.flyco.tablayout.listener.OnTabSelectListener;

public interface b extends OnTabSelectListener {
}
