/*
 * An ImageView whose presses are ignored where its rendered drawing cache is fully transparent, so
 * only the visible shape of the image responds to touch.
 */
package com.quanetor.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class IrregularView  extends ImageView {
    private Bitmap bitmap;
    /**
     * -1 until the first press.
     */
    private int width = -1;
    private int height = -1;
    private  String position="属性或代码初始化：）";
    public IrregularView(Context context) {
        super(context);
    }
    public IrregularView(Context context,AttributeSet attributeSet){
        super(context,attributeSet);
    }
    public IrregularView(Context context,AttributeSet attributeSet,int i){
        super(context,attributeSet,i);
    }
    public String getPosition(){
        // Reads the tag on each call, replacing the initial field value; the tag must be set.
        position=this.getTag().toString();
        return position;
    }
    public boolean onTouchEvent(MotionEvent event) {
        // Only presses are checked; other actions go straight to ImageView.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(event);
        } else {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // The drawing cache is enabled on the first press. The cache and size are read on each
            // press, so later resizes or image changes are seen.
            if (width == -1 || height == -1) {
                this.setDrawingCacheEnabled(true);
            }
            bitmap = this.getDrawingCache();
            width = getWidth();
            height = getHeight();
            // A press outside the view or without a cache is not consumed.
            if (bitmap != null && x >= 0 && y >= 0 && x < width && y < height) {
                // A pixel value of 0 is fully transparent, so the press is left for other views.
                if (bitmap.getPixel(x, y) == 0)
                    return false;
                return super.onTouchEvent(event);
            } else {
                return false;
            }
        }
    }
}
