/* Stand-in for Qiniu's UploadManager (com.qiniu.android.storage, qiniu-android-sdk 7.3). The SDK sends to Qiniu's own upload hosts,
   found from the token, and the app's `new UploadManager()` cannot point it anywhere else; this one sends every upload to the storage
   service's stand-in at <server>/upload instead (the server stand-in's URL, system property standin.server.url,
   default http://localhost:8380/), as Qiniu's form upload: a multipart/form-data POST with the fields
   "token", "key" (when one is given), the "x:" variables and "file", whose JSON answer ({"key":..., "hash":...}) and X-Reqid / X-Via
   headers make the ResponseInfo. put() sends on a worker thread and completes on the main thread, syncPut() sends on the calling
   thread. */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.utils.AsyncRun;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class UploadManager {

    static final String UPLOAD_URL = System.getProperty("standin.server.url", "http://localhost:8380/") + "upload";

    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int RESPONSE_TIMEOUT = 60 * 1000;
    private static final int CHUNK = 32 * 1024;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "qiniu-upload");
        t.setDaemon(true);
        return t;
    });

    public UploadManager() {
    }

    /** Uploads the file at filePath under key in the background; complete hears the outcome on the main thread. */
    public void put(String filePath, final String key, final String token, final UpCompletionHandler complete,
                    final UploadOptions options) {
        final File file = new File(filePath);
        EXECUTOR.execute(() -> {
            final ResponseInfo info = upload(file, key, token, options);
            AsyncRun.runInMain(() -> complete.complete(key, info, info.response));
        });
    }

    /** Uploads the file under key (null: the service picks it, and answers it) and waits for the outcome. */
    public ResponseInfo syncPut(File file, String key, String token, UploadOptions options) {
        return upload(file, key, token, options);
    }

    private static ResponseInfo upload(File file, String key, String token, UploadOptions options) {
        long start = System.currentTimeMillis();
        UploadOptions opts = options != null ? options : new UploadOptions(null, null, false, null, null);
        if (opts.isCancelled()) {
            return failure(ResponseInfo.Cancelled, "cancelled by user", start);
        }
        if (!file.isFile()) {
            return failure(ResponseInfo.FileError, "no such file: " + file, start);
        }
        String boundary = "----qiniu" + UUID.randomUUID().toString().replace("-", "");
        StringBuilder head = new StringBuilder();
        field(head, boundary, "token", token == null ? "" : token);
        if (key != null) {
            field(head, boundary, "key", key);
        }
        for (Map.Entry<String, String> e : opts.params.entrySet()) {
            field(head, boundary, e.getKey(), e.getValue());
        }
        head.append("--").append(boundary).append("\r\n")
                .append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(file.getName()).append("\"\r\n")
                .append("Content-Type: ").append(opts.mimeType).append("\r\n\r\n");
        byte[] headBytes = head.toString().getBytes(StandardCharsets.UTF_8);
        byte[] tailBytes = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        long fileSize = file.length();

        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(RESPONSE_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setFixedLengthStreamingMode(headBytes.length + fileSize + tailBytes.length);
            try (OutputStream out = conn.getOutputStream(); InputStream in = new FileInputStream(file)) {
                out.write(headBytes);
                byte[] buf = new byte[CHUNK];
                long sent = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (opts.isCancelled()) {
                        return failure(ResponseInfo.Cancelled, "cancelled by user", start);
                    }
                    out.write(buf, 0, n);
                    sent += n;
                    if (opts.progressHandler != null && fileSize > 0) {
                        opts.progressHandler.progress(key, (double) sent / fileSize);
                    }
                }
                out.write(tailBytes);
            }
            int status = conn.getResponseCode();
            InputStream body = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = body == null ? "" : read(body);
            JSONObject json = null;
            try {
                json = text.isEmpty() ? null : new JSONObject(text);
            } catch (JSONException e) {
                // Not JSON: the text becomes the error below.
            }
            String error = null;
            if (status != 200) {
                error = json != null ? json.optString("error", text) : text;
            }
            return new ResponseInfo(json, status, conn.getHeaderField("X-Reqid"), conn.getHeaderField("X-Via"),
                    conn.getURL().getHost(), seconds(start), error);
        } catch (IOException e) {
            return failure(ResponseInfo.NetworkError, e.toString(), start);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void field(StringBuilder sb, String boundary, String name, String value) {
        sb.append("--").append(boundary).append("\r\n")
                .append("Content-Disposition: form-data; name=\"").append(name).append("\"\r\n\r\n")
                .append(value).append("\r\n");
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static ResponseInfo failure(int status, String error, long start) {
        return new ResponseInfo(null, status, null, null, null, seconds(start), error);
    }

    private static double seconds(long start) {
        return (System.currentTimeMillis() - start) / 1000.0;
    }
}
