/*
 * Checks for app and device-image upgrades through a SystemEngine, reports the results to one
 * OnUpdateListener, and downloads and launches the chosen update. The constructor registers this
 * object with a new SystemEngine, so results of isUpdate and checkHardwareUpdate come back through
 * the overridden callbacks below. An app config result is passed through a ResponseEngine and
 * returned to the listener as a parsed GetUpgradeConfigRsp, while a hardware result is forwarded
 * as a raw ResponseItem. handleRsp turns a config response into a dialog whose confirm action runs
 * update, which downloads the APK on its own thread and opens the package installer.
 * handleHardwareRsp downloads the image on an RxJava io thread and then opens
 * DeviceUpdateActivity. The listener should be set before a check is started, because callbacks
 * that find mListener null drop their result.
 */
package com.quanetor.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.quanetor.shanzai.R;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.fozhu.activity.DeviceUpdateActivity;
import com.dallenia.fozhu.protocol.ResponseEngine;
import com.dallenia.fozhu.protocol.SystemCallback;
import com.dallenia.fozhu.protocol.SystemEngine;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UpdateUtil extends SystemCallback.Stub implements ResponseEngine.OnResponseListener {
    private static final String TAG = "UpdateUtil";
    /**
     * File name the downloaded APK is saved under inside FileUtil.getAPKDir(); the same name is
     * reused, so each download replaces the previous file.
     */
    public static final String UPDATE_APKNAME = "chanzai.apk";
    /**
     * File name the downloaded device image is saved under inside FileUtil.getImgDir().
     */
    public static final String UPDATE_HARDWARE_NAME = "chanzai.img";
    /**
     * SharedPreferences key holding the version code the user asked not to be reminded about
     * again; written and read only in the LOW branch of handleRsp.
     */
    public static final String mVersionCode = "key-VERSIONCODE";
    public static final String mHardWareVersionCode = "key-mHardWareVersionCode";
    private Context mContext;
    private OnUpdateListener mListener;
    SystemEngine mSystemEngine;

    public UpdateUtil(Context context) {
        mContext = context;
        mSystemEngine = new SystemEngine();
        // Registration is what routes the engine's results back into onGetUpgradeConfigSuccess,
        // onHardwareUpgradeConfigSuccess and onError on this instance.
        mSystemEngine.register(this);

    }

    /**
     * Returns null without opening a connection when external storage is not MEDIA_MOUNTED;
     * otherwise it writes the response body to location2 inside directory location1, overwriting
     * any existing file, and lets network or IO exceptions propagate to the caller.
     */
    public static File getFileFromServer(String path, String location1, String location2) throws Exception {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);

            try {
                File file = new File(location1, location2);
                // Try-with-resources closes the buffered stream, the file stream and the input
                // stream before the file is returned, and the finally block disconnects even when
                // the copy throws.
                try (InputStream is = conn.getInputStream();
                     FileOutputStream fos = new FileOutputStream(file);
                     BufferedInputStream bis = new BufferedInputStream(is)) {
                    // Only len bytes are written per read because the last chunk is usually
                    // partial, e.g. a 2500-byte body is copied as 1024, 1024 and then 452 bytes.
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                }
                return file;
            } finally {
                conn.disconnect();
            }
        } else return null;
    }

    //检查下位机更新
    public void checkHardwareUpdate() {
        // The answer arrives asynchronously in onHardwareUpgradeConfigSuccess, not as a return
        // value.
        mSystemEngine.getHardwareUpgrade();
    }

    /**
     * Holds a single listener, replacing any earlier one; passing null is allowed because every
     * callback checks for null.
     */
    public void setOnUpdateLinstener(OnUpdateListener linstener) {
        mListener = linstener;
    }

    //检查软件更新
    public void isUpdate() {
        // Without a context the later error strings and dialog colours cannot be resolved, so the
        // request is skipped and the failure is reported instead.
        if (mContext == null) {
            if (mListener != null) {
                mListener.onError("context is NULL！");
            }
            return;
        }
        // The result returns via onGetUpgradeConfigSuccess, then ResponseEngine, then
        // onComplete(ByteString).
        mSystemEngine.getUpgradeConfig();

    }

    /**
     * Does nothing when the response says no upgrade is available, and stops silently if storage
     * is not mounted; download failures reach the listener as the update_error string.
     */
    public void handleHardwareRsp(InterfaceProto.GetHardwareUpgradeRsp rsp, final Activity activity) {

        if (!rsp.getCanUpgrade()) {
            return;
        }

        try {
            ULog.d(TAG, "downloadurl:" + rsp.getUpdateUrl());
            // Observable.just emits the URL once and subscribeOn moves the download to the io
            // scheduler; there is no observeOn, so startActivity and the listener's onError run on
            // that background thread.
            Observable.just(rsp.getUpdateUrl())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String url) {
                            try {
                                File file = getFileFromServer(url, FileUtil.getImgDir(), UPDATE_HARDWARE_NAME);
                                if (file == null) {
                                    return;
                                }
                                Intent intent = new Intent();
                                intent.setClass(activity, DeviceUpdateActivity.class);
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                if (mListener != null) {
                                    mListener.onError(mContext.getString(R.string.update_error));
                                }
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    });

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }


    /**
     * Button labels come from the response's button-text list by index, 0 for update, 1 for remind
     * later and 2 for never remind, falling back to the built-in text when the list is shorter;
     * e.g. a two-entry list at LOW level uses both server labels and the default never-remind
     * text. Levels other than FORCE, MIDDLE and LOW build no dialog.
     */
    public void handleRsp(InterfaceProto.GetUpgradeConfigRsp rsp, final Activity activity) {

        if (!rsp.getCanUpgrade()) {
            return;
        }

        String title = rsp.getTitle();
        String content = rsp.getContent();
        final long versionCode = rsp.getVersionCode();
        final String downloadUrl = rsp.getUpdateUrl();

        // The dialog is dismissed right after update starts its thread, so the download continues
        // with no dialog on screen.
        MaterialDialog.SingleButtonCallback positiveCallback = new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                update(downloadUrl);
                dialog.dismiss();
            }
        };

        MaterialDialog.SingleButtonCallback neutralCallback = new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        };


        MaterialDialog.Builder builer = new MaterialDialog.Builder(activity)
                .b(content);
        // FORCE offers only the update label, wired to positiveCallback.
        if (rsp.getLevel() == CommProto.UpgradeLevel.FORCE) {
            String positive = "立即更新";
            if (rsp.getBtnTxtCount() > 0) {
                positive = rsp.getBtnTxt(0);
            }
            builer.c(positive);
            builer.d(mContext.getResources().getColor(R.color.dialog_input_ok));
            builer.a(positiveCallback);
            builer.a(false);
            builer.d();

        } else if (rsp.getLevel() == CommProto.UpgradeLevel.MIDDLE) {
            String positive = "立即更新";
            String neutral = "稍后提醒";
            if (rsp.getBtnTxtCount() > 0) {
                positive = rsp.getBtnTxt(0);
            }

            if (rsp.getBtnTxtCount() > 1) {
                neutral = rsp.getBtnTxt(1);
            }

            builer.c(neutral);
            builer.a(neutralCallback);
            builer.e(positive);
            builer.d(mContext.getResources().getColor(R.color.dialog_input_ok));
            builer.f(mContext.getResources().getColor(R.color.dialog_input_cancel));
            builer.b(positiveCallback);
            builer.d();
        } else if (rsp.getLevel() == CommProto.UpgradeLevel.LOW) {
            MaterialDialog.SingleButtonCallback negativeCallback = new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // Saving this version code makes later responses with the same or a lower
                    // version skip the dialog.
                    SharePrefUtil.putLong(mVersionCode, versionCode);
                    dialog.dismiss();
                }
            };
            String positive = "立即更新";
            String neutral = "稍后提醒";
            String negative = "不再提醒";
            if (rsp.getBtnTxtCount() > 0) {
                positive = rsp.getBtnTxt(0);
            }

            if (rsp.getBtnTxtCount() > 1) {
                neutral = rsp.getBtnTxt(1);
            }

            if (rsp.getBtnTxtCount() > 2) {
                negative = rsp.getBtnTxt(2);
            }
            builer.c(negative);
            builer.a(negativeCallback);
            builer.e(neutral);
            builer.b(neutralCallback);

            builer.d(mContext.getResources().getColor(R.color.dialog_input_ok));
            builer.f(mContext.getResources().getColor(R.color.dialog_input_cancel));
            builer.h(mContext.getResources().getColor(R.color.dialog_input_cancel));

            builer.d(positive);
            builer.c(positiveCallback);

            // The dialog is shown when the server sends no positive version or a newer one than
            // the saved value, which defaults to 0 when nothing is saved; e.g. saved 12: response
            // 12 is hidden, 13 is shown, and 0 is always shown.
            long oldVersionCode = SharePrefUtil.getLong(mVersionCode, 0);
            if (versionCode <= 0 || versionCode > oldVersionCode) {
                builer.d();
            }


        }


    }

    /**
     * Each call starts a new plain thread; any exception during download or install is reported to
     * the listener as the update_error string and its stack trace is printed.
     */
    public void update(final String downloadUrl) {
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = getFileFromServer(downloadUrl, FileUtil.getAPKDir(), UPDATE_APKNAME);
                    installApk(file);
                } catch (Exception e) {
                    if (mListener != null) {
                        mListener.onError(mContext.getString(R.string.update_error));
                    }
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }.start();
    }


    /**
     * ACTION_VIEW with the APK MIME type lets the system package installer open the file; the
     * activity is started from mContext, not from an Activity.
     */
    public void installApk(File file) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }

    @Override
    public void onHardwareUpgradeConfigSuccess(InterfaceProto.ResponseItem item) {
        super.onHardwareUpgradeConfigSuccess(item);
        if (mListener != null) {
            mListener.onComplete(item);
        }
    }

    @Override
    public void onGetUpgradeConfigSuccess(InterfaceProto.ResponseItem item) {
        super.onGetUpgradeConfigSuccess(item);
        // A new ResponseEngine is made for each response with this object as its listener, so its
        // outcome arrives in onComplete or onError here.
        ResponseEngine responseEngine = new ResponseEngine(this);
        responseEngine.response(item);
    }

    @Override
    public void onError(ErrProto.APP_ERROR_CODE code, String msg, ByteString err) {
        if (mListener != null) {
            mListener.onError(msg);
        }
    }

    @Override
    public void onComplete(ByteString rsp) {
        try {
            InterfaceProto.GetUpgradeConfigRsp getUpgradeConfigRsp = InterfaceProto.GetUpgradeConfigRsp.parseFrom(rsp);
            if (mListener != null) {
                mListener.onComplete(getUpgradeConfigRsp);
            }
        } catch (InvalidProtocolBufferException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onGetUpgradeConfigFail(int arg1) {

    }

    /**
     * The two onComplete overloads separate the parsed app-upgrade config from the raw
     * hardware-upgrade item.
     */
    public interface OnUpdateListener {
        void onComplete(InterfaceProto.GetUpgradeConfigRsp rsp);

        void onComplete(InterfaceProto.ResponseItem item);

        void onError(String msg);
    }
}
