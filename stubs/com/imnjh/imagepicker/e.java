/* Stand-in for PickerConfig of SImagePicker (com.imnjh.imagepicker.PickerConfig, shrunk to
 * com.imnjh.imagepicker.e): the app context, the image loader and the toolbar colour, built by
 * e.a_2 (PickerConfig.Builder: a(Context) = setAppContext, a(ImageLoader) = setImageLoader,
 * a(int) = setToolbarColor, a() = build). */
package com.imnjh.imagepicker;

import android.content.Context;

public class e {

    private final Context mAppContext;
    private final b_2 mImageLoader;
    private final int mToolbarColor;

    private e(a_2 builder) {
        mAppContext = builder.mAppContext;
        mImageLoader = builder.mImageLoader;
        mToolbarColor = builder.mToolbarColor;
    }

    public Context getAppContext() {
        return mAppContext;
    }

    public b_2 getImageLoader() {
        return mImageLoader;
    }

    public int getToolbarColor() {
        return mToolbarColor;
    }

    public static class a_2 {
        private Context mAppContext;
        private b_2 mImageLoader;
        private int mToolbarColor;

        public a_2 a(Context context) {
            mAppContext = context.getApplicationContext();
            return this;
        }

        public a_2 a(b_2 imageLoader) {
            mImageLoader = imageLoader;
            return this;
        }

        public a_2 a(int toolbarColor) {
            mToolbarColor = toolbarColor;
            return this;
        }

        public e a() {
            return new e(this);
        }
    }
}
