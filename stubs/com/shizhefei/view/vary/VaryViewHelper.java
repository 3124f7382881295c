/* Stand-in for VaryViewHelper (com.shizhefei.view.vary, MVCHelper library): shows another view in
 * the place (parent, index, layout params) of a given view, and puts the given view back. */
package com.shizhefei.view.vary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class VaryViewHelper {

    private final View mView;
    private View mCurrent;
    private ViewGroup mParent;
    private int mIndex;
    private ViewGroup.LayoutParams mParams;

    public VaryViewHelper(View view) {
        mView = view;
        mCurrent = view;
    }

    public View inflate(int layoutId) {
        return LayoutInflater.from(mView.getContext()).inflate(layoutId, null);
    }

    public void showLayout(View view) {
        if (view == mCurrent) {
            return;
        }
        if (mParent == null) {
            // The place is taken from the view the first time it is replaced.
            ViewParent parent = mView.getParent();
            if (!(parent instanceof ViewGroup)) {
                return;
            }
            mParent = (ViewGroup) parent;
            mIndex = mParent.indexOfChild(mView);
            mParams = mView.getLayoutParams();
        }
        ViewParent oldParent = view.getParent();
        if (oldParent instanceof ViewGroup) {
            ((ViewGroup) oldParent).removeView(view);
        }
        mParent.removeView(mCurrent);
        mParent.addView(view, Math.min(mIndex, mParent.getChildCount()), mParams);
        mCurrent = view;
    }

    public void restoreView() {
        showLayout(mView);
    }
}
