package com.dallenia.performance.util;

/**
 * Helpers of the performance monitors.
 */
public class Util {

    private static final int SHORT_STACK_DEPTH = 10;

    /**
     * The thread's current stack as text, one frame a line under the thread's name; full gives
     * every frame, otherwise only the top ten.
     */
    public static String getThreadStack(Thread thread, boolean full) {
        StringBuilder stack = new StringBuilder(thread.getName()).append('\n');
        StackTraceElement[] frames = thread.getStackTrace();
        int depth = full ? frames.length : Math.min(frames.length, SHORT_STACK_DEPTH);
        for (int i = 0; i < depth; i++) {
            stack.append("\tat ").append(frames[i]).append('\n');
        }
        return stack.toString();
    }
}
