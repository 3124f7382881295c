/*
 * RelativeLayout that marks itself clickable and registers itself as its own click listener, so a
 * tap anywhere on it reaches onClick. The isSig flag, true by default and changed through setSig,
 * is checked there.
 */
package com.quanetor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class HomeTipsBanner extends RelativeLayout implements View.OnClickListener {
    boolean isSig = true;
    public HomeTipsBanner(Context context) {
        this(context, null);
    }

    public HomeTipsBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTipsBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setOnClickListener(this);
    }

    public void setSig(boolean sig) {
        isSig = sig;
    }

    @Override
    public void onClick(View v) {
        if(isSig){

        }
    }
}
