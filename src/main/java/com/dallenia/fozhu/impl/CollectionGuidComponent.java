/*
 * Supplies a guide layer inflated from layer_collection with no parent, plus constant placement
 * values. Its x offset is the negated pixel size of the px_to_dip_28 dimension, read from the
 * application context on each call.
 */
package com.dallenia.fozhu.impl;

import android.view.LayoutInflater;
import android.view.View;

import com.blog.www.guideview.b;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.app.BaseApplication;

public class CollectionGuidComponent implements b{

    @Override
    public View getView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.layer_collection,null);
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
        return -BaseApplication.getContext().getResources().getDimensionPixelOffset(R.dimen.px_to_dip_28);
    }

    @Override
    public int getYOffset() {
        return 0;
    }

}
