/*
 * Supplies the list framework with two state helpers: one that swaps a page's content view for
 * loading, error and empty layouts, and one that drives a footer row for paging. madeLoadView and
 * madeLoadMoreView each return a new helper, and both helpers need init before any show call,
 * since init creates the view wrapper or inflates the footer. The refresh listener handed to init
 * is reused by every retry target the helpers create. The empty layout and the footer both hold a
 * panel whose button sends a logged-in user to the browser page from Global.getSiyuanRuzhu() and
 * anyone else to the login screen.
 */
package com.dallenia.fozhu.impl.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.quanetor.common.utils.Global;
import com.quanetor.common.widget.CustomToast;
import com.shizhefei.mvc.ILoadViewFactory;
import com.shizhefei.view.vary.VaryViewHelper;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.activity.BaseActivity;
import com.dallenia.fozhu.app.BaseApplication;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.AccountManager;

/**
 * 自定义实现的状态Factory，用于刷新、加载错误等
 */
public class MyLoadViewFactory implements ILoadViewFactory {
    /**
     * Created from the constructor's context and used by LoadMoreHelper to inflate the footer;
     * LoadViewHelper inflates through VaryViewHelper instead.
     */
    LayoutInflater mLayoutInflater;
    private Context mContext;

    public MyLoadViewFactory(Context context) {
        mContext=context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public ILoadView madeLoadView() {
        return new LoadViewHelper();
    }

    @Override
    public ILoadMoreView madeLoadMoreView() {
        return new LoadMoreHelper();
    }

    /**
     * Each show method inflates a fresh layout through helper and swaps it in, so views found in
     * one call belong only to that layout.
     */
    public class LoadViewHelper implements ILoadView {
        private VaryViewHelper helper;
        private View.OnClickListener onClickRefreshListener;
        private LinearLayout mRuzhu;
        private TextView mEmptyTv;
        private TextView mRuzhuBtn;
        private Context context;

        @Override
        public void init(View loadingView, View.OnClickListener onClickRefreshListener) {
            // The toast in tipFail uses the application context taken here, not the view's own
            // context.
            context = loadingView.getContext().getApplicationContext();
            this.onClickRefreshListener = onClickRefreshListener;
            // helper wraps loadingView, and every show method and restore go through it, so init
            // must run first or they fail on a null helper.
            helper = new VaryViewHelper(loadingView);
        }

        @Override
        public void restore() {
            // Puts loadingView's own content back after a loading, error or empty layout was
            // shown.
            helper.restoreView();
        }

        @Override
        public void showLoading() {
            View root = helper.inflate(R.layout.load_ing);
            TextView tv = (TextView) root.findViewById(R.id.textView1);

            tv.setText("努力加载中...");

            helper.showLayout(root);
        }


        @Override
        public void tipFail(Exception e) {
            // Shows only a short toast with the exception message and leaves the current layout as
            // it is, unlike showFail.
            CustomToast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void showFail(Exception e) {
            View root = helper.inflate(R.layout.load_error);
            TextView tv = (TextView) root.findViewById(R.id.tv_err);
            tv.setText(e.getLocalizedMessage());
            Button refresh = (Button) root.findViewById(R.id.refresh);
            refresh.setOnClickListener(onClickRefreshListener);
            // Both the button and a tap anywhere on the error layout call the same refresh
            // listener.
            root.setOnClickListener(onClickRefreshListener);
            helper.showLayout(root);
        }

        /**
         * Uses mRuzhu and mRuzhuBtn set by showEmpty, so it must be called after showEmpty; before
         * that both fields are null.
         */
        public void showSiyuanIn() {
            mRuzhu.setVisibility(View.VISIBLE);
            mRuzhuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-in users go to the entry page, opened from the top activity when one
                    // exists and otherwise from the application; others are sent to login.
                    if (AccountManager.getInstance().isUserLogined()) {
                        BaseActivity activity = BaseActivity.sTopActivity;
                        if (activity != null) {
                            JumpUtil.jumpCommonBrowser(activity, Global.getSiyuanRuzhu());
                        } else {
                            JumpUtil.jumpCommonBrowser(BaseApplication.getApplication(), Global.getSiyuanRuzhu());
                        }
                    } else {
                        JumpUtil.jumpLogin(BaseActivity.sTopActivity);
                    }
                }
            });
        }

        public void setEmptyTxt(String txt) {
            // Does nothing until showEmpty has bound mEmptyTv; after that it changes the text of
            // the empty layout shown most recently.
            if (mEmptyTv != null) {
                mEmptyTv.setText(txt);
            }
        }

        /**
         * child picks which ViewFlipper page of the empty layout is shown, e.g. 0 for the first; a
         * non-null block shows the bt_canyu button wired to it, while null hides it with GONE.
         */
        public void showEmptyGx(int child, View.OnClickListener block) {
            View root = helper.inflate(R.layout.load_empty_gxrecord);
            View iv = root.findViewById(R.id.refresh);
            View bt = root.findViewById(R.id.bt_canyu);

            if (block != null) {
                bt.setVisibility(View.VISIBLE);
                bt.setOnClickListener(block);
            } else {
                bt.setVisibility(View.GONE);

            }

            ViewFlipper mViewFlipper = (ViewFlipper) root.findViewById(R.id.viewflipper);
            mViewFlipper.setDisplayedChild(child);
            iv.setOnClickListener(onClickRefreshListener);
            root.setOnClickListener(onClickRefreshListener);
            helper.showLayout(root);
        }

        @Override
        public void showEmpty() {
            View root = helper.inflate(R.layout.load_empty);
            Button refresh = (Button) root.findViewById(R.id.refresh);
            // These three fields are rebound on every call, so showSiyuanIn and setEmptyTxt act on
            // the empty layout shown last.
            mEmptyTv = (TextView) root.findViewById(R.id.tv_empty);
            mRuzhu = (LinearLayout) root.findViewById(R.id.ll_siyuan_panel);
            mRuzhuBtn = (TextView) root.findViewById(R.id.ctv_keyword);
            refresh.setOnClickListener(onClickRefreshListener);
            root.setOnClickListener(onClickRefreshListener);
            helper.showLayout(root);
        }
    }

    /**
     * Footer with three views, the text row, the entry panel and the ranking view, one visible at
     * a time through setDisplayedChild; in the text row, its label and click listener mark the
     * paging state.
     */
    public class LoadMoreHelper implements ILoadMoreView {

        protected TextView mTxt;
        protected View.OnClickListener onClickRefreshListener;
        private View mD_SIYUAN;
        private View mD_PAIHANG;
        /**
         * Codes for setDisplayedChild; only D_SIYUAN is public.
         */
        private static final int D_MORE = 0;
        public static final int D_SIYUAN = 1;
        private static final int D_PAIHANG = 2;
        private TextView mRuzhuBtn;

        @Override
        public void init(FootViewAdder footViewAdder, View.OnClickListener onClickRefreshListener) {
            // Inflated with no parent; footViewAdder attaches it, then showNormal sets the
            // starting state.
            View root = mLayoutInflater.inflate(R.layout.layout_load_more, null);
            mTxt = (TextView) root.findViewById(R.id.load_more);
            mD_SIYUAN = root.findViewById(R.id.ll_siyuan_panel);
            mD_PAIHANG = root.findViewById(R.id.paihan);
            mRuzhuBtn = (TextView) root.findViewById(R.id.ctv_keyword);
            this.onClickRefreshListener = onClickRefreshListener;

            footViewAdder.addFootView(root);
            showNormal();
        }

        /**
         * 切换底部显示：加载文字、寺院入驻面板或排行视图
         */
        void setDisplayedChild(int child) {
            // Each case leaves exactly one of the three views visible, and an unknown code such as
            // 5 falls to default and acts like D_MORE. For 2, the text and the panel go GONE and
            // only the ranking view shows.
            switch (child) {
                case D_MORE: {
                    mD_SIYUAN.setVisibility(View.GONE);
                    mTxt.setVisibility(View.VISIBLE);
                    mD_PAIHANG.setVisibility(View.GONE);
                    break;
                }
                case D_SIYUAN:
                    mD_SIYUAN.setVisibility(View.VISIBLE);
                    mTxt.setVisibility(View.GONE);
                    mD_PAIHANG.setVisibility(View.GONE);
                    break;
                case D_PAIHANG:
                    mD_SIYUAN.setVisibility(View.GONE);
                    mTxt.setVisibility(View.GONE);
                    mD_PAIHANG.setVisibility(View.VISIBLE);
                    break;
                default:
                    mD_SIYUAN.setVisibility(View.GONE);
                    mTxt.setVisibility(View.VISIBLE);
                    mD_PAIHANG.setVisibility(View.GONE);
                    break;
            }
        }

        public void showSiyuanIn() {
            setDisplayedChild(D_SIYUAN);
            // Same login branching as LoadViewHelper.showSiyuanIn, wired to the footer's own
            // button.
            mRuzhuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AccountManager.getInstance().isUserLogined()) {
                        BaseActivity activity = BaseActivity.sTopActivity;
                        if (activity != null) {
                            JumpUtil.jumpCommonBrowser(activity, Global.getSiyuanRuzhu());
                        } else {
                            JumpUtil.jumpCommonBrowser(BaseApplication.getApplication(), Global.getSiyuanRuzhu());
                        }
                    } else {
                        JumpUtil.jumpLogin(BaseActivity.sTopActivity);
                    }
                }
            });
        }

        @Override
        public void showNormal() {
            setDisplayedChild(D_MORE);
            mTxt.setText("点击加载更多");
            // Overrides the VISIBLE set by setDisplayedChild: the text keeps its space in the
            // layout but is not drawn.
            mTxt.setVisibility(View.INVISIBLE);
            mTxt.setOnClickListener(onClickRefreshListener);
        }


        /**
         * Same steps as showNormal.
         */
        public void showNothing() {
            setDisplayedChild(D_MORE);
            mTxt.setText("点击加载更多");
            mTxt.setVisibility(View.INVISIBLE);
            mTxt.setOnClickListener(onClickRefreshListener);
        }

        @Override
        public void showLoading() {
            setDisplayedChild(D_MORE);
            mTxt.setText("正在加载中..");
            // Clearing the listener keeps taps on the footer from starting another load while one
            // is running.
            mTxt.setOnClickListener(null);
        }

        @Override
        public void showFail(Exception e) {
            setDisplayedChild(D_MORE);
            // Rebinding the refresh listener turns the footer text into a retry button.
            mTxt.setText("加载失败，点击重新加载");
            mTxt.setOnClickListener(onClickRefreshListener);
        }

        @Override
        public void showNomore() {
            setDisplayedChild(D_MORE);
            mTxt.setText("没有更多~");
            // Set explicitly after setDisplayedChild, and the listener is removed since there is
            // nothing more to load.
            mTxt.setVisibility(View.VISIBLE);
            mTxt.setOnClickListener(null);
        }

        /**
         * Switches the footer to the ranking view, hiding the text row and the entry panel.
         */
        public void show50() {
            setDisplayedChild(D_PAIHANG);
        }

    }
}
