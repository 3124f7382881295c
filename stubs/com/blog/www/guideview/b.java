/* Stand-in for GuideView's Component (com.blog.www.guideview.Component, shrunk to b): a view the
 * guide lays out beside the highlighted target. getAnchor: 1 left, 2 top, 3 right, 4 bottom,
 * 5 over; getFitPosition: 0x10 start, 0x20 centre, 0x30 end; offsets in dp. */
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface b {

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
