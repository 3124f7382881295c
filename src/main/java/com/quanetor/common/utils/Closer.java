package com.quanetor.common.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams and readers without throwing.
 */
public class Closer {

    /** Closes c if it is not null; an IOException on close is logged and dropped. */
    public static void close(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            ULog.w("Closer", "close", e);
        }
    }
}
