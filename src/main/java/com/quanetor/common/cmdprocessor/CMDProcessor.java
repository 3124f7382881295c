package com.quanetor.common.cmdprocessor;

import com.quanetor.common.utils.ULog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Runs shell commands for the app, e.g. "input swipe x1 y1 x2 y2" to scroll the screen.
 */
public class CMDProcessor {

    private static final String TAG = "CMDProcessor";

    /**
     * Runs the command through sh on the calling thread and waits for it; its output is logged.
     * Returns the exit code, or -1 when the command could not be run.
     */
    public static int runShellCommand(String command) {
        try {
            Process process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    ULog.d(TAG, line);
                }
            } finally {
                reader.close();
            }
            int exit = process.waitFor();
            ULog.d(TAG, command + " -> " + exit);
            return exit;
        } catch (Exception e) {
            ULog.e(TAG, "run " + command + ": " + e);
            return -1;
        }
    }
}
