/* Stand-in for OkGo's FileCallback (com.lzy.okgo.callback): saves the answer's body as a file (destFileDir/destFileName,
   the name taken from the url when none is given) and reports the download's progress on the main thread. */
package com.lzy.okgo.callback;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Writes the response body to destFileDir under the given name, else the URL's last path segment,
 * else "download", creating the folder as needed; it posts progress to the main thread at most
 * every 300 ms while reading, and once more at the end.
 */
public abstract class FileCallback extends AbsCallback<File> {

    private static final long PROGRESS_INTERVAL_MS = 300;

    private final String mDestFileDir;
    private final String mDestFileName;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public FileCallback(String destFileDir, String destFileName) {
        mDestFileDir = destFileDir;
        mDestFileName = destFileName;
    }

    @Override
    public File convertResponse(HttpURLConnection connection) throws Exception {
        String name = mDestFileName;
        if (TextUtils.isEmpty(name)) {
            name = Uri.parse(connection.getURL().toString()).getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = "download";
        }
        File dir = new File(mDestFileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, name);
        long total = connection.getContentLengthLong();
        long done = 0;
        long lastReport = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                long now = SystemClock.uptimeMillis();
                if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                    lastReport = now;
                    report(done, total);
                }
            }
        }
        report(done, total);
        return file;
    }

    private void report(long done, long total) {
        final Progress progress = new Progress();
        progress.currentSize = done;
        progress.totalSize = total;
        progress.fraction = total > 0 ? (float) done / total : 0f;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(progress);
            }
        });
    }
}
