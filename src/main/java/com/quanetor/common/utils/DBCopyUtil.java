/*
 * Copies a database file bundled under assets to the app's database path under the same name, in 1
 * KB chunks.
 */
package com.quanetor.common.utils;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *  从assets拷贝数据库文件到data目录
 */
public class DBCopyUtil {


    /**
     * 拷贝assets下数据库到/data/data/packname/databases下
     */
    public static void copyDataBaseFromAssets(Context context, String DB_NAME) {
        // Any existing file at this path is overwritten on every call. Errors are only printed, and
        // a partly written file is removed.
        File destFile = context.getApplicationContext().getDatabasePath(DB_NAME);

            // The databases directory may not exist yet; without it the FileOutputStream
            // constructor would fail.
            File filesFolder = new File(destFile.getParent());
            if (!filesFolder.exists()) {
                filesFolder.mkdirs();
            }
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = context.getAssets().open(DB_NAME);
                fos = new FileOutputStream(destFile.getPath());
                byte[] buffer = new byte[1024];
                int count = -1;
                while ((count = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                }
                fos.flush();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                // fos is set only once the destination was opened, and so truncated; an asset that
                // can't be opened leaves any existing file untouched.
                if (fos != null) {
                    destFile.delete();
                }
            } finally {
                // Each stream is closed on its own, so a failure closing the input still lets the
                // output close.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
    }
}
