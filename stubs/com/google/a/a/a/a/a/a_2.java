/* Stand-in for the shrunk name of the desugar runtime's ThrowableExtension: a(Throwable) = printStackTrace, handing on to Throwable. */
package com.google.a.a.a.a.a;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public final class a_2 {

    private a_2() {
    }

    public static void a(Throwable throwable) {
        ThrowableExtension.printStackTrace(throwable);
    }
}
