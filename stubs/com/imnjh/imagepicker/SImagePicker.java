/* Stand-in for SImagePicker (com.imnjh.imagepicker.SImagePicker): opens the picture picker
 * (activity.PhotoPickerActivity) for a result; the chosen paths come back in the result intent
 * under "EXTRA_RESULT_SELECTION", the "original" box under "EXTRA_RESULT_ORIGINAL".
 * Static a(Activity) = from, static a(PickerConfig) = init; a(int) = maxCount, b(int) = rowCount,
 * c(int) = pickMode, d(int) = pickText, a(FileChooseInterceptor) = fileInterceptor,
 * a(boolean) = showCamera, e(int) = forResult. */
package com.imnjh.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.imnjh.imagepicker.activity.PhotoPickerActivity;

public class SImagePicker {

    public static final int MODE_IMAGE = 1;
    public static final int MODE_AVATAR = 2;

    private static e sPickerConfig;

    private final Activity mActivity;
    private int mMaxCount = 1;
    private int mRowCount = 4;
    private int mPickMode = MODE_IMAGE;
    private int mPickRes;
    private FileChooseInterceptor mInterceptor;

    private SImagePicker(Activity activity) {
        mActivity = activity;
    }

    public static SImagePicker a(Activity activity) {
        return new SImagePicker(activity);
    }

    public static void a(e config) {
        sPickerConfig = config;
    }

    public static e getPickerConfig() {
        if (sPickerConfig == null) {
            throw new IllegalArgumentException("you must call init() first");
        }
        return sPickerConfig;
    }

    public SImagePicker a(int maxCount) {
        mMaxCount = maxCount;
        return this;
    }

    public SImagePicker b(int rowCount) {
        mRowCount = rowCount;
        return this;
    }

    /** MODE_IMAGE: several pictures; MODE_AVATAR: one picture, returned when tapped. */
    public SImagePicker c(int pickMode) {
        mPickMode = pickMode;
        return this;
    }

    /** The string resource of the confirm button. */
    public SImagePicker d(int pickRes) {
        mPickRes = pickRes;
        return this;
    }

    public SImagePicker a(FileChooseInterceptor interceptor) {
        mInterceptor = interceptor;
        return this;
    }

    /** showCamera: a tile for taking a photo. The camera is a device this stand-in has not, so the
     *  picker offers none (the app asks for none). */
    public SImagePicker a(boolean showCamera) {
        return this;
    }

    public void e(int requestCode) {
        getPickerConfig();
        Intent intent = new Intent(mActivity, PhotoPickerActivity.class);
        intent.putExtra(PhotoPickerActivity.PARAM_MAX_COUNT, mMaxCount);
        intent.putExtra(PhotoPickerActivity.PARAM_ROW_COUNT, mRowCount);
        intent.putExtra(PhotoPickerActivity.PARAM_MODE, mPickMode);
        intent.putExtra(PhotoPickerActivity.PARAM_CUSTOM_PICK_TEXT_RES, mPickRes);
        intent.putExtra(PhotoPickerActivity.PARAM_FILE_CHOOSE_INTERCEPTOR, mInterceptor);
        mActivity.startActivityForResult(intent, requestCode);
    }
}
