package com.dallenia.fozhu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.barlibrary.ImmersionBar;
import com.quanetor.common.utils.DialogUtil;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.CommonProgressDialog;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.shizhefei.view.coolrefreshview.header.MaterialHeader;
import com.dallenia.fozhu.app.ITitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's fragments. It inflates setLayoutId() and binds the views (ButterKnife) and
 * runs initView() once its views exist, shown or not (a pager whose adapter marks no primary page,
 * as GxDetailPageActivity's, never tells its pages they are shown). The rest is lazy: the first
 * time the fragment is visible to the user (neither hidden by a show/hide host such as the home tab
 * bar nor off-screen in a pager) initImmersionBar() runs, and every time it becomes visible
 * onVisible() follows. It receives the
 * EventBus Message events in onEvent from creation to destruction, and answers the title-bar
 * callbacks (ITitleBar) that a TitleBarActivity passes to its current fragment.
 */
public abstract class BaseLazyFragment extends Fragment implements ITitleBar {

    protected String TAG = getClass().getSimpleName();

    /**
     * The hosting activity, set when the fragment is attached.
     */
    protected FragmentActivity mActivity;

    protected LayoutInflater mLayoutInflater;

    protected ImmersionBar mImmersionBar;

    private Unbinder mUnbinder;
    private CommonProgressDialog mProgressDlg;
    /**
     * True between onActivityCreated and onDestroyView, while the views can be used.
     */
    private boolean mPrepared;
    /**
     * True until the fragment has been visible with the current view.
     */
    private boolean mFirstVisible = true;
    private boolean mResumed;

    public abstract int setLayoutId();

    public abstract String tag();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ULog.d(tag(), "onCreate");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        View view = inflater.inflate(setLayoutId(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPrepared = true;
        initView();
        dispatchVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            dispatchVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            dispatchVisible();
        }
    }

    /**
     * Sets the status bar up the first time, re-applies its settings the later times, and then
     * onVisible(). Does nothing before the views exist or while not visible.
     */
    private void dispatchVisible() {
        if (!mPrepared || !isVisibleToUser()) {
            return;
        }
        if (mFirstVisible) {
            mFirstVisible = false;
            if (isImmersionBarEnabled()) {
                initImmersionBar();
            }
        } else if (mImmersionBar != null) {
            mImmersionBar.init();
        }
        onVisible();
    }

    private boolean isVisibleToUser() {
        return getUserVisibleHint() && !isHidden();
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mResumed = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPrepared = false;
        mFirstVisible = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbound here, not in onDestroyView: the fragment manager removes the view after
        // onDestroyView, and a focused field's focus listener still runs then.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
            mImmersionBar = null;
        }
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
            mProgressDlg = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Whether initImmersionBar runs at the first visibility.
     */
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    /**
     * The status bar of this fragment's page: transparent, the content laid out under it.
     * Subclasses add their font colour or title bar.
     */
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.keyboardEnable(true).init();
    }

    /**
     * Called once per view, when it is created; the views are bound.
     */
    protected void initView() {
    }

    /**
     * Called each time the fragment becomes visible to the user, after initView the first time.
     */
    protected void onVisible() {
        ULog.d(tag(), "onVisible");
    }

    /**
     * True while the fragment is resumed (its activity in the foreground) with its views in place,
     * shown or not: a tab refreshes before the tab bar shows it (HomeTabActivity posts 3036 first).
     */
    public boolean isForground() {
        return mResumed && mPrepared;
    }

    /**
     * Created lazily on the hosting activity; dismissed and released in onDestroy.
     */
    public CommonProgressDialog getProgressDlg() {
        if (mProgressDlg == null) {
            mProgressDlg = DialogUtil.showCommonProgressDialog(mActivity);
        }
        return mProgressDlg;
    }

    /**
     * Gives the refresh view a hidden pull header, so a block that is not meant to be pulled shows
     * no refresh indicator.
     */
    protected void hideHeader(CoolRefreshView coolRefreshView) {
        MaterialHeader materialHeader = new MaterialHeader(mActivity.getApplicationContext());
        materialHeader.setVisibility(View.GONE);
        coolRefreshView.setPullHeader(materialHeader);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message msg) {
    }

    // Title-bar callbacks, passed on by the hosting TitleBarActivity. 0 means no resource.

    @Override
    public int getTitleResource() {
        return 0;
    }

    @Override
    public int getLeftButtonResource() {
        return 0;
    }

    @Override
    public int getRightButtonResource() {
        return 0;
    }

    @Override
    public void onLeftButtonClick() {
    }

    @Override
    public void onLeftButton2Click() {
    }

    @Override
    public void onRightButtonClick() {
    }

    @Override
    public void onRightButton2Click() {
    }

    @Override
    public void onSearchButtonClick() {
    }
}
