package com.quanetor.common.utils;

/**
 * Animation curves.
 */
public class AnimateUtils {

    /** How strongly the curve is stretched. */
    private static final float VISCOUS_FLUID_SCALE = 8.0f;
    /** Makes viscousFluid(1) exactly 1. */
    private static final float VISCOUS_FLUID_NORMALIZE = 1.0f / viscousFluidRaw(1.0f);

    /**
     * The "viscous fluid" curve of the platform's Scroller: speeds up quickly (exponential) and
     * then slows down smoothly, like a body pushed through a viscous fluid; 0 gives 0, 1 gives 1.
     */
    public static float viscousFluid(float x) {
        return viscousFluidRaw(x) * VISCOUS_FLUID_NORMALIZE;
    }

    private static float viscousFluidRaw(float x) {
        x *= VISCOUS_FLUID_SCALE;
        if (x < 1.0f) {
            x -= (1.0f - (float) Math.exp(-x));
        } else {
            float start = 0.36787944117f; // 1/e == exp(-1)
            x = 1.0f - (float) Math.exp(1.0f - x);
            x = start + x * (1.0f - start);
        }
        return x;
    }
}
