/* Stand-in for CoolRefreshView (com.shizhefei.view.coolrefreshview, CoolRefreshView library): a
 * pull-to-refresh container holding one content view (from the layout) and a header above it. A
 * touch drag down while the content is scrolled to its top pulls the header (and the content, unless
 * pinned) down; released past the refresh distance it starts refreshing and tells its listeners
 * (onRefreshing) until setRefreshing(false), otherwise it springs back. setRefreshing(true) starts a
 * refresh the same way. Shrunk names: a(b) = addOnPullListener, a(PullHeader, boolean) =
 * setPullHeader(header, pinContent). */
package com.shizhefei.view.coolrefreshview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shizhefei.view.coolrefreshview.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

public class CoolRefreshView extends FrameLayout {

    /** Pull states passed to onPositionChange (status). */
    private static final byte PULL_STATUS_INIT = 1;
    private static final byte PULL_STATUS_TOUCH_MOVE = 2;
    private static final byte PULL_STATUS_RESET = 3;
    private static final byte PULL_STATUS_REFRESHING = 4;
    private static final byte PULL_STATUS_COMPLETE = 5;

    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_MS = 250;
    private static final int DEFAULT_HEADER_DP = 56;

    private final List<b> mListeners = new ArrayList<>();
    private final int mTouchSlop;
    private PullHeader mHeader;
    private View mHeaderView;
    private boolean mPinContent;
    private boolean mRefreshing;
    private byte mStatus = PULL_STATUS_INIT;
    private int mOffset;
    private boolean mDragging;
    private float mDownY;
    private float mDragStartY;
    private ValueAnimator mAnimator;

    public CoolRefreshView(Context context) {
        this(context, null);
    }

    public CoolRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoolRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        a(new MaterialHeader(context), false);
    }

    public void setPullHeader(PullHeader header) {
        a(header, false);
    }

    /** setPullHeader; pinContent: only the header moves, over the content, which stays in place. */
    public void a(PullHeader header, boolean pinContent) {
        cancelAnimation();
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeader = header;
        mPinContent = pinContent;
        mHeaderView = header.createHeaderView(this);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Drawn under the content when the content moves with it, over the content when pinned.
        super.addView(mHeaderView, pinContent ? getChildCount() : 0, params);
        applyOffset();
    }

    /** addOnPullListener */
    public void a(b listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /** The content view: the child that is not the header. */
    public View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView) {
                return child;
            }
        }
        return null;
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (!mRefreshing) {
                startRefreshing();
            }
        } else if (mRefreshing) {
            mRefreshing = false;
            mStatus = PULL_STATUS_COMPLETE;
            for (b listener : listeners()) {
                listener.onPullRefreshComplete(this);
            }
            animateTo(0, true);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            reset(false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset(false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || canContentScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && ev.getY() - mDownY > mTouchSlop) {
                    startDrag(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    if (ev.getY() - mDownY > mTouchSlop && !canContentScrollUp()) {
                        startDrag(ev.getY());
                    } else {
                        return true;
                    }
                }
                int distance = (int) ((ev.getY() - mDragStartY) * DRAG_RATE);
                moveTo(Math.max(0, Math.min(distance, headerHeight() * 3)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private void startDrag(float y) {
        cancelAnimation();
        mDragging = true;
        mDragStartY = y - mOffset / DRAG_RATE;
        mStatus = PULL_STATUS_TOUCH_MOVE;
        for (b listener : listeners()) {
            listener.onPullBegin(this);
        }
    }

    private void release() {
        if (mOffset >= (int) (headerHeight() * 1.2f)) {
            startRefreshing();
        } else {
            mStatus = PULL_STATUS_RESET;
            for (b listener : listeners()) {
                listener.onReset(this, true);
            }
            animateTo(0, false);
        }
    }

    private void startRefreshing() {
        cancelAnimation();
        mDragging = false;
        mRefreshing = true;
        mStatus = PULL_STATUS_REFRESHING;
        for (b listener : listeners()) {
            listener.onRefreshing(this);
        }
        // A listener may already have stopped the refresh.
        if (mRefreshing) {
            animateTo(headerHeight(), false);
        }
    }

    private void reset(boolean pullRelease) {
        if (!mRefreshing && !mDragging && mOffset == 0) {
            return;
        }
        cancelAnimation();
        mRefreshing = false;
        mDragging = false;
        mStatus = PULL_STATUS_RESET;
        for (b listener : listeners()) {
            listener.onReset(this, pullRelease);
        }
        if (isAttachedToWindow()) {
            animateTo(0, false);
        } else {
            moveTo(0);
        }
    }

    private void animateTo(int target, final boolean resetAtEnd) {
        cancelAnimation();
        if (mOffset == target) {
            if (resetAtEnd) {
                onCompleteReturned();
            }
            return;
        }
        final ValueAnimator animator = ValueAnimator.ofInt(mOffset, target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimator == animator) {
                    mAnimator = null;
                }
                if (resetAtEnd && !mCancelled) {
                    onCompleteReturned();
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    /** After a completed refresh the header is back at rest. */
    private void onCompleteReturned() {
        mStatus = PULL_STATUS_RESET;
        for (b listener : listeners()) {
            listener.onReset(this, false);
        }
        mStatus = PULL_STATUS_INIT;
    }

    private void cancelAnimation() {
        ValueAnimator animator = mAnimator;
        mAnimator = null;
        if (animator != null) {
            animator.cancel();
        }
    }

    private void moveTo(int offset) {
        int dy = offset - mOffset;
        mOffset = offset;
        applyOffset();
        if (dy != 0) {
            for (b listener : listeners()) {
                listener.onPositionChange(this, mStatus, dy, mOffset);
            }
        }
    }

    private void applyOffset() {
        if (mHeaderView != null) {
            mHeaderView.setTranslationY(mOffset - mHeaderView.getMeasuredHeight());
        }
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(mPinContent ? 0 : mOffset);
        }
    }

    private boolean canContentScrollUp() {
        View content = getContentView();
        return content != null && content.canScrollVertically(-1);
    }

    /** The header's height, the distance it rests at while refreshing. */
    private int headerHeight() {
        int height = mHeaderView != null ? mHeaderView.getMeasuredHeight() : 0;
        if (height <= 0) {
            height = (int) (DEFAULT_HEADER_DP * getResources().getDisplayMetrics().density);
        }
        return height;
    }

    /** The header first, then the listeners, as a copy (a listener may add another). */
    private List<b> listeners() {
        List<b> all = new ArrayList<>(mListeners.size() + 1);
        if (mHeader != null) {
            all.add(mHeader);
        }
        all.addAll(mListeners);
        return all;
    }
}
