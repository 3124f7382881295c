/* Stand-in for ILoadViewFactory (com.shizhefei.mvc, MVCHelper library): makes the views the helper
 * switches to while a list loads (loading, empty, failure) and the load-more footer. */
package com.shizhefei.mvc;

import android.view.View;

public interface ILoadViewFactory {

    ILoadView madeLoadView();

    ILoadMoreView madeLoadMoreView();

    /** Whole-list states, shown in place of the list's switch view. */
    interface ILoadView {
        void init(View switchView, View.OnClickListener onClickRefreshListener);

        void restore();

        void showLoading();

        void tipFail(Exception e);

        void showFail(Exception e);

        void showEmpty();
    }

    /** The footer under the list that shows the load-more state. */
    interface ILoadMoreView {
        void init(FootViewAdder footViewAdder, View.OnClickListener onClickLoadMoreListener);

        void showNormal();

        void showLoading();

        void showFail(Exception e);

        void showNomore();
    }

    /** Adds a footer view under the list. */
    interface FootViewAdder {
        View addFootView(View view);
    }
}
