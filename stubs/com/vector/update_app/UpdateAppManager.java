/* Stand-in for Vector's UpdateAppManager (com.vector.update_app), partly called under shrunk names (a_2 and its builder
   a_3 are the same types under those names). update (c()) asks the app's own HttpManager for the update JSON; when it
   says "Yes" it offers the new version in a dialog, downloads the apk through the HttpManager with a progress dialog and
   hands the file to the package installer. Otherwise nothing is shown. */
package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The builder's j() checks that all three settings are present, and the constructor copies them.
 * c() sends the app's version name to the update URL. The reply is handed to onUpdateJson on the
 * UI thread, which builds the offer dialog. Accepting the offer calls download(), where the
 * HttpManager's file callbacks drive a progress dialog until the installer is started or a failure
 * toast is shown.
 */
public class UpdateAppManager {

    private final Activity mActivity;
    private final HttpManager mHttpManager;
    private final String mUpdateUrl;

    protected UpdateAppManager(Builder builder) {
        mActivity = builder.mActivity;
        mHttpManager = builder.mHttpManager;
        mUpdateUrl = builder.mUpdateUrl;
    }

    /** update */
    public void c() {
        Map<String, String> params = new HashMap<>();
        try {
            PackageInfo info = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            params.put("version", info.versionName);
        } catch (Exception e) {
            // no version name to send
        }
        mHttpManager.asyncGet(mUpdateUrl, params, new HttpManager.Callback() {
            @Override
            public void onResponse(final String result) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onUpdateJson(result);
                    }
                });
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    private void onUpdateJson(String result) {
        final JSONObject json;
        try {
            json = new JSONObject(result);
        } catch (Exception e) {
            return;
        }
        if (!"Yes".equals(json.optString("update")) || mActivity.isFinishing()) {
            return;
        }
        String size = json.optString("target_size");
        try {
            size = Formatter.formatFileSize(mActivity, Long.parseLong(size));
        } catch (NumberFormatException e) {
            // shown as given
        }
        StringBuilder message = new StringBuilder();
        if (!TextUtils.isEmpty(size)) {
            message.append("新版本大小：").append(size).append("\n\n");
        }
        message.append(json.optString("update_log"));
        boolean constraint = json.optBoolean("constraint", false);
        final String apkUrl = json.optString("apk_file_url");
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity)
                .setTitle("是否升级到" + json.optString("new_version") + "版本？")
                .setMessage(message.toString())
                .setCancelable(!constraint)
                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        download(apkUrl);
                    }
                });
        if (!constraint) {
            dialog.setNegativeButton("取消", null);
        }
        dialog.show();
    }

    private void download(String apkUrl) {
        File dir = mActivity.getExternalCacheDir();
        if (dir == null) {
            dir = mActivity.getCacheDir();
        }
        String apkName = Uri.parse(apkUrl).getLastPathSegment();
        if (TextUtils.isEmpty(apkName)) {
            apkName = mActivity.getPackageName() + ".apk";
        } else if (!apkName.endsWith(".apk")) {
            apkName = apkName + ".apk";
        }
        final ProgressDialog progress = new ProgressDialog(mActivity);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setTitle("正在下载");
        progress.setMax(100);
        progress.setCancelable(false);
        mHttpManager.download(apkUrl, new File(dir, "update_app").getAbsolutePath(), apkName,
                new HttpManager.FileCallback() {
                    @Override
                    public void onBefore() {
                        if (!mActivity.isFinishing()) {
                            progress.show();
                        }
                    }

                    @Override
                    public void onProgress(float fraction, long total) {
                        progress.setProgress(Math.round(fraction * 100));
                    }

                    @Override
                    public void onResponse(File file) {
                        progress.dismiss();
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(install);
                    }

                    @Override
                    public void onError(String error) {
                        progress.dismiss();
                        Toast.makeText(mActivity, "下载失败：" + error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public static class Builder {
        private Activity mActivity;
        private HttpManager mHttpManager;
        private String mUpdateUrl;

        public Builder setActivity(Activity activity) {
            mActivity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            mHttpManager = httpManager;
            return this;
        }

        /** setUpdateUrl */
        public Builder c(String updateUrl) {
            mUpdateUrl = updateUrl;
            return this;
        }

        /** build */
        public UpdateAppManager j() {
            check();
            return new UpdateAppManager(this);
        }

        protected void check() {
            if (mActivity == null || mHttpManager == null || TextUtils.isEmpty(mUpdateUrl)) {
                throw new NullPointerException("activity, http manager and update url must be set");
            }
        }
    }
}
