/* Stand-in for SwipeRecyclerView's SwipeMenuLayout (com.yanzhenjie.recyclerview.swipe): a row
 * holding the adapter's content view with its left menu laid out before it and its right menu
 * after it. A horizontal drag scrolls the row to show a menu; on release the menu opens fully when
 * at least half shown, otherwise closes. A tap on the content of an open row closes it; a tap on a
 * menu button reports the button to the listener. */
package com.yanzhenjie.recyclerview.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class SwipeMenuLayout extends FrameLayout implements a_2 {

    private static final int DURATION = 200;
    private static final float OPEN_PERCENT = 0.5f;

    private final int mTouchSlop;
    private View mContentView;
    private LinearLayout mLeftMenu;
    private LinearLayout mRightMenu;
    private int mDownX;
    private int mDownY;
    private int mLastX;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    SwipeMenuLayout(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void setContentView(View contentView) {
        mContentView = contentView;
        // The content keeps its own height and margins and fills the row's width.
        ViewGroup.LayoutParams src = contentView.getLayoutParams();
        LayoutParams lp;
        if (src == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else if (src instanceof MarginLayoutParams) {
            lp = new LayoutParams((MarginLayoutParams) src);
        } else {
            lp = new LayoutParams(src);
        }
        lp.width = LayoutParams.MATCH_PARENT;
        addView(contentView, lp);
    }

    void setMenus(SwipeMenu leftMenu, SwipeMenu rightMenu, b listener) {
        if (!leftMenu.getMenuItems().isEmpty()) {
            mLeftMenu = createMenuView(leftMenu, SwipeMenuRecyclerView.LEFT_DIRECTION, listener);
        }
        if (!rightMenu.getMenuItems().isEmpty()) {
            mRightMenu = createMenuView(rightMenu, SwipeMenuRecyclerView.RIGHT_DIRECTION, listener);
        }
    }

    private LinearLayout createMenuView(SwipeMenu menu, final int direction, final b listener) {
        Context context = getContext();
        LinearLayout menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        List<j> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            j item = items.get(i);
            LinearLayout button = new LinearLayout(context);
            button.setId(i);
            button.setOrientation(LinearLayout.VERTICAL);
            button.setGravity(Gravity.CENTER);
            Drawable background = item.getBackground();
            if (background != null) {
                button.setBackground(background);
            }
            if (item.getImage() != null) {
                ImageView icon = new ImageView(context);
                icon.setImageDrawable(item.getImage());
                button.addView(icon);
            }
            if (!TextUtils.isEmpty(item.getText())) {
                TextView title = new TextView(context);
                title.setText(item.getText());
                title.setGravity(Gravity.CENTER);
                title.setSingleLine(true);
                if (item.getTextSize() > 0) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTextSize());
                }
                if (item.getTitleColor() != 0) {
                    title.setTextColor(item.getTitleColor());
                }
                button.addView(title);
            }
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(SwipeMenuLayout.this, getAdapterPosition(), v.getId(), direction);
                    }
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), item.getHeight()));
        }
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return menuView;
    }

    boolean hasMenu() {
        return mLeftMenu != null || mRightMenu != null;
    }

    private int getAdapterPosition() {
        ViewParent parent = getParent();
        if (parent instanceof RecyclerView) {
            return ((RecyclerView) parent).getChildAdapterPosition(this);
        }
        return RecyclerView.NO_POSITION;
    }

    private int leftWidth() {
        return mLeftMenu == null ? 0 : mLeftMenu.getWidth();
    }

    private int rightWidth() {
        return mRightMenu == null ? 0 : mRightMenu.getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        if (mContentView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mContentView.getLayoutParams();
            mContentView.layout(lp.leftMargin, lp.topMargin, width - lp.rightMargin,
                    lp.topMargin + mContentView.getMeasuredHeight());
        }
        if (mRightMenu != null) {
            mRightMenu.layout(width, 0, width + mRightMenu.getMeasuredWidth(), height);
        }
        if (mLeftMenu != null) {
            mLeftMenu.layout(-mLeftMenu.getMeasuredWidth(), 0, 0, height);
        }
    }

    boolean isMenuOpen() {
        return getScrollX() != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!hasMenu()) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = (int) ev.getX();
                mDownY = (int) ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE: {
                int disX = (int) ev.getX() - mDownX;
                int disY = (int) ev.getY() - mDownY;
                return Math.abs(disX) > mTouchSlop && Math.abs(disX) > Math.abs(disY);
            }
            case MotionEvent.ACTION_UP: {
                // A tap on the content of an open row closes it instead of clicking.
                int x = (int) ev.getX() + getScrollX();
                boolean onContent = x >= 0 && x < getWidth();
                if (isMenuOpen() && onContent) {
                    a();
                    return true;
                }
                return false;
            }
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!hasMenu()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = (int) ev.getX();
                // The row takes the gesture even when its content is not clickable, to follow a drag.
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE: {
                int disX = mLastX - (int) ev.getX();
                int disY = mDownY - (int) ev.getY();
                if (!mDragging && Math.abs(mDownX - (int) ev.getX()) > mTouchSlop
                        && Math.abs(mDownX - (int) ev.getX()) > Math.abs(disY)) {
                    mDragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging) {
                    cancelAnimation();
                    scrollTo(getScrollX() + disX, 0);
                    mLastX = (int) ev.getX();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                boolean moved = mDragging || Math.abs(mDownX - ev.getX()) > mTouchSlop
                        || Math.abs(mDownY - ev.getY()) > mTouchSlop;
                boolean wasOpen = isMenuOpen();
                mDragging = false;
                if (!moved && wasOpen) {
                    // A tap on an open row closes it.
                    a();
                } else {
                    // On release this stub opens or closes the menu only by how much of it shows,
                    // measured against half its width. SwipeRecyclerView's SwipeMenuLayout also
                    // tracks the drag's velocity: a fast fling opens or closes the menu whatever
                    // share of it shows.
                    judgeOpenClose();
                }
                if (moved || wasOpen) {
                    // No click on the row after a drag.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            }
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        int max = rightWidth();
        int min = -leftWidth();
        super.scrollTo(Math.max(min, Math.min(max, x)), y);
    }

    private void judgeOpenClose() {
        int scrollX = getScrollX();
        if (scrollX > 0 && scrollX >= rightWidth() * OPEN_PERCENT) {
            smoothScrollTo(rightWidth());
        } else if (scrollX < 0 && -scrollX >= leftWidth() * OPEN_PERCENT) {
            smoothScrollTo(-leftWidth());
        } else {
            smoothScrollTo(0);
        }
    }

    /** smoothCloseMenu */
    @Override
    public void a() {
        smoothScrollTo(0);
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void smoothScrollTo(int target) {
        cancelAnimation();
        int start = getScrollX();
        if (start == target) {
            return;
        }
        mAnimator = ValueAnimator.ofInt(start, target);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A row taken out (deleted, recycled) while its menu moves ends where the move was going:
        // a row whose close was cut short would still count as open.
        if (mAnimator != null) {
            mAnimator.end();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }
}
