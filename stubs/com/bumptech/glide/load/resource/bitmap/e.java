/* Stand-in for Glide 3's CenterCrop(Context) under its shrunk name
 * (com.bumptech.glide.load.resource.bitmap.e): scales the bitmap to fill the target size and cuts
 * off the overflow in the middle. */
package com.bumptech.glide.load.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.load.f;

public class e implements f<Bitmap> {

    /**
     * The context is ignored in this stub, whereas Glide's CenterCrop takes its bitmap pool from
     * it.
     */
    public e(Context context) {
    }

    @Override
    public Bitmap transform(Bitmap toCrop, int width, int height) {
        if (width <= 0 || height <= 0 || (toCrop.getWidth() == width && toCrop.getHeight() == height)) {
            return toCrop;
        }
        float scale;
        float dx = 0;
        float dy = 0;
        if (toCrop.getWidth() * height > width * toCrop.getHeight()) {
            scale = (float) height / (float) toCrop.getHeight();
            dx = (width - toCrop.getWidth() * scale) * 0.5f;
        } else {
            scale = (float) width / (float) toCrop.getWidth();
            dy = (height - toCrop.getHeight() * scale) * 0.5f;
        }
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(toCrop, m, new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    @Override
    public String getId() {
        return "CenterCrop.com.bumptech.glide.load.resource.bitmap";
    }
}
