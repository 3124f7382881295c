/*
 * Supplies a guide layer inflated from layer_vr with no parent and constant placement values. It
 * is anchored at 2 where the collection, history and siyuan layers use 4, with fit position 48 and
 * no offsets.
 */
package com.dallenia.fozhu.impl;

import android.view.LayoutInflater;
import android.view.View;

import com.blog.www.guideview.b;
import com.dallenia.fozhu.R;

public class VRGuidComponent implements b{

    @Override
    public View getView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.layer_vr,null);
    }

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getFitPosition() {
        return 48;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
