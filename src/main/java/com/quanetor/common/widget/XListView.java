/*
 * Adds pull-to-refresh and load-more to a ListView, driven by a header and a footer text row. The
 * header starts at zero height, and onTouchEvent sets its height to the pull distance while the
 * list sits at its top. On release, onTouchEvent either holds the header open and calls onRefresh,
 * or collapses it. The list is its own scroll listener, so onScroll can start a load when the
 * footer comes into view and then pass events on to the caller's listener. mRefreshing and
 * mLoading block repeat calls until stopRefresh or stopLoadMore.
 */
package com.quanetor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh and load-more, both off until setPullRefreshEnable /
 * setPullLoadEnable switch them on. Pulling the list down at its top past the header's full height
 * and letting go calls IXListViewListener.onRefresh; scrolling to the last row calls onLoadMore.
 * The caller ends them with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView mHeaderView;
    private final TextView mFooterView;
    /**
     * The pull distance that arms a refresh, and also the header height held while refreshing.
     */
    private final int mRefreshHeight;
    private IXListViewListener mListener;
    /**
     * setOnScrollListener is overridden to store the caller's listener here, because the list
     * itself stays registered and forwards each callback.
     */
    private OnScrollListener mScrollListener;
    private boolean mPullRefreshEnable;
    private boolean mPullLoadEnable;
    /**
     * Set when onRefresh is called and cleared only by stopRefresh; while it is set, new pulls are
     * ignored.
     */
    private boolean mRefreshing;
    private boolean mLoading;
    /** Where the pull started, or -1 while not pulling. */
    private float mPullStartY = -1;
    /** The footer added last by the caller, for removeFooterView(). */
    private View mCustomFooter;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mRefreshHeight = (int) (60 * density);

        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        // Zero height keeps the header invisible until a pull.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeaderView, null, false);

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * density);
        mFooterView.setPadding(0, padding, 0, padding);
        mFooterView.setText("加载更多");
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Calls super because the overridden setOnScrollListener would only store the listener.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
        if (!enable) {
            // Only the header is collapsed; a refresh in progress keeps mRefreshing set until
            // stopRefresh.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        // Returning early keeps the footer from being added twice or removed when absent.
        if (enable == mPullLoadEnable) {
            return;
        }
        mPullLoadEnable = enable;
        if (enable) {
            // Calls super.addFooterView so the overridden addFooterView does not record the
            // built-in footer as the caller's.
            super.addFooterView(mFooterView, null, false);
        } else {
            removeFooterView(mFooterView);
        }
    }

    public void stopRefresh() {
        mRefreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterView.setText("加载更多");
    }

    @Override
    public void addFooterView(View v) {
        // Only the last footer is remembered; removeFooterView() cannot reach footers added before
        // it.
        mCustomFooter = v;
        super.addFooterView(v);
    }

    /** Removes the footer the caller added last. */
    public void removeFooterView() {
        if (mCustomFooter != null) {
            removeFooterView(mCustomFooter);
            mCustomFooter = null;
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Position 0 is the header, so a pull only starts while the list shows its first
                // item.
                if (!mPullRefreshEnable || mRefreshing || getFirstVisiblePosition() != 0) {
                    mPullStartY = -1;
                    break;
                }
                if (mPullStartY < 0) {
                    mPullStartY = ev.getY();
                }
                // Dividing by 1.8 gives resistance: a finger drag of 108 px makes a 60 px header,
                // which at density 1 equals mRefreshHeight and arms the refresh.
                int pull = (int) ((ev.getY() - mPullStartY) / 1.8f);
                if (pull > 0) {
                    setHeaderHeight(pull);
                    mHeaderView.setText(pull >= mRefreshHeight ? "松开刷新" : "下拉刷新");
                    // The list gets a cancel event so its own scrolling stops while the header
                    // grows; returning true consumes the move.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPullStartY = -1;
                // The header's current height is the last pull distance.
                int pulled = mHeaderView.getLayoutParams().height;
                if (!mRefreshing && pulled > 0) {
                    // Only a finger lift past the threshold refreshes; a cancel, or a short pull,
                    // collapses the header.
                    if (mPullRefreshEnable && pulled >= mRefreshHeight
                            && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        mRefreshing = true;
                        setHeaderHeight(mRefreshHeight);
                        mHeaderView.setText("正在刷新…");
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
            default:
                break;
        }
        // Every event still reaches ListView, apart from the consumed pull moves.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // The header and the footer count as items: only load when a real row exists and the
        // footer has come into view.
        if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // onScroll fires repeatedly while the footer is visible; mLoading in startLoadMore
            // turns the repeats into no-ops.
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void startLoadMore() {
        // Load-more stays off until setPullLoadEnable(true), and it runs at most once until
        // stopLoadMore.
        if (!mPullLoadEnable || mLoading) {
            return;
        }
        mLoading = true;
        mFooterView.setText("正在加载…");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
        // Skips the relayout when the height is unchanged, which is common across move events.
        if (lp.height != height) {
            lp.height = height;
            mHeaderView.setLayoutParams(lp);
            // Clearing the text on collapse means the next pull starts blank until its first move
            // sets the text.
            if (height == 0) {
                mHeaderView.setText("");
            }
        }
    }
}
