package com.quanetor.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Crop frame over a PortraitImageview: getBitmap() returns the part of the picture inside the
 * editor's crop region, scaled to the target size.
 */
public class RegionView extends View {

    private final PortraitImageview mImageView;
    private final int mTargetWidth;
    private final int mTargetHeight;

    /**
     * maskShapeType: the editor's mask (0 circle, 2 hexagon, others square). The saved picture is
     * always the whole rectangle of the region; the mask only shapes how it is shown later.
     */
    public RegionView(Context context, PortraitImageview imageView, int targetWidth,
                      int targetHeight, int maskShapeType) {
        super(context);
        mImageView = imageView;
        mTargetWidth = targetWidth;
        mTargetHeight = targetHeight;
    }

    /**
     * The picture inside the crop region at targetWidth x targetHeight, or null before a picture
     * is shown. May be called off the main thread.
     */
    public Bitmap getBitmap() {
        Bitmap source = mImageView.getBitmap();
        RectF region = mImageView.getRegion();
        if (source == null || region.isEmpty()) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(mTargetWidth, mTargetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        // bitmap -> view (the editor's matrix) -> region -> target size
        Matrix matrix = mImageView.getImageToViewMatrix();
        matrix.postTranslate(-region.left, -region.top);
        matrix.postScale(mTargetWidth / region.width(), mTargetHeight / region.height());
        canvas.drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
