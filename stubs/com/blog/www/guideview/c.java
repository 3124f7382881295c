/* Stand-in for GuideView's Guide (com.blog.www.guideview.Guide, shrunk to c; the real-named Guide
 * is a c). a(Activity) = show: adds a mask over the activity's content, with a hole over the
 * target view and the components beside it, and reports onShown; a tap on the mask (unless it is
 * set to let taps through) or the back key dismisses it and reports onDismiss.
 * a(boolean) = setShouldCheckLocInWindow (when the content sits at the window's top, count the
 * status bar height as its offset). */
package com.blog.www.guideview;

import android.app.Activity;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

public class c {

    private d mBuilder;
    private MaskView mMaskView;
    private boolean mShouldCheckLocInWindow = true;

    c() {
    }

    void setBuilder(d builder) {
        mBuilder = builder;
    }

    /** setShouldCheckLocInWindow */
    public void a(boolean set) {
        mShouldCheckLocInWindow = set;
    }

    /** show */
    public void a(Activity activity) {
        if (mBuilder == null) {
            return;
        }
        if (mMaskView == null) {
            mMaskView = onCreateView(activity);
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (mMaskView.getParent() == null) {
            content.addView(mMaskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mMaskView.requestFocus();
            if (mBuilder.listener != null) {
                mBuilder.listener.onShown();
            }
        }
    }

    /** dismiss */
    public void dismiss() {
        if (mMaskView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mMaskView.getParent();
        if (parent == null) {
            return;
        }
        parent.removeView(mMaskView);
        d.a_2 listener = mBuilder.listener;
        mBuilder = null;
        mMaskView = null;
        if (listener != null) {
            listener.onDismiss();
        }
    }

    private MaskView onCreateView(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        MaskView maskView = new MaskView(activity);
        maskView.setFullingColor(activity.getResources().getColor(mBuilder.fullingColorId));
        maskView.setFullingAlpha(mBuilder.alpha);
        maskView.setHighTargetCorner(mBuilder.corner);
        maskView.setHighTargetGraphStyle(mBuilder.graphStyle);
        maskView.setOverlayTarget(mBuilder.overlayTarget);
        maskView.setFocusable(true);
        maskView.setFocusableInTouchMode(true);
        maskView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && mBuilder != null && mBuilder.autoDismiss) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        int[] loc = new int[2];
        content.getLocationInWindow(loc);
        int parentX = loc[0];
        int parentY = loc[1];
        if (mShouldCheckLocInWindow && parentY == 0) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) {
                parentY = activity.getResources().getDimensionPixelSize(id);
            }
        }
        if (mBuilder.targetView != null) {
            View target = mBuilder.targetView;
            target.getLocationInWindow(loc);
            RectF rect = new RectF(loc[0] - parentX, loc[1] - parentY,
                    loc[0] - parentX + target.getMeasuredWidth(), loc[1] - parentY + target.getMeasuredHeight());
            // The overall padding applies to each side that has no padding of its own.
            int padding = mBuilder.padding;
            rect.left -= padding;
            rect.top -= padding;
            rect.right += padding;
            rect.bottom += mBuilder.paddingBottom != 0 ? mBuilder.paddingBottom : padding;
            maskView.setTargetRect(rect);
        }

        if (mBuilder.outsideTouchable) {
            maskView.setClickable(false);
        } else {
            maskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBuilder != null && mBuilder.autoDismiss) {
                        dismiss();
                    }
                }
            });
        }

        for (b component : mBuilder.components) {
            View view = component.getView(activity.getLayoutInflater());
            MaskView.LayoutParams lp = new MaskView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.offsetX = component.getXOffset();
            lp.offsetY = component.getYOffset();
            lp.targetAnchor = component.getAnchor();
            lp.targetParentPosition = component.getFitPosition();
            maskView.addView(view, lp);
        }
        return maskView;
    }
}
