/*
 * Debug-gated logging to Logcat and to text files in FileUtil's log directory. The v/d/i/w/e
 * families use LOG_TAG when no tag is given and print only when Global.debug() is true. File
 * output ends in writeToFile, reached either directly or through f, which passes the write to
 * ThreadManager.executeOnFileThread. fLog builds a multi-line block stamped with tag, time,
 * process and thread, optionally with the caller's stack, and sends it to Logcat, a file or both.
 * f(Throwable) routes exception traces through it.
 */
package com.quanetor.common.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dallenia.fozhu.app.BaseApplication;
import com.dallenia.fozhu.manager.ThreadManager;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;

import rx.functions.Action1;

/**
 * 输出通用工具类
 *
 * @类名 ULog.java
 */
public class ULog {
    private static final String LOG_TAG = "Log_dallenia";

    public static final boolean LOG_FILE = false;

    public final static String LOG_MUSIC= "music$!#@$!@";

    private static String spliter = "_klwb_";

    /**
     * Joins the parts with dots: tag("net", "http") gives "net.http". No arguments give "", and a
     * null part appears as "null".
     */
    public static String tag(String ... obj) {
        StringBuilder sb = new StringBuilder();
        String s;
        for (int i = 0; i < obj.length; i++) {
            s = obj[i];
            if (i != 0) {
                sb.append(".");
            }
            sb.append(s);
        }

        return sb.toString();
    }

    public static void v(String msg) {
        v(LOG_TAG, msg);
    }

    public static void v(String tag, String msg) {
        // Every level method checks Global.debug() itself, so nothing is printed when it is false.
        if (Global.debug()) {
            Log.v(tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable e) {
        if (Global.debug()) {
            Log.v(tag, msg, e);
        }
    }

    public static void d(String msg) {
        d(LOG_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (Global.debug()) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable e) {
        if (Global.debug()) {
            Log.d(tag, msg, e);
        }

    }

    public static void i(String msg) {
        i(LOG_TAG, msg);

    }

    public static void i(String tag, String msg) {
        if (Global.debug()) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable e) {
        if (Global.debug()) {
            Log.i(tag, msg, e);
        }
    }

    public static void w(String msg) {
        w(LOG_TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (Global.debug()) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable e) {
        if (Global.debug()) {
            Log.w(tag, msg, e);
        }
    }

    public static void e(String msg) {

        e(LOG_TAG, msg);

    }

    public static void e(String tag, String msg) {
        if (Global.debug()) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable e) {
        if (Global.debug()) {
            Log.e(tag, msg, e);
        }
    }

    public static void fAsyncDev(final String msg, final String fileName,
            final boolean append) {
        if (Global.debug()) {
            i(msg);
            // Observable.just with a plain subscribe and no scheduler runs the action on the
            // calling thread right away. The write leaves this thread only through f, called from
            // fDev.
            rx.Observable.just(msg)
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            fDev(msg, fileName, append);
                        }
                    });
        }
    }

    public static void wtf(final String msg, final String fileName,
            final boolean append) {
        // Unlike the other file writers, this one does not check Global.debug(), so it writes in
        // every build.
        rx.Observable.just(msg)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        f(msg, fileName, append);
                    }
                });
    }

    public static void fAsyncEuwen(final String msg, final String fileName,
            final boolean append) {
        // i checks Global.debug() itself. The file line has no timestamp and is written on the
        // calling thread, because writeToFile is called directly.
        i(msg);
        if (Global.debug()) {
            rx.Observable.just(msg)
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            writeToFile(msg, fileName, append, true);
                        }
                    });
        }
    }

    public static void fDev(String msg, String fileName, boolean append) {

        if (Global.debug()) {
            ULog.f(msg, fileName, append);
        }

    }

    /**
     * @param
     * @param fileName 文件名
     * @param append   文件是否继续添加
     */
    public static void f(final String msg,
            final String fileName, final boolean append) {
        // The write goes through ThreadManager.executeOnFileThread instead of running inline, and
        // each line gets a timestamp.
        ThreadManager.executeOnFileThread(() -> {
            writeToFile(msg, fileName, append, false);
        });
    }

    public static void f(final String msg, final String fileName) {
        // Runs on the caller's thread and overwrites the file, since append is false.
        writeToFile(msg, fileName, false, false);
    }

    public static void writeToFile(String msg, String fileName, boolean append, boolean pureMsg) {
        BufferedWriter out = null;
        try {
            // The path is the log directory plus "/" plus fileName, and append false truncates an
            // existing file.
            out = new BufferedWriter(new FileWriter(FileUtil.getLogDir() + "/" + fileName, append));
            if (pureMsg) {
                // Lines end with CRLF. pureMsg skips the timestamp prefix.
                out.write(msg + "\r\n");

            } else {
                out.write(TimeUtil.getNowTimeMills() + " " + msg + "\r\n");
            }

            out.flush();
        } catch (Exception e) {
            // Any failure is printed and swallowed, so callers never see an exception.
            ThrowableExtension.printStackTrace(e);

        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    public static void printCallTraces(String tag) {

        if (!Global.debug()) {
            return;
        }

        StackTraceElement[] traces;
        Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
        // Takes the current thread's entry from the map of every thread's stack. A missing entry
        // ends the method with no output.
        traces = map.get(Thread.currentThread());
        if (traces == null) {
            return;
        }
        v(tag, "======================start============================");
        for (StackTraceElement s : traces) {
            v(tag, s.toString());
        }
        v(tag, "=======================end============================");

    }

    public static void fLog(String tag, String msg, String fileName) {
        // Convenience form with stack and Logcat on and onlyLogcat off.
        ULog.fLog(tag, msg, fileName, true, true, false);

    }

    public static void fLog(String tag, String msg, boolean onlyLogcat) {
        // A null fileName means nothing goes to a file. With onlyLogcat true, the full block also
        // goes to Logcat.
        ULog.fLog(tag, msg, null, true, true, onlyLogcat);

    }

    public static void fLog(String tag, String msg, String fileName,
            boolean printStack, boolean logcat) {
        ULog.fLog(tag, msg, fileName, printStack, logcat, false);

    }

    /**
     * @param tag        标签
     * @param msg        内容体
     * @param fileName   输出文件名
     * @param printStack 是否打印栈信息
     * @param logcat     是否输出到logcat
     */
    public static void fLog(String tag, String msg, String fileName,
            boolean printStack, boolean logcat, boolean onlyLogcat) {
        if (!Global.debug()) {
            return;
        }
        StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        // This prefix starts every line: tag, time, pid with the main-process flag, then thread
        // name and id, so lines from several threads can be told apart in one file.
        String flag = tag + " " + TimeUtil.getNowTimeMills() + " "
                + android.os.Process.myPid() + "("
                + BaseApplication.isMainProcess() + ")" + "/"
                + Thread.currentThread().getName() + ","
                + Thread.currentThread().getId() + " ";
        StringBuilder sb = new StringBuilder();
        sb.append(flag);
        sb.append(" -------->start<--------" + ".\n");
        sb.append(flag);
        sb.append("msg:");
        sb.append(msg);
        sb.append("\n");
        if (logcat) {
            // The flag itself serves as the Logcat tag here.
            d(flag, flag + " msg:" + msg);
        }
        if (printStack) {
            sb.append(flag);
            sb.append(" info stack:");
            sb.append("\n");
            // Frames are copied only after the first one whose text contains "ULog". That frame
            // itself is skipped, because begin turns true only after its append check. Frames
            // before it are dropped, while later frames containing "ULog" are kept.
            boolean begin = false;
            for (StackTraceElement aSte : ste) {
                String s = aSte.toString();
                if (begin) {
                    sb.append(flag);
                    sb.append(" ");
                    sb.append(s);
                    sb.append("\n");
                }
                if (!begin && s.contains("ULog")) {
                    begin = true;
                }
            }
        }
        sb.append(flag);
        sb.append(" -------->end<--------.\n\n");
        // This is independent of the file branch below, so with both a file name and onlyLogcat
        // set, the block goes to both.
        if (onlyLogcat) {
            d(flag, sb.toString());
        }
        // Goes through f with append true, so repeated calls grow the same file.
        if (!TextUtils.isEmpty(fileName)) {
            ULog.f(sb.toString(), fileName, true);
        }
    }

    public static void f(Throwable e) {
        Writer writer = null;
        PrintWriter printWriter = null;
        try {
            writer = new StringWriter();
            printWriter = new PrintWriter(writer);
            ThrowableExtension.printStackTrace(e, printWriter);
            // Written to "k.txt" with the stack on and Logcat off. fLog's debug check means
            // nothing is written when Global.debug() is false.
            ULog.fLog("p." + "com.quanetor.shanzai", "exception INFO: " + writer.toString(), "k.txt", true, false);
        } catch (Exception e2) {
            // ignored
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e1) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            if (printWriter != null) {
                printWriter.close();
            }
        }
    }
}
