/*
 * A paging view that lays out at most three adapter views side by side: the selected item and one
 * on each side. Each view is exactly the gallery's size, and all of them are shifted together by
 * mOffset. Touches pass through onInterceptTouchEvent and onTouchEvent into a GestureDetector,
 * whose scroll callback moves the pages through setOffset. A fling or a lifted finger calls
 * settle, which animates mOffset to 0 or to one full width. When that animation ends, the
 * selection moves, mOffset returns to 0 and a new layout rebuilds the window; reload and
 * setSelection reach the same rest state directly.
 */
package com.quanetor.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;

/**
 * Full-screen gallery: one item fills the view and a horizontal swipe or fling pages to the
 * previous or next one. The views of the neighbours are made ahead of time, so a swipe never shows
 * an empty gap. Whenever the gallery comes to rest on an item the OnNoBlankListener is told, so
 * the adapter can load that item's picture and its neighbours'.
 */
public class PreloadGallery extends AdapterView<Adapter> {

    public interface OnNoBlankListener {
        /** The gallery rests on this position with no gap in view. */
        void onNoBlank(int position);
    }

    /**
     * Item views keyed by adapter position. onLayout keeps only keys within one of
     * mSelectedPosition and removes the others from the view group, so this map and the children
     * stay in step.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final GestureDetector mGestureDetector;
    private final int mTouchSlop;
    /**
     * Four times the system minimum, so only a clear fling pages; slower releases fall through to
     * the half-page rule on finger up.
     */
    private final int mFlingVelocity;
    private Adapter mAdapter;
    private OnNoBlankListener mOnNoBlankListener;
    /** Horizontal shift of the pages while dragged or animated, in pixels. */
    private int mOffset;
    /**
     * Non-null only while settle is gliding; a new touch, reload or setSelection cancels it first.
     */
    private ValueAnimator mAnimator;
    /**
     * Where the last down landed, as seen in onInterceptTouchEvent; used to tell a sideways drag
     * from a vertical one and to replay the down.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Set once the detector reports a scroll in this gesture, which blocks a long press after
     * movement; cleared on each down.
     */
    private boolean mDragging;
    /**
     * Set when a fling has already called settle, so the finger-up check in onTouchEvent does not
     * start a second glide.
     */
    private boolean mFlung;

    /**
     * Any adapter change or invalidation rebuilds every item view from scratch through reload.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reload();
        }

        @Override
        public void onInvalidated() {
            reload();
        }
    };

    public PreloadGallery(Context context) {
        this(context, null);
    }

    public PreloadGallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreloadGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mFlingVelocity = config.getScaledMinimumFlingVelocity() * 4;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mSelectedPosition >= 0) {
                    performItemClick(getSelectedView(), mSelectedPosition,
                            getItemIdAtPosition(mSelectedPosition));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mSelectedPosition >= 0 && !mDragging) {
                    performItemLongClick(getSelectedView(), mSelectedPosition,
                            getItemIdAtPosition(mSelectedPosition));
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mDragging = true;
                // distanceX is the previous x minus the current x, so subtracting it makes the
                // pages follow the finger: a 30 px move left gives distanceX 30 and mOffset falls
                // by 30.
                setOffset(mOffset - (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only a mostly horizontal fling counts. A finger moving left (negative velocity)
                // goes to the next item, and one moving right goes to the previous item.
                if (Math.abs(velocityX) > mFlingVelocity && Math.abs(velocityX) > Math.abs(velocityY)) {
                    mFlung = true;
                    settle(velocityX < 0 ? 1 : -1);
                }
                return true;
            }
        });
        mGestureDetector.setIsLongpressEnabled(true);
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        // A new adapter starts at its first item, or at INVALID_POSITION when getCount() is 0.
        mSelectedPosition = getCount() > 0 ? 0 : INVALID_POSITION;
        reload();
        fireOnSelected();
    }

    public void setOnNoBlankListener(OnNoBlankListener listener) {
        mOnNoBlankListener = listener;
    }

    /** Shows the item at once, without paging to it. */
    public void setSelection(int position) {
        // Out-of-range positions are ignored and leave the gallery as it is.
        if (position < 0 || position >= getCount()) {
            return;
        }
        // Cancelling first keeps a running glide from overwriting the new selection when it ends.
        cancelAnimation();
        mSelectedPosition = position;
        mOffset = 0;
        requestLayout();
        fireOnSelected();
        notifyNoBlank();
    }

    @Override
    public View getSelectedView() {
        return mViews.get(mSelectedPosition);
    }

    /** The data changed: make the item views again and keep the selection in range. */
    private void reload() {
        cancelAnimation();
        mOffset = 0;
        int count = getCount();
        if (count == 0) {
            mSelectedPosition = INVALID_POSITION;
        } else if (mSelectedPosition < 0 || mSelectedPosition >= count) {
            // Clamps into 0..count-1: if count drops from 10 to 3 while position 7 is selected,
            // the selection becomes 2.
            mSelectedPosition = Math.max(0, Math.min(mSelectedPosition, count - 1));
        }
        // Dropping every view, with no reuse, makes onLayout ask the adapter afresh for each of
        // the up to three positions.
        removeAllViewsInLayout();
        mViews.clear();
        requestLayout();
        invalidate();
        notifyNoBlank();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // Drop the views that left the window of selected +-1.
        for (int i = mViews.size() - 1; i >= 0; i--) {
            // Walks backwards because removeAt shifts the later entries down; with no selection
            // every view goes.
            int position = mViews.keyAt(i);
            if (Math.abs(position - mSelectedPosition) > 1 || mSelectedPosition < 0) {
                removeViewInLayout(mViews.valueAt(i));
                mViews.removeAt(i);
            }
        }
        if (mSelectedPosition < 0) {
            return;
        }
        int count = getCount();
        for (int position = mSelectedPosition - 1; position <= mSelectedPosition + 1; position++) {
            if (position < 0 || position >= count) {
                continue;
            }
            View child = mViews.get(position);
            if (child == null) {
                // A view is made only for a position not held yet, with no convertView. It is
                // added without a further layout request, since this already runs inside layout.
                child = mAdapter.getView(position, null, this);
                LayoutParams lp = child.getLayoutParams();
                addViewInLayout(child, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
                mViews.put(position, child);
            }
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // Each page sits one width per position away from the selected one, plus the drag:
            // with width 1080 and mOffset -200, the next item lands at 880 and the selected one at
            // -200.
            int left = (position - mSelectedPosition) * width + mOffset;
            child.layout(left, 0, left + width, height);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // Takes over the gesture only after the finger has moved more than the touch slop,
                // and more sideways than vertically. A tap or a vertical move stays with the
                // child.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    // A child had the down: start the detector's gesture where the finger went
                    // down, so the drag follows it from there.
                    MotionEvent down = MotionEvent.obtain(ev);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    down.setLocation(mDownX, mDownY);
                    onTouchEvent(down);
                    down.recycle();
                    // Returning true sends the rest of the gesture to onTouchEvent.
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A new touch stops any glide where it is, so the finger picks up the pages at their
        // current offset.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDragging = false;
            mFlung = false;
            cancelAnimation();
        }
        // The detector runs before the release check, so a fling on this same up event has already
        // set mFlung.
        mGestureDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !mFlung
                && mOffset != 0) {
            // Past half a page moves on, otherwise back.
            int width = getWidth();
            // At width 1080, an mOffset of -600 is past -540 and goes to the next item, while -300
            // glides back to the current one.
            settle(mOffset < -width / 2 ? 1 : mOffset > width / 2 ? -1 : 0);
        }
        // Always true, so this view keeps getting the later events of the gesture.
        return true;
    }

    /** Moves the pages, never past the first or the last item. */
    private void setOffset(int offset) {
        int width = getWidth();
        // At the first item the pages cannot move right, and at the last item they cannot move
        // left. The shift is then limited to one width either way, e.g. -1500 at width 1080
        // becomes -1080.
        if (mSelectedPosition <= 0) {
            offset = Math.min(offset, 0);
        }
        if (mSelectedPosition >= getCount() - 1) {
            offset = Math.max(offset, 0);
        }
        offset = Math.max(-width, Math.min(width, offset));
        // Only the change is applied to the children, so a move needs no full layout; onLayout
        // also uses mOffset, so the two agree.
        int delta = offset - mOffset;
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(delta);
        }
        invalidate();
    }

    /** Glides to the next (1), previous (-1) or the same (0) item. */
    private void settle(int direction) {
        int target = mSelectedPosition + direction;
        // A move past either end becomes a glide back to the current item.
        if (target < 0 || target >= getCount()) {
            direction = 0;
            target = mSelectedPosition;
        }
        cancelAnimation();
        final int newPosition = target;
        // Runs from the current offset to -width for next, +width for previous, or 0: at width
        // 1080, with mOffset -600 going next, it animates -600 to -1080 over 200 ms.
        mAnimator = ValueAnimator.ofInt(mOffset, -direction * getWidth());
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator.cancel also calls onAnimationEnd, so this flag keeps a cancelled glide
            // from changing the selection.
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCancelled) {
                    return;
                }
                mAnimator = null;
                // The target page now sits at x 0. Resetting the offset and laying out again
                // rebuilds the three-page window around newPosition.
                mOffset = 0;
                boolean moved = newPosition != mSelectedPosition;
                mSelectedPosition = newPosition;
                requestLayout();
                // fireOnSelected is called only on a real move, but the no-blank listener hears
                // every rest, including a glide back.
                if (moved) {
                    fireOnSelected();
                }
                notifyNoBlank();
            }
        });
        mAnimator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void notifyNoBlank() {
        // Skipped when there is no listener or no valid selection, e.g. with an empty adapter.
        if (mOnNoBlankListener != null && mSelectedPosition >= 0) {
            mOnNoBlankListener.onNoBlank(mSelectedPosition);
        }
    }
}
