/* Stand-in for ImageLoader of SImagePicker (com.imnjh.imagepicker.ImageLoader, shrunk to
 * com.imnjh.imagepicker.b_2): how the picker makes its picture views and loads pictures into them
 * (the app gives a Glide one). */
package com.imnjh.imagepicker;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface b_2 {

    void bindImage(ImageView imageView, Uri uri, int width, int height);

    void bindImage(ImageView imageView, Uri uri);

    ImageView createImageView(Context context);

    ImageView createFakeImageView(Context context);
}
