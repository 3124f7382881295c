/*
 * Supplies a guide layer inflated from layer_history with no parent and constant placement values.
 * Unlike the collection layer, its x offset is a fixed 25 rather than a dimension read at runtime.
 */
package com.dallenia.fozhu.impl;

import android.view.LayoutInflater;
import android.view.View;

import com.blog.www.guideview.b;
import com.dallenia.fozhu.R;

public class HistoryGuidComponent implements b{

    @Override
    public View getView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.layer_history,null);
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        return 48;
    }

    @Override
    public int getXOffset() {
        return 25;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
