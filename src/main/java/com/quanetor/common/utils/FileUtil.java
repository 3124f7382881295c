package com.quanetor.common.utils;

import android.content.Context;
import android.os.Environment;

import com.dallenia.fozhu.app.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's storage layout. Everything lives under the app's own folder on external storage
 * (Android/data/&lt;package&gt;/files, no permission needed), or under its internal files folder
 * when there is no writable external storage. The folder getters create the folder and return its
 * path without a trailing separator.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    private static final String DIR_CACHE = "cache";
    private static final String DIR_URLDRAWABLE = "cache/urldrawable";
    private static final String DIR_IMAGE = "image";
    private static final String DIR_IMG = "img";
    private static final String DIR_APK = "apk";
    private static final String DIR_LOG = "log";
    private static final String DIR_MUSIC = "music";
    private static final String SID_FILE = "sid";

    /**
     * True when external storage is mounted and this app's folder there can be written.
     */
    public static boolean isSDCardExistAndCanWrite() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        File dir = BaseApplication.getContext().getExternalFilesDir(null);
        return dir != null && (dir.exists() || dir.mkdirs()) && dir.canWrite();
    }

    private static File getRootDir() {
        Context context = BaseApplication.getContext();
        if (isSDCardExistAndCanWrite()) {
            return context.getExternalFilesDir(null);
        }
        return context.getFilesDir();
    }

    private static String getDir(String name) {
        File dir = new File(getRootDir(), name);
        if (!dir.exists() && !dir.mkdirs()) {
            ULog.w(TAG, "cannot create " + dir);
        }
        return dir.getAbsolutePath();
    }

    /** Disk cache of bitmaps (ImageCacheManager). */
    public static String getCommonCacheDir() {
        return getDir(DIR_CACHE);
    }

    /** Disk cache of URLDrawable downloads. */
    public static String getUrlDrawableCacheDir() {
        return getDir(DIR_URLDRAWABLE);
    }

    /** Photos the user takes or crops (avatars, pet photos). */
    public static String getImagePath() {
        return getDir(DIR_IMAGE);
    }

    /** Downloaded firmware images of the bead device. */
    public static String getImgDir() {
        return getDir(DIR_IMG);
    }

    /** Downloaded app updates. */
    public static String getAPKDir() {
        return getDir(DIR_APK);
    }

    /**
     * Where images saved from the gallery go: the shared DCIM/Camera folder, so that gallery
     * apps find them (the app's own pictures folder when that one cannot be created).
     */
    public static String getCameraDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (dir.exists() || dir.mkdirs()) {
            return dir.getAbsolutePath();
        }
        return getDir(Environment.DIRECTORY_PICTURES);
    }

    /** Log files written by ULog. */
    public static String getLogDir() {
        return getDir(DIR_LOG);
    }

    /** Music files and the player's buffers. */
    public static String getMuscDir() {
        return getDir(DIR_MUSIC);
    }

    /** The file that keeps a copy of the session id (AccountManager). */
    public static String getSidFileName() {
        return new File(BaseApplication.getContext().getFilesDir(), SID_FILE).getAbsolutePath();
    }

    /**
     * Creates the file, and its parent folders, if it does not exist yet. False when it could not
     * be created.
     */
    public static boolean createNewFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            ULog.e(TAG, "createNewFile " + path, e);
            return false;
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteFile(String path) {
        return deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return !file.exists() || file.delete();
    }

    /**
     * The whole file as UTF-8 text; "" when it is missing or cannot be read.
     */
    public static String read(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            ULog.e(TAG, "read " + path, e);
            return "";
        } finally {
            Closer.close(in);
        }
    }

    /**
     * Replaces the file's content with the text (UTF-8); a null text leaves the file empty.
     */
    public static boolean write(String path, String content) {
        createNewFile(path);
        OutputStream out = null;
        try {
            out = new FileOutputStream(path, false);
            if (content != null) {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            }
            out.flush();
            return true;
        } catch (IOException e) {
            ULog.e(TAG, "write " + path, e);
            return false;
        } finally {
            Closer.close(out);
        }
    }
}
