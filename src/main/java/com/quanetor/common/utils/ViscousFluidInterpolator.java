/*
 * Animation interpolator that maps each input fraction through AnimateUtils.viscousFluid.
 */
package com.quanetor.common.utils;

import android.view.animation.Interpolator;

public class ViscousFluidInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        return AnimateUtils.viscousFluid(t);
    }
}
