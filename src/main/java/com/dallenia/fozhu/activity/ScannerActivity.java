/*
 * Shows a camera scanner: on create it builds a capture fragment, attaches the result callback and
 * places it in the container, and tapping a row toggles the flash, with the state kept in the
 * static isOpen flag. A decoded result is reported with the user id to ScannerSTManager and opened
 * in the common browser through JumpUtil, while a failed decode shows a toast. Permission results
 * are passed on to the permission library. cameraTask either rebuilds the scanner when the camera
 * permission is held or requests it, and on denial a dialog offering the settings page can be
 * shown.
 */
package com.dallenia.fozhu.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.CustomToast;
import com.uuzuche.lib_zxing.activity.a_2;
import com.dallenia.basic.CommProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.report.ScannerSTManager;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.b;

/**
 *
 * 扫描二维码 Activity
 *
 */

public class ScannerActivity extends TitleBarActivity implements b.a_2 {
    public static final int REQUEST_CAMERA_PERM = 101;
    private a_2 captureFragment;
    /**
     * Static. It is reset to false whenever a new capture fragment, and so a new camera with the
     * flash off, is set up.
     */
    public static boolean isOpen = false;


    @Override
    protected int setLayoutId() {
        return R.layout.activity_scanner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The permission lookup is only logged; the scanner is set up below whatever it returns.
        PackageManager pm = getPackageManager();
        int permissionGranted = pm.checkPermission(Manifest.permission.CAMERA, getPackageName());
        ULog.d("ScannerActivity", "permissionDenied:" + PackageManager.PERMISSION_DENIED);
        ULog.d("ScannerActivity", "permissionGranted:" + PackageManager.PERMISSION_GRANTED);
        ULog.d("ScannerActivity", "checkPermission:" + permissionGranted);
        refreshPermission();

    }


    /**
     * 相机扫描二维码的扫描回调
     */
    com.uuzuche.lib_zxing.activity.b.a_2 analyzeCallback = new com.uuzuche.lib_zxing.activity.b.a_2() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            // Each decoded result is reported in real time with the current user id before the
            // browser is opened.
            CommProto.ScannerReport.Builder builder = CommProto.ScannerReport.newBuilder();
            builder.setUserId(AccountManager.getInstance().getUserId());
            builder.setRes(result);
            ScannerSTManager.getInstance().reportRealTime(builder.build());

            // The raw decoded text is passed on as the target as it stands.
            JumpUtil.jumpCommonBrowser(ScannerActivity.this, result);
        }

        @Override
        public void onAnalyzeFailed() {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            resultIntent.putExtras(bundle);

            CustomToast customToast = CustomToast.makeText(ScannerActivity.this, R.drawable.common_alert_icon, "解析失败", Toast.LENGTH_SHORT);
            customToast.show();
        }
    };


    /**
     * Builds a new capture fragment each time it runs, from onCreate and again from cameraTask
     * once the permission is held.
     */
    private void refreshPermission() {
        /**
         * 执行扫面Fragment的初始化操作
         */
        captureFragment = new a_2();
        isOpen = false;
        com.uuzuche.lib_zxing.activity.b.a(captureFragment, R.layout.my_camera);

        /**
         * 替换我们的扫描控件
         */
        captureFragment.a(analyzeCallback);
        // replace() drops any earlier fragment in R.id.fl_my_container, so repeated calls leave a
        // single scanner.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();

    }

    @Override
    protected void initView() {
        super.initView();
        LinearLayout flash = (LinearLayout) findViewById(R.id.linear1);
        flash.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Each tap flips the state; isOpen records the state last requested, so the first
                // tap sets it true and the second sets it back to false.
                if (!isOpen) {
                    com.uuzuche.lib_zxing.activity.b.a(true);
                    isOpen = true;
                } else {
                    com.uuzuche.lib_zxing.activity.b.a(false);
                    isOpen = false;
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions handles the request result.
        b.a(requestCode, permissions, grantResults, this);
    }

    // 提前定义好在使用@AfterPermissionGranted需要定一个常量
    @AfterPermissionGranted(REQUEST_CAMERA_PERM)
    public void cameraTask(int phoneTask) {
        String[] perms = {Manifest.permission.CAMERA};

        if (b.a(this, perms)) {
            // 权限匹配成功
            refreshPermission();
        } else {
            // 权限匹配失败
            b.a(this, "需要请求camera权限", REQUEST_CAMERA_PERM, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only shows a toast; this method does not rebuild the scanner.
        Toast.makeText(this, "执行onPermissionsGranted()...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(this, "执行onPermissionsDenied()...", Toast.LENGTH_SHORT).show();
        if (b.a(this, perms)) {
            new pub.devrel.easypermissions.a_2.a_3(this, "当前App需要申请camera权限,需要打开设置页面么?")
                    .a("权限申请")
                    .b("确认")
                    .a("取消", null)
                    .a(REQUEST_CAMERA_PERM)
                    .a()
                    .a();
        }
    }

    /**
     * 判断摄像头是否可以用，false则为不能使用
     * 调用该方法需要相机权限。
     */
    public static boolean cameraIsCanUse() {
        // Starts as true; only an exception while opening or configuring the camera makes it
        // false.
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            // Reading and writing back the unchanged parameters makes the check fail if either
            // call throws, not only if the open fails.
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        // The camera is released whenever it was opened, even when the parameter calls failed.
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
                // A failing release is printed, and the result found earlier is still returned.
                return isCanUse;
            }
        }
        return isCanUse;
    }


}
