/* Stand-in for FlycoTabLayout 2's CustomTabEntity under its shrunk name (com.flyco.tablayout.a.a_2);
 * a tab entry implementing it is also a CustomTabEntity. */
package com.flyco.tablayout.a;

import com.flyco.tablayout.listener.CustomTabEntity;

public interface a_2 extends CustomTabEntity {
}
