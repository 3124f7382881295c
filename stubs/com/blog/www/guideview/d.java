/* Stand-in for GuideView's GuideBuilder (com.blog.www.guideview.GuideBuilder, shrunk to d; the
 * real-named GuideBuilder is a d). Shrunk members: a(View) = setTargetView, a(int) = setAlpha,
 * b(int) = setHighTargetCorner, c(int) = setHighTargetGraphStyle (0 rounded rectangle, 1 circle),
 * d(int) = setFullingColorId, e(int) = setHighTargetPadding, f(int) = setHighTargetPaddingBottom,
 * a(boolean) = setOverlayTarget, b(boolean) = setOutsideTouchable, a(b) = addComponent,
 * a(d.a_2) = setOnVisibilityChangedListener, a() = createGuide; d.a_2 =
 * OnVisibilityChangedListener. */
package com.blog.www.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class d {

    /** OnVisibilityChangedListener */
    public interface a_2 {
        void onShown();

        void onDismiss();
    }

    View targetView;
    int alpha = 255;
    int corner;
    int graphStyle;
    int fullingColorId = android.R.color.black;
    int padding;
    int paddingBottom;
    boolean overlayTarget;
    boolean outsideTouchable;
    boolean autoDismiss = true;
    final List<b> components = new ArrayList<>();
    a_2 listener;

    public d() {
    }

    /** setTargetView */
    public d a(View v) {
        targetView = v;
        return this;
    }

    /** setAlpha (0-255; anything else is 0) */
    public d a(int alpha) {
        this.alpha = alpha < 0 || alpha > 255 ? 0 : alpha;
        return this;
    }

    /** setHighTargetCorner */
    public d b(int corner) {
        this.corner = corner;
        return this;
    }

    /** setHighTargetGraphStyle */
    public d c(int style) {
        this.graphStyle = style;
        return this;
    }

    /** setFullingColorId */
    public d d(int colorId) {
        this.fullingColorId = colorId;
        return this;
    }

    /** setHighTargetPadding */
    public d e(int padding) {
        this.padding = padding;
        return this;
    }

    /** setHighTargetPaddingBottom */
    public d f(int padding) {
        this.paddingBottom = padding;
        return this;
    }

    /** setOverlayTarget: true paints the mask over the target too. */
    public d a(boolean overlayTarget) {
        this.overlayTarget = overlayTarget;
        return this;
    }

    /** setOutsideTouchable: true lets taps through the mask; false makes a tap on it close the guide. */
    public d b(boolean touchable) {
        this.outsideTouchable = touchable;
        return this;
    }

    /** addComponent */
    public d a(b component) {
        components.add(component);
        return this;
    }

    /** setOnVisibilityChangedListener */
    public d a(a_2 listener) {
        this.listener = listener;
        return this;
    }

    /** createGuide */
    public c a() {
        c guide = newGuide();
        guide.setBuilder(this);
        return guide;
    }

    c newGuide() {
        return new c();
    }
}
