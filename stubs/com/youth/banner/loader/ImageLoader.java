/* Stand-in for Banner 1.4's ImageLoader (com.youth.banner.loader.ImageLoader): the app's loader
 * fills each page's ImageView from the page's image path. */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
