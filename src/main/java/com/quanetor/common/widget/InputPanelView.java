/*
 * Switches the area below a text field between no panel, the system soft keyboard, and Fragment
 * panels with ids above 1, such as the emoji panel. bindFragmentManager, bindInputer and
 * setPanelCallback must be called before panels are shown. Fragment panels are created on demand
 * through the callback, cached by id, added to the container once and afterwards only shown or
 * hidden. Status changes made by showExternalPanel go through setStatus, which notifies the
 * callback; hideAllPanel closes whatever is open.
 */
package com.quanetor.common.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanetor.common.utils.ULog;
import com.quanetor.shanzai.R;
import com.dallenia.fozhu.manager.ThreadManager;

/**
 * 相当于一个信息面板，在不同状态下切换展示不同的内容，类似于IOS的信息输入键盘
 */
public class InputPanelView extends RelativeLayout {

    private static final String TAG = "InputPanelView";

    /**
     * 无信息面板
     */
    public static final int PANEL_NONE = 0;
    /**
     * 显示系统键盘
     */
    public static final int PANEL_SOFT_INPUT = 1;
    public static final int PANEL_EMOJI_INPUT = 2;

    private static final int NO_CHANGED = -1;

    /**
     * 面板当前状态
     */
    private int mStatus = PANEL_NONE;

    private TextView mMessageInputer;
    /**
     * The Fragment panel shown or queued to be shown; null while the keyboard or nothing is shown.
     */
    private Fragment mCurPanel;
    private PanelCallback mListener;

    /**
     * Created panels are kept by id and reused, so each is built only once.
     */
    private SparseArray<Fragment> mPanels = new SparseArray<>(4);
    private FragmentManager mFragmentManager;

    public InputPanelView(Context context) {
        this(context, null);
    }

    public InputPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindFragmentManager(FragmentManager manager) {
        mFragmentManager = manager;
    }

    public void bindInputer(TextView messageInputer) {
        mMessageInputer = messageInputer;
    }

    public void setPanelCallback(PanelCallback listener) {
        this.mListener = listener;
    }

    /**
     * 显示某个信息(输入)面板
     *
     * @param panelId 面板编号
     */
    public void showExternalPanel(int panelId) {

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (panelId == PANEL_SOFT_INPUT) {
            // Focus comes first so the keyboard opens for the text field.
            mMessageInputer.requestFocus();

            imm.showSoftInput(mMessageInputer, 0);

            // Any Fragment panel is hidden so the keyboard takes its place.
            if (mCurPanel != null) {
                FragmentTransaction trans = mFragmentManager.beginTransaction();
                trans.hide(mCurPanel);
                trans.setCustomAnimations(R.anim.activity_2_enter_in, R.anim.activity_2_back_out);
                trans.commit();
                mCurPanel = null;
            }

            setStatus(panelId);
        } else if (panelId > PANEL_SOFT_INPUT) {
            Fragment panel = mPanels.get(panelId);
            boolean add = panel == null;
            if (panel == null) {
                // A failure or a null from the callback is logged and ends the call with no change
                // of status.
                try {
                    panel = mListener.onCreatePanel(panelId);
                } catch (Throwable e) {
                    ULog.e(TAG, "create panel: " + panelId, e);
                }
                if (panel == null) {
                    return;
                }

                mPanels.put(panelId, panel);
            }

            // The keyboard is also hidden whenever the input method reports itself active, not
            // only when this view opened it.
            if (mStatus == PANEL_SOFT_INPUT
                    || imm.isActive()) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }

            // Asking again for the panel already shown starts no transaction.
            if (panel != mCurPanel) {
                final Fragment previous = mCurPanel;
                final Fragment shown = panel;
                mCurPanel = panel;
                // The first show adds the panel into emoji_fragment_container, and later shows
                // only unhide it. The previous external panel is hidden in the same transaction.
                // The task acts on the panels of this call, not on mCurPanel, which a
                // hideAllPanel before it runs clears.
                final boolean replace = add;
                // The transaction runs 50 ms later on the main-thread handler, after the keyboard
                // hide request has been issued.
                ThreadManager.getMainThreadHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FragmentTransaction transaction = mFragmentManager.beginTransaction();

                        if (previous != null) {
                            transaction.hide(previous);
                        }
                        if (replace) {
                            transaction.add(R.id.emoji_fragment_container, shown);
                        } else {
                            transaction.show(shown);
                        }
                        transaction.setCustomAnimations(R.anim.activity_2_enter_in, R.anim.activity_2_back_out);
                        transaction.commit();
                    }
                }, 50);

            }

            // The status and callback change right away, before the delayed transaction runs.
            if (mStatus != panelId) {
                setStatus(panelId);
            }
        } else {
            // Ids below 1, PANEL_NONE included, throw here; hideAllPanel is the way to close
            // panels.
            throw new IllegalArgumentException("Argument is error , must be 0 1 2");
        }
    }

    /**
     * 隐藏所有面板
     *
     * @return 是否有面板显示
     */
    public boolean hideAllPanel() {
        // The return value tells whether anything was open before the call.
        boolean panelOpen = mStatus > PANEL_NONE;

        if (mStatus == PANEL_SOFT_INPUT) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        } else if (mStatus > PANEL_SOFT_INPUT) {
            if (mCurPanel != null) {
                FragmentTransaction trans = mFragmentManager.beginTransaction();
                trans.hide(mCurPanel);
                trans.setCustomAnimations(R.anim.activity_2_enter_in, R.anim.activity_2_back_out);
                trans.commit();
                mCurPanel = null;
            }
        }
        // Set directly rather than through setStatus, so closing does not call onPanelChanged.
        mStatus = PANEL_NONE;
        return panelOpen;
    }

    /**
     * 是否有面板显示
     */
    public boolean isPanelOpen() {
        return mStatus != PANEL_NONE;
    }

    public boolean isEmojiPanelShow() {
        return mStatus == PANEL_EMOJI_INPUT;
    }

    private void setStatus(int newStatus) {
        // Repeated statuses are ignored, so the callback only hears real changes.
        if (newStatus == mStatus) {
            return;
        }

        int oldStatus = mStatus;
        mStatus = newStatus;

        if (mListener != null) {
            mListener.onPanelChanged(oldStatus, newStatus);
        }
    }

    public static interface PanelCallback {
        /**
         * 当状态发生改变时回调, 至于newStatus中为0则证明没有面板显示，否则为1表示是系统键盘，为2表示表情输入面板
         */
        void onPanelChanged(int oldStatus, int newStatus);

        /**
         * 在需要创建某个面板时回调此接口
         *
         * @param panelId 面板编号
         * @return 返回面板
         */
        Fragment onCreatePanel(int panelId);
    }
}
