package com.quanetor.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * MD5 of files.
 */
public class MD5Utils {

    /**
     * MD5 of the content of the file at filePath, as hex text (Tools.MD5.toMd5): files with the same
     * content get the same key. Null when the file cannot be read.
     */
    public static String encodeFileHexStr(String filePath) {
        if (filePath == null) {
            return null;
        }
        File file = new File(filePath);
        if (!file.isFile()) {
            return null;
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
            if (off < data.length) {
                byte[] shorter = new byte[off];
                System.arraycopy(data, 0, shorter, 0, off);
                data = shorter;
            }
            return Tools.MD5.toMd5(data);
        } catch (IOException e) {
            ULog.w("MD5Utils", "encodeFileHexStr " + filePath, e);
            return null;
        } finally {
            Closer.close(in);
        }
    }
}
