/* Stand-in for JsBridge's shrunk com.apkfuns.jsbridge.module.c (its JBCallback): a JavaScript function a page passed to a
   module method; a(args) (apply) calls it in the page with the args (strings, numbers, booleans, j maps). */
package com.apkfuns.jsbridge.module;

public interface c {
    /** apply */
    void a(Object... args);
}
