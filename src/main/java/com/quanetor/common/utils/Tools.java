/*
 * Static helpers grouped into nested classes. They format byte sizes, durations and transfer
 * speeds, hash strings, and find the local IP and MAC addresses. They read device, app, locale and
 * network state from Android system services, copy files and read them from disk or assets, keep a
 * static stack of activities, and convert between dp, px and sp or size views in proportion to the
 * screen. Most methods are stateless and only call platform services. The exceptions are
 * activityhelper, whose methods all share one static list, and ui, which holds two public static
 * fields.
 */
package com.quanetor.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.util.EncodingUtils;

public class Tools {
    /**
     * Equals 1024 to the fourth power bytes, which is more than int can hold, so it is a long.
     * formatSize labels any size at or above it as TB.
     */
    private static final long FZ_PB = 1024L * 1024 * 1024 * 1024;
    /**
     * 1024 cubed is 1,073,741,824, which still fits under the int maximum of 2,147,483,647.
     */
    private static final int FZ_GB = 1024 * 1024 * 1024;
    private static final int FZ_MB = 1024 * 1024;
    private static final int FZ_KB = 1024;

    /**
     * One hour in milliseconds is 3,600,000. Like the two constants below, it is the divisor
     * formatMilliSeconds uses to split off one unit.
     */
    private static final int TS_HOUR = 60 * 60 * 1000;
    private static final int TS_MINUTE = 60 * 1000;
    private static final int TS_SECOND = 1000;

    /**
     * Uses the first unit the size is below and divides by that unit through formatDouble, always
     * to two decimals. For example, 1536 is at least 1024 but below 1,048,576, so it prints "1.50
     * KB". Values under 1024 keep decimals too: 500 gives "500.00 B". Negative sizes are below
     * FZ_KB and land in the byte branch.
     */
    public static String formatSize(long size) {
        StringBuilder sb = new StringBuilder();
        if (size < FZ_KB) {
            sb.append(formatDouble(size, 1));
            sb.append(" B");
        } else if (size < FZ_MB) {
            sb.append(formatDouble(size, FZ_KB));
            sb.append(" KB");
        } else if (size < FZ_GB) {
            sb.append(formatDouble(size, FZ_MB));
            sb.append(" MB");
        } else if (size < FZ_PB) {
            sb.append(formatDouble(size, FZ_GB));
            sb.append(" GB");
        } else {
            // FZ_PB does not fit the int divisor, so divide in two steps
            sb.append(formatDouble(size / FZ_KB, FZ_GB));
            sb.append(" TB");
        }
        return sb.toString();
    }

    /**
     * Splits off hours, then minutes, then seconds, subtracting each from the remainder before the
     * next division. A unit with a zero count is left out, but milliseconds are always printed,
     * and the result ends with a space. For example, 3,725,042 gives 1h, then 2m from the
     * remaining 125,042, then 5s from 5,042, then 42ms: "1h 2m 5s 42ms ". An input of 60,000 gives
     * "1m 0ms ".
     */
    public static String formatMilliSeconds(long millis) {
        StringBuilder sb = new StringBuilder();
        long hours = millis / TS_HOUR;
        if (hours > 0) {
            sb.append(hours);
            sb.append("h ");
            millis -= hours * TS_HOUR;
        }
        long minutes = millis / TS_MINUTE;
        if (minutes > 0) {
            sb.append(minutes);
            sb.append("m ");
            millis -= minutes * TS_MINUTE;
        }
        long seconds = millis / TS_SECOND;
        if (seconds > 0) {
            sb.append(seconds);
            sb.append("s ");
            millis -= seconds * TS_SECOND;
        }
        return sb.append(millis).append("ms ").toString();
    }

    /**
     * Multiplying by 1.0 forces floating-point division, so 1536 over 1024 gives 1.5 rather than
     * 1. The default locale can print a comma as the decimal mark, as in "1,50".
     */
    public static String formatDouble(long value, int unit) {
        return String.format(Locale.getDefault(), "%.2f", value * 1.0 / unit);
    }

    /**
     * 根据字节数和耗时(毫秒)计算速度
     */
    public static String formatSpeed(double bytes, double millis) {
        // Multiplying by 1000 and dividing by the milliseconds gives bytes per second, and
        // dividing by 1024 turns that into KB per second. For example, 2,097,152 bytes in 1000 ms
        // is 2048 KB/s.
        double kbPerSecond = bytes * 1000.0 / millis / 1024.0;
        String speed = String.format(Locale.getDefault(), "%.2f KB/s", kbPerSecond);
        // The switch to MB/s compares the truncated int value, so 1024.9 KB/s becomes 1024, which
        // is not above 1024, and prints as "1024.90 KB/s". A result of 2048 prints as "2.00 MB/s".
        return (int) kbPerSecond > 1024
                ? String.format(Locale.getDefault(), "%.2f MB/s", kbPerSecond / 1024.0) : speed;
    }

    /**
     * Encodes the text as UTF-8 and returns the raw 20-byte digest, not a hex string. Callers that
     * want readable text must encode the bytes themselves.
     */
    public static byte[] sha1(String str) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] bytes = str.getBytes("utf-8");
        return MessageDigest.getInstance("sha1").digest(bytes);
    }

    public static final class IPMAC {
        /**
         * Walks every interface and each of its addresses in the order the platform lists them,
         * and returns the first non-loopback address of the requested family. Upper-casing only
         * changes the hex letters of IPv6 addresses. The method returns an empty string if nothing
         * matches or if any exception is thrown while listing.
         */
        public static String getLocalIpAddress(boolean useIPv4) {
            try {
                for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                        if (!address.isLoopbackAddress()) {
                            String hostAddress = address.getHostAddress().toUpperCase();
                            boolean isIPv4 = InetAddressUtils.isIPv4Address(hostAddress);
                            if (useIPv4) {
                                if (isIPv4) {
                                    return hostAddress;
                                }
                            } else if (!isIPv4) {
                                // drop the IPv6 zone suffix
                                int delimiter = hostAddress.indexOf('%');
                                // A link-local IPv6 address such as "FE80::1%WLAN0" is cut at the
                                // '%' and becomes "FE80::1".
                                return delimiter >= 0 ? hostAddress.substring(0, delimiter) : hostAddress;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // ignore, no address found
            }
            return "";
        }

        public static String getLocalMacAddress(Context context) {
            // Reads the MAC from the Wi-Fi service's current connection info. Unlike
            // getLocalIpAddress, nothing here catches exceptions, so failures reach the caller.
            return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()
                    .getMacAddress();
        }
    }

    public static final class Str {
        /**
         * Counts each UTF-16 unit in the range U+4E00 to U+9FA5 as 1 and every other unit as 0.5.
         * A character stored as a surrogate pair therefore counts as two halves. An empty string
         * gives 0.0.
         */
        public static double getLength(final String str) {
            double valueLength = 0;

            String chinese = "[\u4e00-\u9fa5]";

            // 获取字段值的长度，中文字符长度为1，其他字符长度为0.5
            for (int i = 0; i < str.length(); i++) {

                // 获取一个字符

                String temp = str.substring(i, i + 1);

                // Each one-character substring is tested with String.matches, so the pattern has
                // to match that single character in full.
                valueLength += temp.matches(chinese) ? 1 : 0.5;

            }
            // Rounding up makes a leftover half count as a whole unit. "ab中" adds 0.5 + 0.5 + 1 to
            // give 2.0, and "abc" sums to 1.5, which is reported as 2.0.
            return valueLength = Math.ceil(valueLength);
        }
    }

    public static final class algorithm {
        public static long getChafen(int size, int max) {
            // The division is done in double, so the remainder is kept before the ceiling is
            // taken. For example, size 3 and max 10 give ceil(3.33) = 4, and the method returns
            // 4000.
            long buff = (int) Math.ceil(((double) max) / size) * 1000;
            return buff;
        }
    }

    public static final class os {

        /**
         * Returns a fragment padded with spaces, meant to be appended to log text, for example "
         * in thread:42 ".
         */
        public static String threadLog() {
            long id = Thread.currentThread().getId();
            String threadLog = " in thread:" + id + " ";
            return threadLog;
        }

        /**
         * Builds a JSON string with "mac" and "device_id" entries. Any exception, such as a
         * missing phone-state permission or a null TelephonyManager, is printed and the method
         * returns null. With org.json, putting a null value removes the key, so "mac" is left out
         * when the Wi-Fi info has no MAC.
         */
        public static String getDeviceInfo(Context context) {
            try {
                org.json.JSONObject json = new org.json.JSONObject();
                android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                android.net.wifi.WifiInfo wifi = ((android.net.wifi.WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                String device_id = tm.getDeviceId();
                String wifi_id = wifi.getMacAddress();
                json.put("mac", wifi_id);
                // The first fallback reuses the Wi-Fi MAC when telephony gives no device ID.
                if (device_id == null || device_id.equals("")) {
                    device_id = wifi_id;
                }
                // The second fallback uses Settings.Secure.ANDROID_ID, which applies only when
                // both the telephony ID and the MAC are null or empty.
                if (device_id == null || device_id.equals("")) {
                    device_id = Settings.Secure.getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                }

                json.put("device_id", device_id);

                String result = json.toString();
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Uses the application context and scans every network the ConnectivityManager reports. It
         * returns true on the first entry whose type name is exactly "WIFI" and that is connected.
         * A missing service or list gives false.
         */
        public static boolean isWifiActive(Context icontext) {
            Context context = icontext.getApplicationContext();
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if ("WIFI".equals(info[i].getTypeName()) && info[i].isConnected()) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Looks up the calling package's own ApplicationInfo and returns the label PackageManager
         * resolves for it, cast to String.
         */
        public static String getApplicationName(Context context) {
            PackageManager packageManager = null;
            ApplicationInfo applicationInfo = null;
            try {
                packageManager = context.getPackageManager();
                applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                applicationInfo = null;
            }
            String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
            return applicationName;
        }

        /**
         * Reports the network as usable unless shown otherwise. A null context, a null application
         * context or a missing ConnectivityManager all give true. It returns false only when there
         * is no active network or the active one is not available.
         */
        public static boolean networkDetect(Context context) {
            if (context == null || context.getApplicationContext() == null) {
                return true;
            }
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info == null || !info.isAvailable()) {
                    return false;
                }
            }
            return true;
        }

        public static String getCountryCode() {
            return Locale.getDefault().getCountry();
        }

        /**
         * Chinese locales return the country in lower case instead of the language, so zh_CN gives
         * "cn" and zh_TW gives "tw". A Chinese locale with no country gives "". Any other locale
         * returns its language code, for example "en".
         */
        public static String getLanguage() {
            String strSysLanguage = Locale.getDefault().getLanguage();
            if (!TextUtils.isEmpty(strSysLanguage) && strSysLanguage.equals("zh")) {
                return Locale.getDefault().getCountry().toLowerCase();
            } else {
                return strSysLanguage.toLowerCase();
            }
        }

        /**
         * 获取系统版本号，例如 4.4.2
         */
        public static String GetOSNum() {
            // Concatenating with "" turns a null release string into "null" instead of returning
            // null.
            return "" + android.os.Build.VERSION.RELEASE;
        }

        /**
         * Get the value of a meta-data tag in
         * Manifest.xml.
         */
        public static String getMetaValue(Context ctx, String tag) {
            // Returns null when either argument is null, when the app's metadata bundle is absent,
            // when the key is missing, or when the package lookup fails. Bundle.getString also
            // gives null for entries that were stored with a non-String type.
            String ret = null;

            if (ctx == null || tag == null) {
                return null;
            }

            try {
                PackageManager pm = ctx.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(),
                        PackageManager.GET_META_DATA);
                Bundle metaData = null;
                if (null != appInfo) {
                    metaData = appInfo.metaData;
                }
                if (null != metaData) {
                    ret = metaData.getString(tag);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // ignore, return null
            }

            return ret;
        }

        /**
         * 获取VersionCode的值。
         */
        public static int GetAppVersionCode(Context context) {
            // Returns 0 when the lookup throws, so callers cannot tell a failure from a real
            // version code of 0.
            int versionCode = 0;
            try {
                // ---get the package info---
                String pkName = context.getPackageName();
                versionCode = context.getPackageManager().getPackageInfo(pkName, 0).versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return versionCode;
        }

        /**
         * 获取VersionName的值。
         * 
         * @param packageName
         *            包名称
         */
        public static String GetAppVersion(Context v, String packageName) {
            // Works for any installed package, not only the caller's. It returns "0" if the
            // package is not found or the lookup fails. String.valueOf turns a null versionName
            // into "null".
            String versionName = "0";
            try {
                // ---get the package info---
                Context context = v;
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(packageName, 0);
                versionName = String.valueOf(pi.versionName);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return versionName;
        }

        /**
         * 获取VersionName的值。
         */
        public static String GetAppVersion(Context context) {
            // Same lookup as the two-argument overload, applied to the calling package.
            String versionName = "0";
            try {
                // ---get the package info---
                String pkName = context.getPackageName();
                PackageInfo pi = context.getPackageManager().getPackageInfo(pkName, 0);
                versionName = String.valueOf(pi.versionName);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return versionName;
        }

        /**
         * isScreenOn
         */
        public static boolean isScreenOn(Context context) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return pm.isScreenOn();
        }

        /**
         * 当前应用是否在前台
         */
        public static boolean isAppOnForeground(Context context) {
            // Returns a list of application
            // processes that are running on the
            // device
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Matches only a process whose name equals the package name exactly, and only at
            // importance IMPORTANCE_FOREGROUND. A process with any other name, or a visible
            // process with a lower importance, does not count.
            String packageName = context.getPackageName();

            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                    .getRunningAppProcesses();
            // The platform can return null instead of an empty list, and this check treats that as
            // "not in the foreground".
            if (appProcesses == null)
                return false;

            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // The name of the process that this
                // object is associated with.
                if (appProcess.processName.equals(packageName)
                        && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }

            return false;
        }

    }

    public static final class MD5 {

        /**
         * To md5.
         * 
         * @param byteArray
         *            the byte array
         * @return the string
         */
        public static String toMd5(byte[] byteArray) {
            // Produces the 16-byte MD5 digest as 32 lowercase hex characters with no separator. It
            // returns an empty string only if the MD5 algorithm cannot be found.
            try {
                // 创建具有指定算法名称的信息摘要
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                // 重置摘要
                md5.reset();
                // 使用指定的字节数组更新摘要
                md5.update(byteArray);
                // 计算摘要并转换为十六进制字符串
                byte[] bs = md5.digest();
                return toHexString(bs, "");

            } catch (NoSuchAlgorithmException e) {
                // ignore, return empty string
            }

            return "";
        }

        /**
         * To hex string.
         * 
         * @param b
         *            the b
         * @param separator
         *            the separator
         * @return the string
         */
        private static String toHexString(byte[] b, String separator) {
            // Masking with 0xff makes a negative byte such as -1 print as "ff" instead of being
            // sign-extended, and %02x pads 0x0a to "0a". The separator is appended after every
            // byte, including the last, so ":" would give "0a:ff:".
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < b.length; i++) {
                // 转换为两位十六进制，补零
                sb.append(String.format("%02x", b[i] & 0xff));
                sb.append(separator);
            }
            return sb.toString();
        }
    }

    public static final class file {

        /**
         * 是否存在
         */
        public static boolean exits(Context context, String path) {
            // The context is not used. File.exists is true for directories as well as files.
            File file = new File(path);
            boolean if_true = file.exists();
            return if_true;
        }

        /**
         * 拷贝文件
         */
        public static boolean copyFile(Context context, String src, String dest) {
            // Copies in 1 KB chunks and returns false on any exception, such as a missing source
            // or a destination that cannot be written. FileOutputStream creates or truncates the
            // destination before copying starts, so a failure partway through leaves a partial
            // file behind.
            boolean if_success = true;
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(src);
                out = new FileOutputStream(dest);

                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                // Closing here covers the success path. The finally block closes both streams
                // again, which covers the case where an exception skipped these lines.
                in.close();
                out.close();

            } catch (Exception e) {
                if_success = false;
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    // ignore
                }
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    // ignore
                }
            }
            return if_success;
        }

        /**
         * 读文件，以"/"开头时读文件系统，否则读asset
         */
        public static byte[] readBinary(Context context, String filePath) {
            // A path starting with "/" is read from the file system. Any other path is opened
            // relative to the app's assets. A null or empty path, a missing file, or any read
            // failure returns null.
            if (TextUtils.isEmpty(filePath))
                return null;

            // A single buffer is shared by both branches, and it is closed in each finally block
            // even after an early return.
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            DataInputStream ds = null;

            if (filePath.startsWith("/")) {
                try {
                    File file = new File(filePath);
                    if (file.exists()) {
                        byte[] ret = null;
                        byte[] b = new byte[256];
                        int len;
                        ds = new DataInputStream(new FileInputStream(file));
                        while ((len = ds.read(b)) > 0) {
                            bo.write(b, 0, len);
                        }
                        ret = bo.toByteArray();
                        return ret;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (bo != null) {
                            bo.close();
                        }
                        if (ds != null) {
                            ds.close();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } else {
                try {
                    AssetManager assetManager = context.getAssets();
                    if (TextUtils.isEmpty(filePath))
                        return null;
                    ds = new DataInputStream(assetManager.open(filePath));
                    byte[] ret = null;
                    byte[] b = new byte[256];
                    int len;
                    while ((len = ds.read(b)) > 0) {
                        bo.write(b, 0, len);
                    }
                    ret = bo.toByteArray();
                    return ret;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (bo != null) {
                            bo.close();
                        }
                        if (ds != null) {
                            ds.close();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
            // Reached when an absolute path does not exist or when either branch threw an
            // exception.
            return null;
        }

        /**
         * 读文件字符串
         */
        public static String getStr(Context context, String fileName) {
            // Uses the same "/" rule as readBinary to choose between the file system and assets,
            // and decodes the whole content as UTF-8. Only IOException is caught and turned into
            // null, so a null fileName or another runtime error reaches the caller.
            InputStream in = null;
            String res = "";
            try {
                if (fileName.startsWith("/")) {
                    in = new FileInputStream(fileName);
                } else {
                    in = context.getResources().getAssets().open(fileName);
                }
                // available() only sizes the buffer; reading continues until the end of the
                // stream.
                int length = in.available();
                // 创建byte数组
                byte[] buffer = new byte[Math.max(length, 1024)];
                // The buffer is at least 1024 bytes, so a 300-byte file that reports 300 available
                // bytes is still read with a 1024-byte buffer, and the loop keeps reading until
                // read returns -1.
                ByteArrayOutputStream bo = new ByteArrayOutputStream(buffer.length);
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bo.write(buffer, 0, len);
                }
                // 将byte数组转换成指定格式的字符串
                res = EncodingUtils.getString(bo.toByteArray(), "UTF-8");

            } catch (IOException e) {
                Log.e("file", "read txt fail: ", e);
                return null;
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return res;
        }

    }

    public static final class activityhelper {

        /**
         * The stack shared by every method in this class: the first element is the bottom and the
         * last element is the top. Nothing is added unless add is called, and nothing leaves
         * except through the remove, clear, poll, storeThis and exit methods. Each of these except
         * remove(Activity) finishes only the entries it takes out of the list. ArrayList is not
         * synchronized, so calls from more than one thread need outside coordination.
         */
        private static List<Activity> activityList = new ArrayList<Activity>();

        /**
         * 当前acc是否在前台
         */
        public static boolean isChanzaiActivityForeground() {
            // Looks only at the top entry: an empty stack gives false, and otherwise the result is
            // true unless the top activity is finishing.
            boolean is_foregrand = false;
            if (activityList.size() == 0) {
                is_foregrand = false;
            } else {
                Activity tempA = activityList.get(activityList.size() - 1);
                boolean finishing = tempA.isFinishing();

                ULog.d("activityhelper", "finishing:" + finishing);
                ULog.d("activityhelper", "isChanzaiActivityForeground:" + !finishing);
                is_foregrand = !finishing;
            }

            return is_foregrand;
        }

        /**
         * 某个class在不在堆栈里
         */
        public static boolean contains(Class<?> cs) {
            // Compares exact runtime classes with equals, so an instance of a subclass does not
            // match, and null entries are skipped.
            boolean if_contains = false;
            for (int i = 0; i < activityList.size(); i++) {
                Activity tempA = activityList.get(i);
                if (tempA != null) {
                    if (tempA.getClass().equals(cs)) {
                        if_contains = true;
                        break;
                    }
                }
            }
            return if_contains;
        }

        /**
         * find an activity instance
         */
        public static List<Activity> get(Class cs) {
            // The loop breaks on the first match, so the returned list holds at most one activity,
            // the lowest matching instance in the stack. It is empty when there is no match.
            List<Activity> acs = new ArrayList<Activity>();
            Activity activity;
            for (int i = 0; i < activityList.size(); i++) {
                activity = activityList.get(i);
                if (activity != null) {
                    if (activity.getClass().equals(cs)) {
                        acs.add(activity);
                        break;
                    }
                }
            }
            return acs;
        }

        /**
         * 移除栈顶元素。
         */
        public static void poll() {
            // Goes through remove(Activity), so the top activity is finished as well as removed
            // from the stack.
            int size = activityList.size();
            if (size > 0) {
                remove(activityList.get(size - 1));
            }
        }

        /**
         * 栈大小。
         */
        public static int getStackSize() {

            int len = activityList.size();

            System.out.println("Tools.activityhelper.getStackSize() : " + len);

            return len;
        }

        /**
         * 删除一个类的实例
         */
        public static void remove(Class<?> cs) {
            // Collects the matching indices in ascending order, then removes from the highest
            // index down. Removing the lower index first would shift the others: with matches at 1
            // and 3, removing 1 first would move the second match to 2. Calling intValue picks
            // List.remove(int), which removes by index, rather than remove(Object).
            List<Integer> waitRemoveAc_list = new ArrayList<Integer>();
            for (int i = 0; i < activityList.size(); i++) {
                Activity tempA = activityList.get(i);
                if (tempA != null) {
                    if (tempA.getClass().equals(cs)) {
                        waitRemoveAc_list.add(i);
                    }
                }
            }
            if (waitRemoveAc_list.size() > 0) {
                for (int i = waitRemoveAc_list.size() - 1; i >= 0; i--) {
                    activityList.remove(waitRemoveAc_list.get(i).intValue()).finish();
                }
            }

        }

        /**
         * remove an activity instance
         */
        public static boolean remove(Activity activity) {
            // Finishes the activity even when it was not in the stack, and returns whether it was
            // found. Only the first occurrence is removed if the activity was added twice.
            boolean result = activityList.remove(activity);
            activity.finish();
            return result;
        }

        /**
         * add an activity instance
         */
        public static void add(Activity activity) {
            try {
                // No duplicate check is made, so adding the same instance twice leaves two
                // entries.
                activityList.add(activity);
            } catch (Exception e) {
                // ignore
            }
        }

        /**
         * judge if the activity instance is in stack
         */
        public static boolean has(Activity activity) {
            return activityList.contains(activity);
        }

        /**
         * clear the stack but the main page
         */
        public static void clearAllBut(Activity main) {
            // indexOf returns -1 when main is absent, so the "+1 > 0" test means main is present.
            // Every other entry is finished from the top down, and main is put back alone without
            // being finished. Main therefore ends up as the only entry even if it was not in the
            // stack before.
            int format_ac_index = activityList.indexOf(main);

            if (format_ac_index + 1 > 0) {
                // delete main
                activityList.remove(main);
            }
            for (int i = activityList.size() - 1; i >= 0; i--) {
                activityList.remove(i).finish();
            }
            // add main
            activityList.add(main);
        }

        /**
         * 精确地清除两个activity中间的-
         */
        public static boolean clearBetween(Class<?> fat_cs, Class<?> desAct_cs) {
            // Finds the lowest fat_cs instance and the highest desAct_cs instance, and finishes
            // everything strictly between them from the top down. For example, with [A,B,C,D], fat
            // A and target D, this gives to=0 and from=3, removes C then B, and leaves [A,D].
            boolean if_clear = false;
            int size = activityList.size();

            int to = 0;
            for (int i = 0; i < size; i++) {
                Activity tempA = activityList.get(i);
                if (tempA != null) {
                    Class<?> tempA_cs = tempA.getClass();
                    if (tempA_cs.equals(fat_cs)) {
                        to = i;
                        break;
                    }
                }
            }
            // Both indices default to 0. An absent desAct_cs therefore clears nothing, while an
            // absent fat_cs lets clearing reach down to index 1.
            int from = 0;
            for (int i = size - 1; i >= 0; i--) {
                Activity tempA = activityList.get(i);
                if (tempA != null) {
                    Class<?> tempA_cs = tempA.getClass();
                    if (tempA_cs.equals(desAct_cs)) {
                        from = i;
                        break;
                    }
                }
            }
            // 自顶向下清除
            if (from > to) {
                for (int i = from - 1; i > to; i--) {
                    activityList.remove(i).finish();
                    if_clear = true;
                }
            }

            return if_clear;
        }

        /**
         * 清除第一个actcs实例之后的所有activity，若actcs不存在则只保留栈底
         * 
         * @return true有清除
         */

        public static boolean clearAfter(Class<?> actcs) {
            // Takes the first instance of actcs and finishes everything above it from the top
            // down. For example, [A,B,C,B] with actcs B keeps [A,B]. If actcs is absent the index
            // stays 0, so only the bottom entry survives. Unlike contains, this loop does not skip
            // null entries.
            boolean if_clear = false;
            int size = activityList.size();

            int format_ac_index = 0;
            for (int i = 0; i < size; i++) {
                Activity tempA = activityList.get(i);
                if (tempA.getClass().equals(actcs)) {
                    format_ac_index = i;
                    break;
                }
            }

            // clear activity behind main
            for (int i = size - 1; i > format_ac_index; i--) {
                activityList.remove(i).finish();

                if_clear = true;
            }

            return if_clear;

        }

        /**
         * clear stack after the specific activity instance
         */
        public static void clearAfter(Activity activity) {
            // Unlike the Class overload, an activity that is not in the stack gives -1, and
            // nothing is cleared.
            int format_ac_index = activityList.indexOf(activity);
            int al_size = activityList.size();
            // judge if the activity instance is in stack
            if (format_ac_index < al_size && format_ac_index + 1 != 0) {

                // remove from the top down so indices stay valid
                for (int i = al_size - 1; i > format_ac_index; i--) {
                    try {
                        // The entry is removed before finish is called, so an exception from
                        // finish still leaves it out of the stack.
                        activityList.remove(i).finish();
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        }

        /**
         * clear stack before the specific activity instance
         */
        public static void clearBefore(Activity activity) {
            System.out.println("Tools.activityhelper.cleartop() : " + activityList.size());
            // Finishes every entry below the given activity, walking from just under it down to 0,
            // so the activity ends at index 0. Removing at decreasing indices never shifts the
            // entries still to be visited. An absent activity gives -1, and nothing is removed.
            int format_ac_index = activityList.indexOf(activity);
            if (format_ac_index + 1 != 0) {
                for (int i = format_ac_index - 1; i >= 0; i--) {
                    try {
                        activityList.remove(i).finish();
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        }

        /**
         * clear all and then exit
         */
        public static void exit() {
            // Every entry is finished first, and only then is the whole list emptied.
            for (Activity activity : activityList) {
                activity.finish();
            }
            activityList.clear();
        }

        /**
         * 同一个类最多保留acCountMax个实例，多余的从最后一个实例之前开始清除
         */
        public static void storeThis(Activity activity, int acCountMax) {
            // Counts every instance of the same exact class, including this one. If there are more
            // than acCountMax, it removes the surplus, scanning downward from just below this
            // instance's last position, so the instances nearest to it go first. For example,
            // [A1,X,A2,A3] with A3 and a maximum of 2 has a surplus of 1, and removing A2 leaves
            // [A1,X,A3]. If the instance is not in the stack, s becomes -2, and nothing is
            // removed.
            int ac_countList_ThisOne = 0;
            int size = activityList.size();
            for (int i = 0; i < size; i++) {
                if (activityList.get(i).getClass() == activity.getClass()) {
                    ac_countList_ThisOne++;
                }
            }
            int to_remove_time = ac_countList_ThisOne - acCountMax;
            // clear activity before last activity instance
            if (ac_countList_ThisOne > acCountMax) {
                int s = activityList.lastIndexOf(activity) - 1;
                for (int i = s; i >= 0; i--) {
                    if (activityList.get(i).getClass() == activity.getClass()
                            && to_remove_time > 0) {
                        try {
                            activityList.remove(i).finish();
                            to_remove_time--;
                        } catch (Exception e) {
                            // ignore
                        }

                    }
                }
            }
        }
    }

    public static final class ui {
        public static Integer screenwidth = 480;
        public static Integer screenHeight = 800;

        public static int dip2px(Context context, float dpValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds positive results half up. For example, 3 dp at
            // density 1.5 gives 4.5 + 0.5, which is 5 px.
            return (int) (dpValue * scale + 0.5f);
        }

        /**
         * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
         */
        public static int px2dip(Context context, float pxValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            // For example, 5 px at density 1.5 is 3.33, plus 0.5 gives 3.83, which truncates to 3
            // dp.
            return (int) (pxValue / scale + 0.5f);
        }

        /**
         * 根据手机的分辨率从 sp(文字) 的单位 转成为 px(像素)
         */
        public static float sp2px(Context context, float spValue) {
            // scaledDensity includes the user's font scale. The int cast means the float result is
            // always a whole number: 14 sp at a scaledDensity of 2.0 gives 28.0.
            return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
        }

        /**
         * 根据手机的分辨率从 px(像素) 的单位 转成为 sp(文字)
         */
        public static float px2sp(Context context, float pxValue) {
            return (int) (pxValue / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
        }

        public static void fitViewByWidth(Context context, View view, double widthPercent,
                double heightPercent, double scalePrecent) {
            // Returns without changing the view if any of the three values is 0, which also keeps
            // the division below from being by zero.
            if (widthPercent == 0 || heightPercent == 0 || scalePrecent == 0) {
                return;
            }

            // Both sides are derived from the screen width alone, which keeps the aspect ratio
            // fixed. For example, a width of 1080 with scalePrecent 100 gives a base of 10.8, so
            // widthPercent 50 becomes 540 px and heightPercent 25 becomes 270 px.
            double base_scale = context.getResources().getDisplayMetrics().widthPixels
                    / scalePrecent;
            int vh = (int) (heightPercent * base_scale);
            int vw = (int) (widthPercent * base_scale);
            ViewGroup.LayoutParams vl = view.getLayoutParams();
            if (vl == null) {
                vl = new ViewGroup.LayoutParams(vw, vh);
            } else {
                vl.height = vh;
                vl.width = vw;
            }
            view.setLayoutParams(vl);
        }

        public static void fitViewHeight(Context context, View view, int height) {
            ViewGroup.LayoutParams vl = view.getLayoutParams();
            if (vl == null) {
                // When the view has no layout params yet, the new params use the height for both
                // dimensions, so the view becomes square. Otherwise the existing width is kept.
                vl = new ViewGroup.LayoutParams(height, height);
            } else {
                int vw = vl.width;
                vl.height = height;
                vl.width = vw;
            }
            view.setLayoutParams(vl);
        }

        public static int fitPixels(Context context, int pixels, double precentbyscreenwidth) {
            // Scales a value laid out for a reference width to this screen. For example, a screen
            // width of 720 with a divisor of 360 gives a factor of 2, so 10 becomes 20.
            int widthPx = context.getResources().getDisplayMetrics().widthPixels;// screen_w
            double screen_width = widthPx / precentbyscreenwidth;
            int dst_pixels = (int) (pixels * screen_width);
            return dst_pixels;
        }

        public static int fitPixelsByHeight(Context context, int pixels,
                double precentbyscreenwidth) {
            // Same calculation as fitPixels, but despite the parameter's name the divisor is
            // applied to the screen height.
            int heightPx = context.getResources().getDisplayMetrics().heightPixels;// screen_h
            double screen_height = heightPx / precentbyscreenwidth;
            int dst_pixels = (int) (pixels * screen_height);
            return dst_pixels;
        }
    }

}
