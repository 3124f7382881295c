/*
 * Loads images into views and makes image views for a picker. Both bindImage forms start a call
 * chain on g_2.b with the application context and the uri, and end by handing it the target
 * ImageView; the four-argument form also passes width and height into that chain. createImageView
 * returns a center-cropping ImageView, while createFakeImageView returns a plain one.
 */
package com.dallenia.fozhu.impl;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.g_2;
import com.imnjh.imagepicker.b_2;
import com.dallenia.fozhu.app.BaseApplication;

public class GlideImageLoader implements b_2 {

    @Override
    public void bindImage(ImageView imageView, Uri uri, int width, int height) {
        g_2.b(BaseApplication.getContext())
                .a(uri)
                .a(width, height)
                .d()
                .a(imageView);
    }

    @Override
    public void bindImage(ImageView imageView, Uri uri) {
        g_2.b(BaseApplication.getContext())
                .a(uri)
                .d()
                .a(imageView);
    }

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public ImageView createFakeImageView(Context context) {
        return new ImageView(context);
    }
}
