/* Stand-in for ErrorReporter in the shrunk desugar runtime package (com.google.a.a.a.a.a): report(Throwable) prints the stack trace like its neighbour a_2. */
package com.google.a.a.a.a.a;

public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(Throwable throwable) {
        a_2.a(throwable);
    }
}
