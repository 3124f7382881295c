package com.quanetor.common.utils;

/**
 * Text length helpers.
 */
public class StringAddition {

    /**
     * Length of the text in bytes of a double-byte encoding: an ASCII character counts 1, any
     * other (Chinese, full-width) character 2, e.g. "ab中" gives 4; 0 for null.
     */
    public static int getBytes(String text) {
        if (text == null) {
            return 0;
        }
        int bytes = 0;
        for (int i = 0; i < text.length(); i++) {
            bytes += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return bytes;
    }
}
