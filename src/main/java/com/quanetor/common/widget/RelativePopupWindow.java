package com.quanetor.common.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow placed relative to an anchor view.
 * Vertical position codes: 0 centred on the anchor, 1 above it, 2 below it, 3 top edges aligned,
 * 4 bottom edges aligned.
 * Horizontal position codes: 0 centred on the anchor, 1 left of it, 2 right of it, 3 left edges
 * aligned, 4 right edges aligned.
 * x and y move the popup further by that many pixels. A popup that would leave the screen is
 * pushed back onto it.
 */
public class RelativePopupWindow extends PopupWindow {

    private static final int CENTER = 0;
    private static final int ABOVE = 1;
    private static final int BELOW = 2;
    private static final int ALIGN_TOP = 3;
    private static final int ALIGN_BOTTOM = 4;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;
    private static final int ALIGN_LEFT = 3;
    private static final int ALIGN_RIGHT = 4;

    public RelativePopupWindow() {
        super();
    }

    public void showOnAnchor(View anchor, int vertPos, int horizPos) {
        showOnAnchor(anchor, vertPos, horizPos, 0, 0);
    }

    public void showOnAnchor(View anchor, int vertPos, int horizPos, int x, int y) {
        View content = getContentView();
        View root = anchor.getRootView();
        content.measure(measureSpec(getWidth(), root.getWidth()),
                measureSpec(getHeight(), root.getHeight()));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();

        // Offsets from the drop-down position: left edge on the anchor's left, top on its bottom.
        switch (vertPos) {
            case CENTER:
                y -= anchor.getHeight() / 2 + height / 2;
                break;
            case ABOVE:
                y -= height + anchor.getHeight();
                break;
            case ALIGN_TOP:
                y -= anchor.getHeight();
                break;
            case ALIGN_BOTTOM:
                y -= height;
                break;
            case BELOW:
            default:
                break;
        }
        switch (horizPos) {
            case CENTER:
                x += anchor.getWidth() / 2 - width / 2;
                break;
            case LEFT:
                x -= width;
                break;
            case RIGHT:
                x += anchor.getWidth();
                break;
            case ALIGN_RIGHT:
                x -= width - anchor.getWidth();
                break;
            case ALIGN_LEFT:
            default:
                break;
        }
        setClippingEnabled(true);
        showAsDropDown(anchor, x, y, Gravity.NO_GRAVITY);
    }

    /** A window size (WRAP_CONTENT, MATCH_PARENT or pixels) as a measure spec for its content. */
    private static int measureSpec(int size, int parentSize) {
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        if (size == ViewGroup.LayoutParams.MATCH_PARENT) {
            size = parentSize;
        }
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }
}
