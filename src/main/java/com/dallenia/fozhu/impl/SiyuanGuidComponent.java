/*
 * Supplies a guide layer inflated from layer_siyuan with no parent and constant placement values.
 * It shares anchor 4 with the collection and history layers but uses fit position 32 and zero
 * offsets.
 */
package com.dallenia.fozhu.impl;

import android.view.LayoutInflater;
import android.view.View;

import com.blog.www.guideview.b;
import com.dallenia.fozhu.R;

public class SiyuanGuidComponent implements b{

    @Override
    public View getView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.layer_siyuan,null);
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        return 32;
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
