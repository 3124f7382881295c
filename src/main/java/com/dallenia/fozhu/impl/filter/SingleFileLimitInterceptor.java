package com.dallenia.fozhu.impl.filter;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Toast;

import com.imnjh.imagepicker.FileChooseInterceptor;
import com.imnjh.imagepicker.PickerAction;

import java.io.File;
import java.util.ArrayList;

/**
 * Keeps the picker open while a chosen picture is larger than MAX_FILE_SIZE, so that each picture
 * a post uploads stays within the limit.
 */
public class SingleFileLimitInterceptor implements FileChooseInterceptor {

    /**
     * 5 MB per picture.
     */
    private static final long MAX_FILE_SIZE = 5 * 1024 * 1024;

    public SingleFileLimitInterceptor() {
    }

    /**
     * A cancelled pick passes; a confirmed one passes only when no chosen file is over the limit.
     */
    @Override
    public boolean onFileChosen(Context context, ArrayList<String> selectedPic, boolean original, int resultCode,
                                PickerAction action) {
        if (resultCode != Activity.RESULT_OK || selectedPic == null) {
            return true;
        }
        for (String path : selectedPic) {
            if (new File(path).length() > MAX_FILE_SIZE) {
                Toast.makeText(context, "单张图片不能超过5M，请重新选择", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<SingleFileLimitInterceptor> CREATOR =
            new Parcelable.Creator<SingleFileLimitInterceptor>() {
                @Override
                public SingleFileLimitInterceptor createFromParcel(Parcel source) {
                    return new SingleFileLimitInterceptor();
                }

                @Override
                public SingleFileLimitInterceptor[] newArray(int size) {
                    return new SingleFileLimitInterceptor[size];
                }
            };
}
