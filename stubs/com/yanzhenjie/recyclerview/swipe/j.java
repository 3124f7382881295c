/* Stand-in for SwipeRecyclerView's SwipeMenuItem (com.yanzhenjie.recyclerview.swipe, shrunk to j;
 * the real-named SwipeMenuItem is a j): one button of a row's swipe menu. Fluent setters:
 * a(String) = setText, a(int) = setBackgroundColor, b(int) = setImage (drawable resource),
 * c(int) = setTextColor, d(int) = setTextSize (sp), e(int) = setWidth, f(int) = setHeight
 * (pixels or a LayoutParams constant). */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class j {

    private final Context mContext;
    private Drawable background;
    private Drawable icon;
    private String title;
    private int titleColor;
    private int titleSize;
    private int width = -2;
    private int height = -2;

    public j(Context context) {
        mContext = context;
    }

    /** setText */
    public j a(String title) {
        this.title = title;
        return this;
    }

    /** setBackgroundColor */
    public j a(int color) {
        this.background = new ColorDrawable(color);
        return this;
    }

    /** setImage */
    public j b(int resId) {
        this.icon = ContextCompat.getDrawable(mContext, resId);
        return this;
    }

    /** setTextColor */
    public j c(int color) {
        this.titleColor = color;
        return this;
    }

    /** setTextSize */
    public j d(int sp) {
        this.titleSize = sp;
        return this;
    }

    /** setWidth */
    public j e(int width) {
        this.width = width;
        return this;
    }

    /** setHeight */
    public j f(int height) {
        this.height = height;
        return this;
    }

    Drawable getBackground() {
        return background;
    }

    Drawable getImage() {
        return icon;
    }

    String getText() {
        return title;
    }

    int getTitleColor() {
        return titleColor;
    }

    int getTextSize() {
        return titleSize;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }
}
