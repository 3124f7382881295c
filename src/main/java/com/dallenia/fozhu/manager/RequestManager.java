/*
 * Lazily builds three process-wide Volley request queues, each created on first use inside a
 * synchronized static getter so one of each exists. The general and image queues use Volley's
 * default setup with the application context; the upload queue uses a MultipartClientStack and
 * UPLOAD_THREAD_POOL_SIZE as its thread pool size.
 */
package com.dallenia.fozhu.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.a_2;

import com.quanetor.common.volley.RequestQueue;
import com.quanetor.common.volley.toolbox.Volley;
import com.quanetor.common.volley.toolbox.multipart.MultipartClientStack;
import com.dallenia.fozhu.app.BaseApplication;

public class RequestManager {

    private final static int UPLOAD_THREAD_POOL_SIZE = 1;

    private static String YUA;

    private static RequestQueue mRequestQueue;

    private static RequestQueue mUploadQueue;

    private static RequestQueue mImageQueue;

    private RequestManager() {
    }

    public static synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(BaseApplication.getApplication());
        return mRequestQueue;
    }

    public static synchronized RequestQueue getUploadRequestQueue() {
        if (mUploadQueue == null) {
            Context context = BaseApplication.getApplication();
            // Fallback user agent if the package lookup fails; otherwise it becomes
            // "<package>/<versionCode>", e.g. "<package>/42" for versionCode 42.
            String userAgent = "volley/upload";
            try {
                String packageName = context.getPackageName();
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                userAgent = packageName + "/" + info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // Ignored.
            }
            mUploadQueue = Volley.newRequestQueue(context, new MultipartClientStack(a_2.a(userAgent)), UPLOAD_THREAD_POOL_SIZE);
        }
        return mUploadQueue;
    }

    public static synchronized RequestQueue getImageRequestQueue() {
        if (mImageQueue == null) mImageQueue = Volley.newRequestQueue(BaseApplication.getApplication());
        return mImageQueue;
    }
}
