/* Stand-in for the desugar runtime's ThrowableExtension (com.google.devtools.build.android.desugar.runtime), which desugaring puts in place of Throwable calls: hands on to Throwable. */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }

    public static void printStackTrace(Throwable throwable, java.io.PrintWriter writer) {
        throwable.printStackTrace(writer);
    }
}
