/*
 * Shows one of two full-height children by scrolling itself to 0 or to its own height.
 * onInterceptTouchEvent takes over only when a mostly vertical drag passes the touch slop and the
 * visible page cannot scroll further that way. onTouchEvent then follows the finger with a clamped
 * scrollTo, and on release animates to the current or the other page. mCurrentViewIndex picks the
 * scroll base and the page that canScroll checks.
 */
package com.quanetor.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Two pages stacked vertically, each as tall as the layout: the first child (upstairs) and the
 * second (downstairs). Dragging up once the upper page cannot scroll further slides to the lower
 * page; dragging down at the top of the lower page slides back. The listener hears each change.
 */
public class DragScrollDetailsLayout extends LinearLayout {

    public enum CurrentTargetIndex {
        UPSTAIRS,
        DOWNSTAIRS
    }

    public interface OnSlideFinishListener {
        void onStatueChanged(CurrentTargetIndex index);
    }

    private ValueAnimator mAnimator;
    private final int mTouchSlop;
    private CurrentTargetIndex mCurrentViewIndex = CurrentTargetIndex.UPSTAIRS;
    private OnSlideFinishListener mListener;
    private float mDownX;
    private float mDownY;
    /**
     * Set by onInterceptTouchEvent once it claims the gesture and cleared at release. While true,
     * every later event goes to onTouchEvent.
     */
    private boolean mDragging;

    public DragScrollDetailsLayout(Context context) {
        this(context, null);
    }

    public DragScrollDetailsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragScrollDetailsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CurrentTargetIndex getmCurrentViewIndex() {
        return mCurrentViewIndex;
    }

    public void setOnSlideDetailsListener(OnSlideFinishListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Takes the full size offered, whatever the spec mode, and gives each child exactly that
        // size, so each page is as tall as the layout.
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children stack top to bottom, so the second page starts at the layout's height,
            // which is the scroll position that shows it.
            child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
        if (changed) {
            // After a size change the scroll is reset to the current page's new offset, so a
            // resize does not leave the layout between pages.
            scrollTo(0, mCurrentViewIndex == CurrentTargetIndex.UPSTAIRS ? 0 : getHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // Only a drag past the slop that is more vertical than horizontal counts, so
                // sideways swipes inside the pages are left alone.
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX)) {
                    // Up on the upper page once it is at its end; down on the lower page once it
                    // is at its top.
                    if (mCurrentViewIndex == CurrentTargetIndex.UPSTAIRS && dy < 0
                            && !canScroll(getChildAt(0), ev.getX(), ev.getY(), 1)) {
                        mDragging = true;
                    } else if (mCurrentViewIndex == CurrentTargetIndex.DOWNSTAIRS && dy > 0
                            && !canScroll(getChildAt(1), ev.getX(), ev.getY() + getScrollY()
                            - getChildAt(1).getTop(), -1)) {
                        // The touch point is moved into the lower page's coordinates. At rest the
                        // scroll and the page's top are both the layout height, so with height
                        // 1600 a touch at y 300 is also y 300 in the page.
                        mDragging = true;
                    }
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Scroll position of the page shown when the drag began: 0 for the upper page, the layout
        // height for the lower.
        int base = mCurrentViewIndex == CurrentTargetIndex.UPSTAIRS ? 0 : getHeight();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Scroll follows the finger from the down point, so the slop already travelled is
                // included. With height 1600 on the upper page, a finger 300 px up gives scroll
                // 300. The clamp keeps the scroll between the two pages.
                int y = base - (int) (ev.getY() - mDownY);
                scrollTo(0, Math.max(0, Math.min(getHeight(), y)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // A drag of more than an eighth of the height switches the page.
                boolean switchPage = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(getScrollY() - base) > getHeight() / 8;
                // Example with height 1600: a scroll of 300 from base 0 is past 200, so the target
                // becomes the other page. A cancel always returns to the current page.
                CurrentTargetIndex target = mCurrentViewIndex;
                if (switchPage) {
                    target = mCurrentViewIndex == CurrentTargetIndex.UPSTAIRS
                            ? CurrentTargetIndex.DOWNSTAIRS : CurrentTargetIndex.UPSTAIRS;
                }
                int endY = target == CurrentTargetIndex.UPSTAIRS ? 0 : getHeight();
                // Animates from wherever the drag stopped, so a short drag slides back and a long
                // one finishes the move in 300 ms.
                mAnimator = ValueAnimator.ofInt(getScrollY(), endY);
                mAnimator.setDuration(300);
                mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        scrollTo(0, (Integer) animation.getAnimatedValue());
                    }
                });
                mAnimator.start();
                if (target != mCurrentViewIndex) {
                    // State and listener change as the slide starts, not when it ends, so
                    // getmCurrentViewIndex already reports the new page during the animation.
                    mCurrentViewIndex = target;
                    if (mListener != null) {
                        mListener.onStatueChanged(target);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Whether the view under (x, y) (in view's parent coordinates relative to view's top-left),
     * or one of its children there, can still scroll in the direction (1 = down, -1 = up).
     */
    private static boolean canScroll(View view, float x, float y, int direction) {
        // The view itself is checked first. Otherwise each visible child under the point is
        // checked, starting from the last child, which is drawn on top, down to the first.
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            float localX = x + group.getScrollX();
            // Adding the group's own scroll turns the point into content coordinates, which is
            // where the children's bounds are measured.
            float localY = y + group.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE
                        && localX >= child.getLeft() && localX < child.getRight()
                        && localY >= child.getTop() && localY < child.getBottom()
                        && canScroll(child, localX - child.getLeft(), localY - child.getTop(), direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
