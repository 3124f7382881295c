package com.quanetor.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager whose pages move with a transition effect while swiped.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        /** Plain sliding. */
        Standard,
        /** The pages shrink towards their centre while they slide out, and grow while they slide in. */
        ZoomIn
    }

    private static final float ZOOM_MIN = 0.5f;

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        if (effect == TransitionEffect.ZoomIn) {
            setPageTransformer(false, new PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    // position: 0 = page fills the pager, -1 / 1 = one page to the left / right.
                    float offset = Math.min(1f, Math.abs(position));
                    float scale = 1f - (1f - ZOOM_MIN) * offset;
                    page.setPivotX(page.getWidth() / 2f);
                    page.setPivotY(page.getHeight() / 2f);
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                }
            });
        } else {
            setPageTransformer(false, null);
        }
    }
}
