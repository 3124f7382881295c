/* Stand-in for FlycoTabLayout 2 (com.flyco.tablayout.widget.MsgView): the unread-count/dot view of
 * the tab layouts, a TextView (the library draws its rounded background from mv_* attributes; this
 * stand-in reads none and keeps the background set on it). */
package com.flyco.tablayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MsgView extends TextView {

    public MsgView(Context context) {
        super(context);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
