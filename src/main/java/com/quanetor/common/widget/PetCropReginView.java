package com.quanetor.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

/**
 * The hexagonal crop region of the photo editor (mask shape 2). Its size is a square four fifths
 * of the screen width, the square the hexagon mask is drawn in.
 */
public class PetCropReginView extends View {

    public PetCropReginView(Context context) {
        super(context);
    }

    public PetCropReginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static int getReginWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels * 4 / 5;
    }

    public static int getReginHeight() {
        return getReginWidth();
    }
}
