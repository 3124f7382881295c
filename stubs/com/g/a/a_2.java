/* Stand-in for the same "+1" praise animation (GoodView) under the second shrunk name the code
 * uses for it (com.g.a.a_2); it is a com.g.a.a. */
package com.g.a;

import android.content.Context;

public class a_2 extends a {
    public a_2(Context context) {
        super(context);
    }
}
