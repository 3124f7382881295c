/*
 * Locates, launches and finds the native executable libconnect.so that ships in the app's native
 * library directory, and records which app version last ran it. startConnectProcess gets the path
 * from getAbsoluteWatchFilePath and execs it, returning null when the file is absent or exec
 * fails. versionChanged compares the version code saved in the private file connect.ver with the
 * installed package's versionCode, and updateToCurrentVersion overwrites that file with the
 * installed code. getProcessIdByLibName runs ps and collects the PIDs of rows whose process name
 * ends with a given name, while isProcessAlive checks app processes by exact name through
 * ActivityManager.
 */
package com.quanetor.common.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dallenia.fozhu.app.BaseApplication;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;

/**
 * <p>
 * 管理Connect进程
 */
public class ConnectUtil {

    /**
     * ps格式化后各字段的下标
     */
    private static final int INDEX_PID = 1; // pid
    /**
     * Zero-based indexes into a ps row after its whitespace runs are split; a row needs at least
     * nine fields for the name index to exist.
     */
    private static final int INDEX_PROCESS_NAME = 8; // 进程名

    /**
     * 匹配空格的正则
     */
    private static final String REGEX_SPACE = "\\s+";

    /**
     * ConnectUtil TAG
     */
    private static final String TAG = "ConnectUtil";

    /**
     * Connect文件名
     */
    public static final String CONNECT_FILE_NAME = "libconnect.so";



    /**
     * Keeps the last-seen app version code as decimal text in the app-private file named by
     * CONNECT_VERSION; a missing, empty or unparsable file reads back as 0.
     */
    static class Version {

        private static final String CONNECT_VERSION = "connect.ver";

        private synchronized static void setVersionCode(Context context, int version) {
            FileOutputStream os = null;
            try {
                // MODE_PRIVATE truncates the file, so each call replaces the stored value rather
                // than appending to it.
                os = context.openFileOutput(CONNECT_VERSION, Context.MODE_PRIVATE);
                if (os != null) {
                    byte[] buff = String.valueOf(version).getBytes();
                    if (buff.length > 0) {
                        os.write(buff);
                        os.flush();
                    }
                }
            } catch (Exception e) {
                // ignore
            } finally {
                Closer.close(os);
            }
        }

        private synchronized static int getLastVersionCode(Context context) {
            FileInputStream is = null;
            int total = 0;
            try {
                is = context.openFileInput(CONNECT_VERSION);
                if (is == null) {
                    return total;
                }
                // The file holds only a few digits, so available() is taken as the whole length
                // and read in one call; an empty file returns 0.
                int size = is.available();
                if (size <= 0) {
                    return total;
                }

                byte[] buff = new byte[size];
                is.read(buff);

                // Example: stored bytes "42" parse to 42; any parse failure is swallowed and
                // leaves total at 0.
                total = Integer.parseInt(EncodingUtils.getString(buff, "UTF-8"));
            } catch (Exception e) {
                // ignore
            } finally {
                Closer.close(is);
            }
            return total;
        }

        private static int getCurrentVersionCode(Context context) {
            try {
                // Flag 0 asks for no extra package data, since only versionCode is needed; a
                // failed lookup yields 0.
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return pi.versionCode;
            } catch (Exception e) {
                return 0;
            }
        }
    }

    /**
     * <p>
     * 启动Connect进程
     **/
    public static Process startConnectProcess(Context context) {
        try {
            String execPath = getAbsoluteWatchFilePath(context);
            if (execPath != null) {
                ULog.d(TAG, "start connect path = " + execPath);
                // Runs the file directly as a command; the caller owns the returned Process and
                // its streams.
                return Runtime.getRuntime().exec(execPath);
            } else {
                ULog.e(TAG, "connect file may not exists !!!");
            }
        } catch (Throwable e) {
            ULog.e(TAG, "connect", e);
        }
        return null;
    }

    /**
     *  版本是否改变 或者首次运行
     */
    public static boolean versionChanged(Context context) {
        int lastVersion = Version.getLastVersionCode(context);
        int currentVersion = Version.getCurrentVersionCode(context);

        // first or update
        if (lastVersion == 0 || lastVersion != currentVersion) {
            return true;
        }

        return false;
    }

    /**
     * 将当前版本号设置为current version 版本
     */
    public static void updateToCurrentVersion(Context context) {
        // Writes even when getCurrentVersionCode fell back to 0, which the next versionChanged
        // call then reads as a first run.
        int currentVersion = Version.getCurrentVersionCode(context);
        Version.setVersionCode(context, currentVersion);
    }

    /**
     *  根据libName()获取启动脚本的进程id
     * @param libName  libName() so库
     */
    public static List<Integer> getProcessIdByLibName(String libName) {

        List<Integer> allProcess = new ArrayList<Integer>();
        // A null or empty name returns an empty list without running ps.
        if (TextUtils.isEmpty(libName)) {
            return allProcess;
        }

        Process process = null;
        ByteArrayOutputStream baos = null;
        BufferedReader reader = null;
        InputStream inputStream = null;
        try {
            ProcessBuilder builder = new ProcessBuilder("ps");
            // Only stdout is read; stderr stays on its own stream so its text is never parsed as
            // rows.
            builder.redirectErrorStream(false);
            process = builder.start();
            baos = new ByteArrayOutputStream();
            inputStream = process.getInputStream();
            byte[] buff = new byte[1024];
            int len = -1;
            // The whole ps output is buffered first, so rows are parsed only after ps has closed
            // stdout.
            while ((len = inputStream.read(buff)) != -1) {
                baos.write(buff, 0, len);
            }

            String templateStr = baos.toString();

            reader = new BufferedReader(new StringReader(templateStr));
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Rows that don't match, or whose PID field isn't a number, yield 0 and are
                // dropped, so the list holds only positive PIDs.
                int id = getIdByFormatedLine(line, libName);
                if (id > 0)
                    allProcess.add(id);
            }
        } catch (Exception e) {
            // ignore

        } finally {
            // The streams and the ps process are released whatever happened; an exception mid-read
            // still returns the PIDs gathered so far.
            Closer.close(reader);
            Closer.close(inputStream);
            Closer.close(baos);
            if (process != null) {
                Closer.close(process.getOutputStream());
                Closer.close(process.getErrorStream());
                process.destroy();
            }
        }

        return allProcess;
    }

    /**
     *  根据ps后一行libName() 获取进程id
     */
    private static int getIdByFormatedLine(String processLine, String processName) {
        if (TextUtils.isEmpty(processLine)) return (0);

        String temp = null;
        // Each run of whitespace becomes one comma, so the split below gives one field per column.
        Pattern p = Pattern.compile(REGEX_SPACE);
        Matcher m = p.matcher(processLine);

        if (m.find()) {
            temp = m.replaceAll(",");
        } else {
            temp = processLine;
        }

        // Example: "u0_a12 4567 89 1000 200 ffff 0000 S /data/app/x/lib/libconnect.so" gives
        // datas[1] = "4567" and datas[8] ending with "libconnect.so", so 4567 is returned. Leading
        // whitespace would add an empty first field and shift every index by one.
        String[] datas = temp.split(",");

        if (datas == null || datas.length == 0) {
            return (0);
        }

        if (datas.length <= INDEX_PROCESS_NAME) {
            return (0);
        }

        String tempProcessName = datas[INDEX_PROCESS_NAME];
        if (TextUtils.isEmpty(tempProcessName)) {
            return (0);
        }

        // A suffix match lets a full path in the name column match a bare file name.
        if (tempProcessName.endsWith(processName)) {
            try {
                return Integer.parseInt(datas[INDEX_PID]);
            } catch (Exception e) {
                return (0);
            }
        }

        return (0);
    }

    public static String getAbsoluteWatchFilePath(Context context) {

        String watch = null;
        // nativeLibraryDir exists from API 9 and is read by reflection; older versions or a failed
        // read fall back to dataDir plus "/lib".
        if (Build.VERSION.SDK_INT >= 9) {
            ApplicationInfo aai = context.getApplicationInfo();
            try {
                Field nativeLibraryDir = ApplicationInfo.class.getField("nativeLibraryDir");
                if (nativeLibraryDir != null) {
                    watch = (String) nativeLibraryDir.get(aai);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        if (watch == null) {
            watch = context.getApplicationInfo().dataDir + "/lib";
        }
        watch += File.separator + CONNECT_FILE_NAME;
        // Returns null when the executable isn't present, which startConnectProcess treats as not
        // startable.
        if (!new File(watch).exists()) {
            return null;
        }
        return watch;
    }

    /**
     * 校验进程是否存活
     */
    public static boolean isProcessAlive(String processName) {
        try {
            // Compares exact names of the running app processes that ActivityManager reports; a
            // null process list surfaces as the caught NullPointerException and gives false.
            ActivityManager am = (ActivityManager) BaseApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> procList = am.getRunningAppProcesses();
            for (RunningAppProcessInfo info : procList) {
                if (processName.equals(info.processName)) {
                    return true;
                }
            }
        } catch (NullPointerException e) {
        }
        return false;
    }
}
