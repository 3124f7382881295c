/* Stand-in for the shrunk MVCHelper (com.shizhefei.a.h, MVCHelper library): drives a list through a
 * data source (a_2) and an adapter (b). a() refreshes: it shows the load view's loading state (or the
 * refresh header when the list already holds data), asks the data source for the first page, hands
 * the page to the adapter and shows the empty or failure state; scrolling to the end of the list (or
 * a tap on the load-more footer) asks for the next page while the data source has more. Results
 * reach the adapter on the main thread. The load and load-more views come from the factory set with
 * the static a(ILoadViewFactory). */
package com.shizhefei.a;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.shizhefei.mvc.ILoadViewFactory;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;

public class h<DATA> {

    private static ILoadViewFactory sLoadViewFactory;

    private final CoolRefreshView mRefreshView;
    private final View mContentView;
    private final ILoadViewFactory.ILoadView mLoadView;
    private final ILoadViewFactory.ILoadMoreView mLoadMoreView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private a_2<DATA> mDataSource;
    private b<DATA> mAdapter;
    private j<DATA> mRefreshListener;
    private k<DATA> mLoadMoreListener;
    private boolean mAutoLoadMore = true;
    private boolean mHasMore = true;
    /** True once the load-more footer was added under the adapter's items. */
    private boolean mLoadMoreViewAdded;
    /** The sender of the request in flight; null when nothing is loading. */
    private Sender mCurrent;
    private m mHandle;

    private final View.OnClickListener mOnClickRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            refresh();
        }
    };

    private final View.OnClickListener mOnClickLoadMore = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadMore();
        }
    };

    private final com.shizhefei.view.coolrefreshview.b mOnPull = new com.shizhefei.view.coolrefreshview.b() {
        @Override
        public void onPullBegin(CoolRefreshView refreshView) {
        }

        @Override
        public void onPositionChange(CoolRefreshView refreshView, int status, int dy, int currentDistance) {
        }

        @Override
        public void onRefreshing(CoolRefreshView refreshView) {
            // Also called when refresh() itself shows the header; that refresh is already running.
            if (mCurrent == null || !mCurrent.mRefresh) {
                refresh();
            }
        }

        @Override
        public void onReset(CoolRefreshView refreshView, boolean pullRelease) {
        }

        @Override
        public void onPullRefreshComplete(CoolRefreshView refreshView) {
        }
    };

    private final RecyclerView.OnScrollListener mOnScroll = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                onScrollToEnd();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                onScrollToEnd();
            }
        }
    };

    protected h(CoolRefreshView refreshView) {
        mRefreshView = refreshView;
        mContentView = refreshView.getContentView();
        ILoadViewFactory factory = sLoadViewFactory;
        mLoadView = factory != null ? factory.madeLoadView() : null;
        mLoadMoreView = factory != null ? factory.madeLoadMoreView() : null;
        if (mLoadView != null) {
            // The load states take the place of the whole refresh view.
            mLoadView.init(refreshView, mOnClickRefresh);
        }
        refreshView.a(mOnPull);
    }

    /** setLoadViewFactory: the factory every helper made afterwards takes its load views from. */
    public static void a(ILoadViewFactory factory) {
        sLoadViewFactory = factory;
    }

    /** refresh */
    public void a() {
        refresh();
    }

    /** setAutoLoadMore: whether reaching the end of the list loads the next page. */
    public void a(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    /** setDataSource */
    public void a(a_2<DATA> dataSource) {
        mDataSource = dataSource;
    }

    /**
     * setAdapter. When the refresh view's content is a RecyclerView the adapter is set on it, the
     * load-more footer is added under a header/footer adapter, and reaching the end loads more.
     */
    public void a(b<DATA> adapter) {
        mLoadMoreViewAdded = false;
        if (mContentView instanceof RecyclerView && adapter instanceof RecyclerView.Adapter) {
            RecyclerView recyclerView = (RecyclerView) mContentView;
            if (adapter instanceof com.shizhefei.b.a && mLoadMoreView != null) {
                final com.shizhefei.b.a hfAdapter = (com.shizhefei.b.a) adapter;
                mLoadMoreView.init(new ILoadViewFactory.FootViewAdder() {
                    @Override
                    public View addFootView(View view) {
                        hfAdapter.addFooter(view);
                        return view;
                    }
                }, mOnClickLoadMore);
                mLoadMoreViewAdded = true;
            }
            recyclerView.setAdapter((RecyclerView.Adapter<?>) adapter);
            recyclerView.removeOnScrollListener(mOnScroll);
            recyclerView.addOnScrollListener(mOnScroll);
        }
        mAdapter = adapter;
    }

    /** setOnStateChangeListener for refreshes only. */
    public void a(j<DATA> listener) {
        mRefreshListener = listener;
    }

    /** setOnStateChangeListener for refreshes and load-mores. */
    public void a(k<DATA> listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
    }

    /** destroy: cancels the request in flight and drops results still on their way. */
    public void d() {
        cancelRequest();
        mHandler.removeCallbacksAndMessages(null);
    }

    /** getLoadView */
    public ILoadViewFactory.ILoadView g() {
        return mLoadView;
    }

    /** getLoadMoreView */
    public ILoadViewFactory.ILoadMoreView h() {
        return mLoadMoreView;
    }

    private void refresh() {
        if (mAdapter == null || mDataSource == null) {
            mRefreshView.setRefreshing(false);
            return;
        }
        // A refresh replaces whatever was loading.
        cancelRequest();
        Sender sender = new Sender(true);
        mCurrent = sender;
        if (mLoadMoreViewAdded) {
            mLoadMoreView.showNormal();
        }
        if (mAdapter.isEmpty()) {
            if (mLoadView != null) {
                mLoadView.showLoading();
            }
            mRefreshView.setRefreshing(false);
        } else {
            if (mLoadView != null) {
                mLoadView.restore();
            }
            mRefreshView.setRefreshing(true);
        }
        if (mRefreshListener != null) {
            mRefreshListener.onStartRefresh(mAdapter);
        }
        request(sender);
    }

    private void loadMore() {
        if (mCurrent != null || mAdapter == null || mDataSource == null) {
            return;
        }
        if (mAdapter.isEmpty()) {
            refresh();
            return;
        }
        Sender sender = new Sender(false);
        mCurrent = sender;
        if (mLoadMoreListener != null && mAdapter instanceof b_2) {
            mLoadMoreListener.onStartLoadMore((b_2<DATA>) mAdapter);
        }
        if (mLoadMoreViewAdded) {
            mLoadMoreView.showLoading();
        }
        request(sender);
    }

    private void request(Sender sender) {
        try {
            m handle = sender.mRefresh ? mDataSource.refresh(sender) : mDataSource.loadMore(sender);
            // A source that answered at once has already finished this request.
            if (mCurrent == sender) {
                mHandle = handle;
            }
        } catch (Exception e) {
            sender.sendError(e);
        }
    }

    private void onScrollToEnd() {
        if (mAutoLoadMore && mHasMore && mCurrent == null) {
            loadMore();
        }
    }

    private void cancelRequest() {
        m handle = mHandle;
        mHandle = null;
        mCurrent = null;
        if (handle != null) {
            handle.cancle();
        }
    }

    private void onResult(Sender sender, DATA data, Exception exception) {
        if (sender != mCurrent) {
            return; // cancelled, replaced by a newer request, or already answered
        }
        mCurrent = null;
        mHandle = null;
        if (sender.mRefresh) {
            onRefreshResult(data, exception);
        } else {
            onLoadMoreResult(data, exception);
        }
    }

    private void onRefreshResult(DATA data, Exception exception) {
        if (data == null) {
            if (mLoadView != null) {
                if (mAdapter.isEmpty()) {
                    mLoadView.showFail(exception);
                } else {
                    mLoadView.tipFail(exception);
                }
            }
        } else {
            mAdapter.notifyDataChanged(data, true);
            showDataState();
        }
        if (mRefreshListener != null) {
            mRefreshListener.onEndRefresh(mAdapter, data);
        }
        mRefreshView.setRefreshing(false);
    }

    private void onLoadMoreResult(DATA data, Exception exception) {
        if (data == null) {
            if (mLoadView != null) {
                mLoadView.tipFail(exception);
            }
            if (mLoadMoreViewAdded) {
                mLoadMoreView.showFail(exception);
            }
        } else {
            mAdapter.notifyDataChanged(data, false);
            showDataState();
        }
        if (mLoadMoreListener != null && mAdapter instanceof b_2) {
            mLoadMoreListener.onEndLoadMore((b_2<DATA>) mAdapter, data);
        }
    }

    /** After data arrived: the empty state or the list, and whether the footer offers more. */
    private void showDataState() {
        if (mLoadView != null) {
            if (mAdapter.isEmpty()) {
                mLoadView.showEmpty();
            } else {
                mLoadView.restore();
            }
        }
        mHasMore = mDataSource.hasMore();
        if (mLoadMoreViewAdded) {
            if (mHasMore) {
                mLoadMoreView.showNormal();
            } else {
                mLoadMoreView.showNomore();
            }
        }
    }

    /** The sender one request answers through; it brings the answer to the main thread. */
    private final class Sender implements n<DATA> {
        final boolean mRefresh;

        Sender(boolean refresh) {
            mRefresh = refresh;
        }

        @Override
        public void sendError(Exception exception) {
            deliver(null, exception);
        }

        @Override
        public void sendData(DATA data) {
            deliver(data, null);
        }

        @Override
        public void sendProgress(long current, long total, Object extraData) {
            // The load views show no progress.
        }

        private void deliver(final DATA data, final Exception exception) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                onResult(this, data, exception);
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResult(Sender.this, data, exception);
                    }
                });
            }
        }
    }
}
