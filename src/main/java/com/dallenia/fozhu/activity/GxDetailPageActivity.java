/*
 * Shows one gongxiu, loaded by the id in the launching URI, with its lessons, count progress,
 * participants and four tabbed pages under a drag layout. initView parses the id and calls
 * reloadGx. reloadGx fetches the gongxiu into mGongxiu, then calls reloadUI. reloadUI fills the
 * header and calls reloadLessons, which picks mMLastLesson and feeds reloadCount and
 * reloadPeoples; it also builds the pages once. Joining, leaving a message, reporting a count and
 * inviting each send a UserEngine request, then reload or open a link. mGongxiu, mMLastLesson,
 * mFragments and mCurrentBaoshuLesson are the state these steps share.
 */
package com.dallenia.fozhu.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.g_2;
import com.bumptech.glide.load.f;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.a.b;
import com.quanetor.common.cmdprocessor.CMDProcessor;
import com.quanetor.common.urldrawable.URLDrawable;
import com.quanetor.common.utils.MathUtil;
import com.quanetor.common.utils.TimeUtil;
import com.quanetor.common.utils.UIUtil;
import com.quanetor.common.widget.CircleImageView;
import com.quanetor.common.widget.CustomToast;
import com.quanetor.common.widget.DragScrollDetailsLayout;
import com.shizhefei.b.a_2;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.app.BaseApplication;
import com.dallenia.fozhu.fragment.GxContentFragment;
import com.dallenia.fozhu.fragment.GxRecordFragment;
import com.dallenia.fozhu.fragment.GxtimelineFragment;
import com.dallenia.fozhu.fragment.PaihangbangFragment;
import com.dallenia.fozhu.impl.adapter.DragDetailFragmentPagerAdapter;
import com.dallenia.fozhu.impl.adapter.GongxiuLesson2Adapter;
import com.dallenia.fozhu.impl.adapter.GongxiuLessonAdapter;
import com.dallenia.fozhu.impl.adapter.GongxiuLessonUserAdapter;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.manager.Events;
import com.dallenia.fozhu.protocol.PbHelper;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Its onTabSelect and onTabReselect overrides are empty, so tab clicks reach the pager only
 * through setViewPager.
 */
public class GxDetailPageActivity extends TitleBarActivity implements b {
    @BindView(R.id.count) TextView mCount;
    @BindView(R.id.ll_1234) View mProgressPanel;
    @BindView(R.id.target) TextView mTarget;
    @BindView(R.id.textView) TextView mUbiao;
    @BindView(R.id.progress) TextView mProgressTxt;
    @BindView(R.id.work_progress) ProgressBar mProgress;
    @BindView(R.id.canyu) Button mCanyu;
    /**
     * Joins the gongxiu for the signed-in user; a guest is sent to login and no request goes out.
     * The toast shows only when the response status is 1, but both reloads run for any parsed
     * success. reloadUI redraws at once from the current mGongxiu, and reloadGx calls reloadUI
     * again with fresh data when its own request succeeds. A parse failure is swallowed and the
     * screen stays as it was.
     */
    @OnClick(R.id.canyu) void onClickCanyu(View v){
        if (!AccountManager.getInstance().isUserLogined()) {
            JumpUtil.jumpLogin(this);
            return;
        }
        UserEngine engine = new UserEngine();
        engine.JoinGongxiuReq(1, mGongxiuId, new UserCallback.Stub(){
            @Override public void onJoinGongxiuReqSuccess(InterfaceProto.ResponseItem respItem) {
                super.onJoinGongxiuReqSuccess(respItem);
                if (respItem.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    try {
                        UserResponse.JoinGongxiuRsp rsp = UserResponse.JoinGongxiuRsp.parseFrom(respItem.getBinBody());
                        if (rsp.getStatus() == 1) {
                            CustomToast.makeText(GxDetailPageActivity.this, R.drawable.common_ok_icon, "参与成功", Toast.LENGTH_SHORT).show();
                        }
                        reloadGx();
                        reloadUI();
                    } catch (Exception e) {}
                } else {
                    CustomToast.makeText(GxDetailPageActivity.this, PbHelper.getErrMsg(respItem), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onJoinGongxiuReqFail(int resultCode) {
                // Request-level failure: only a toast from the result code, nothing reloads.
                super.onJoinGongxiuReqFail(resultCode);
                CustomToast.makeText(GxDetailPageActivity.this, ResultMessage.getErrorCodeMessageForPage(resultCode), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Opens an input dialog anchored to the bottom for a message. The send view is enabled only
     * while the text holds a non-whitespace character, so "  " leaves it disabled and " ok "
     * enables it. Sending dismisses the dialog first, whose dismiss listener hides the keyboard,
     * then passes the untrimmed text to sendLiuyan.
     */
    @OnClick(R.id.liuyan) void onClickTalk(View v){
        final View customView = this.getLayoutInflater().inflate(R.layout.dialog_simple_input, null);
        final EditText editText = (EditText) customView.findViewById(R.id.rc_edit_text);
        final View sendView = customView.findViewById(R.id.rc_send_toggle);
        final MaterialDialog mDialog = new MaterialDialog.a_2(this).a(customView, false).a(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                GxDetailPageActivity.this.hideSoftInput();
            }
        }).a(new DialogInterface.OnShowListener() {
            @Override public void onShow(DialogInterface dialog) {
            }
        }).c();
        // Full width, content height, pinned to the bottom with the dialog slide style; the
        // attributes are applied before show.
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialogWindow.setWindowAnimations(R.style.style_dialog);
        dialogWindow.setAttributes(params);
        editText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override public void afterTextChanged(Editable s) {
                if (s!= null && s.toString().trim().length() > 0) {
                    sendView.setEnabled(true);
                } else {
                    sendView.setEnabled(false);
                }
            }
        });
        mDialog.show();
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mDialog.dismiss();
                GxDetailPageActivity.this.sendLiuyan(editText.getText() == null ? "" : editText.getText().toString());
            }
        });
    }
    /**
     * Posts content as a message on this gongxiu; null or empty content only shows a prompt. On
     * success the timeline page, index 0 of mFragments, is brought to the front and refreshed, and
     * the keyboard is hidden. If the drag layout still shows its upper part, a swipe moves the
     * user to the timeline. The server's message is then toasted.
     */
    public void sendLiuyan(String content){
        if (TextUtils.isEmpty(content)) {
            CustomToast.makeText(this, "请输入留言", Toast.LENGTH_SHORT).show();
            return;
        }
        UserEngine engine = new UserEngine();
        engine.GongxiuLeaveMsgReq(mGongxiuId, content, new UserCallback.Stub(){
            @Override public void onGongxiuLeaveMsgReqSuccess(InterfaceProto.ResponseItem respItem) {
                super.onGongxiuLeaveMsgReqSuccess(respItem);
                if (respItem.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    try {
                        // When the pages are not built yet, get(0) throws; the catch lets the rest
                        // of the success path still run.
                        Fragment fragment = mFragments.get(0);
                        if (mTabLayout.getCurrentTab() != 0) {
                            mTabLayout.setCurrentTab(0);
                        }
                        if (fragment instanceof GxtimelineFragment) {
                            ((GxtimelineFragment) fragment).refresh();
                        }
                    } catch (Exception e) {}
                    hideSoftInput();
                    if (mDragScrollDetailsLayout.getmCurrentViewIndex() == DragScrollDetailsLayout.CurrentTargetIndex.UPSTAIRS) {
                        // simulate a swipe so the layout scrolls down to the timeline
                        new Thread(new Runnable() {
                            @Override public void run() {
                                // Runs on its own thread because the shell command blocks until
                                // done. On a 1080x1920 screen x stays at 540 and y goes from 640
                                // to 480, a short upward drag mid-screen.
                                int height = UIUtil.getScreenHeight(GxDetailPageActivity.this);
                                int width = UIUtil.getScreenWidth(GxDetailPageActivity.this);
                                String format = String.format("input swipe %s %s %s %s",width /2, height/3, width /2,height/4);
                                CMDProcessor.runShellCommand(format);
                            }
                        }).start();
                    }
                    CustomToast.makeText(GxDetailPageActivity.this, R.drawable.common_ok_icon, respItem.getErr().getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    CustomToast.makeText(GxDetailPageActivity.this, PbHelper.getErrMsg(respItem), Toast.LENGTH_SHORT).show();
                }
            }
            // Request-level failure: a toast from the result code, and the typed text is not kept.
            @Override public void onGongxiuLeaveMsgReqFail(int resultCode) {
                super.onGongxiuLeaveMsgReqFail(resultCode);
                CustomToast.makeText(GxDetailPageActivity.this, ResultMessage.getErrorCodeMessageForPage(resultCode), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Asks the input method to hide using the decor view's token, then the focused view's token.
     * getCurrentFocus gives null when nothing has focus; the second call then throws and the catch
     * ends the method after the first call has run.
     */
    private void hideSoftInput() {
        try {
            mInputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            mInputManager.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {}
    }
    /**
     * Lists this gongxiu's lessons in a bottom dialog for reporting a count; mGongxiu must already
     * be loaded. Picking a row stores the lesson in mCurrentBaoshuLesson, opens CountActivity
     * titled with its name under REQUEST_COUNT, and closes the dialog. onActivityResult later
     * sends the entered count for that stored lesson.
     */
    @OnClick(R.id.baoshu) void onClickBaoshu(View v){
        final View customView = this.getLayoutInflater().inflate(R.layout.dialog_lesson_list, null);
        final View close = customView.findViewById(R.id.mClose);
        RecyclerView rv = (RecyclerView) customView.findViewById(R.id.mRecyclerview);
        rv.setHasFixedSize(false);
        rv.setLayoutManager(new LinearLayoutManager(this));
        GongxiuLesson2Adapter adapter = new GongxiuLesson2Adapter(this, mGongxiu.getLessonsList());
        adapter.getSpec();
        rv.setAdapter(adapter);
        MaterialDialog mDialog = new MaterialDialog.a_2(this).a(customView, false).a(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {

            }
        }).a(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {

            }
        }).c();
        // Dismisses only while the dialog is still showing, so a repeated tap does nothing.
        close.setOnClickListener(view -> {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        });
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        UIUtil.getScreenHeight(this);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialogWindow.setWindowAnimations(R.style.style_dialog);
        dialogWindow.setAttributes(params);
        adapter.setOnItemClickListener(new a_2.d(){
            @Override public void onItemClick(a_2 view, RecyclerView.ViewHolder holder, int position) {
                // Reads the row from the adapter's own data at the clicked position, so it matches
                // the row shown.
                ModelProto.GongxiuLesson bean = (ModelProto.GongxiuLesson) ((GongxiuLesson2Adapter) view).getData_2().get(position);
                mCurrentBaoshuLesson = bean;
                Intent intent = new Intent();
                intent.setClass(GxDetailPageActivity.this, CountActivity.class);
                intent.putExtra("KEY_TITLE", bean.getName());
                // The lesson is stored before the count screen starts because the result carries
                // only the count.
                startActivityForResult(intent, REQUEST_COUNT);
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        mDialog.show();
    }
    /**
     * Columns in the participant grid; the same number is handed to the grid's adapter.
     */
    private static final int COLUMN_NUM = 7;
    /**
     * Request code that links onClickBaoshu to the count result handled in onActivityResult.
     */
    private static final int REQUEST_COUNT = 100;
    @BindView(R.id.lessons) RecyclerView mLessons;
    @BindView(R.id.peoples) RecyclerView mPeoples;
    @BindView(R.id.renshu) TextView mRenshu;
    @BindView(R.id.name) TextView mName;
    @BindView(R.id.fahuipeople) TextView mPeopleCount;
    @BindView(R.id.fahuipeople_copy) TextView mPeopleCountCopy;
    @BindView(R.id.vp) ViewPager mViewPager;
    @BindView(R.id.tl_2) SlidingTabLayout mTabLayout;
    @BindView(R.id.vf_type) ViewFlipper mTypePanel;
    @BindView(R.id.opearPanel) View mLessonDetailPanel;
    @BindView(R.id.viewdetail) View mChakancijingzhou;
    @BindView(R.id.operatepanel) ViewFlipper mFlipper;
    @BindView(R.id.time) TextView mTime;
    @BindView(R.id.iv_wancheng) ImageView mLessonWancheng;
    @BindView(R.id.weikaishi) TextView mWeikaishi;
    @BindView(R.id.masterName) TextView mMasterName;
    @BindView(R.id.masterIcon) CircleImageView mMasterIcon;
    @BindView(R.id.tab_panel) View mTabPanel;
    @BindView(R.id.drag_content) DragScrollDetailsLayout mDragScrollDetailsLayout;
    /**
     * Latest gongxiu from GetGongxiuReq; null until the first successful load and replaced whole
     * on each reload.
     */
    private ModelProto.Gongxiu mGongxiu;
    /**
     * Set from the id query parameter in initView; -1 until parsing succeeds.
     */
    private int mGongxiuId;
    private InputMethodManager mInputManager;
    /**
     * Tab titles in the order reloadUI adds the pages: timeline, content, record, ranking.
     */
    String[] mTitles = {"动态", "详情", "共修记录", "排行榜"};
    /**
     * Makes reloadUI attach the drag layout listener once, however many reloads follow.
     */
    boolean init = false;
    /**
     * Lesson picked in the report dialog, read when CountActivity returns; null until a lesson is
     * picked.
     */
    ModelProto.GongxiuLesson mCurrentBaoshuLesson = null;
    public static final String REQUEST_LESSON = "REQUEST_LESSON";
    /**
     * Sets pan mode so the keyboard shifts the window rather than resizing it, and shows the
     * invite button. A missing or non-numeric id makes parseInt throw; the activity then finishes
     * without loading. Otherwise reloadGx starts the first fetch.
     */
    @Override protected void initView() {
        super.initView();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setupRight(true, false, R.string.invite);
        mInputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mGongxiuId = -1;
        try {
            mGongxiuId = Integer.parseInt(getUri().getQueryParameter("id"));
        } catch (Exception e) {
            finish();
            return;
        }
        reloadGx();
    }
    /**
     * Fetches the gongxiu by id; on success stores it and redraws through reloadUI. A server error
     * shows its message; a parse error is swallowed and keeps the previous mGongxiu and screen.
     */
    private void reloadGx(){
        UserEngine engine = new UserEngine();
        engine.GetGongxiuReq(mGongxiuId, new UserCallback.Stub(){
            @Override public void onGetGongxiuReqSuccess(InterfaceProto.ResponseItem respItem) {
                super.onGetGongxiuReqSuccess(respItem);
                if (respItem.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    try {
                        UserResponse.GetGongxiuRsp rsp = UserResponse.GetGongxiuRsp.parseFrom(respItem.getBinBody());
                        mGongxiu = rsp.getGongxiu();
                        reloadUI();
                    } catch (Exception e) {}
                } else {
                    CustomToast.makeText(GxDetailPageActivity.this, PbHelper.getErrMsg(respItem), Toast.LENGTH_SHORT).show();
                }
            }
            @Override public void onGetGongxiuReqFail(int resultCode) {
                super.onGetGongxiuReqFail(resultCode);
                CustomToast.makeText(GxDetailPageActivity.this, ResultMessage.getErrorCodeMessageForPage(resultCode), Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override protected int setLayoutId() {
        return R.layout.activity_gxdetailpage;
    }
    /**
     * Toasts a login confirmation only for code 0; other codes do nothing here.
     */
    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN) public void onEvent(Events.BackAfterLoginEvent event){
        if (event.getCode() == 0) {
            CustomToast.makeText(GxDetailPageActivity.this, R.drawable.common_ok_icon, "登录成功", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Each return to the screen refreshes the timeline page and refetches the gongxiu, so counts
     * reported elsewhere appear. Before reloadUI has built the pages, get(0) throws and the catch
     * skips the refresh.
     */
    @Override protected void onResume() {
        super.onResume();
        try {
            Fragment fragment = mFragments.get(0);
            if (fragment instanceof GxtimelineFragment) {
                ((GxtimelineFragment) fragment).refresh();
            }
        } catch (Exception e) {}
        reloadGx();
    }
    @Override protected void initImmersionBar() {
        super.initImmersionBar();
        // Keyboard handling is left to the soft input mode set in initView.
        mImmersionBar.keyboardEnable(false).init();
    }
    /**
     * Fills the target panel from mMLastLesson, which must be set. The type flipper shows child 1
     * unless the lesson has no target. The progress row shows only for sum and everyday targets.
     * The done badge compares the running total for sum, or today's count for everyday, with the
     * target. Counts get group separators, so 12345 prints as 12,345.
     */
    void reloadCount(){
        mTypePanel.setDisplayedChild(1);
        int countCurrent = mMLastLesson.getCurrentCnt();
        int countTarget = mMLastLesson.getTargetCnt();
        int countToday = mMLastLesson.getTodayCnt();
        mProgressPanel.setVisibility(View.GONE);
        mTarget.setText(new DecimalFormat("#,###").format(countTarget));
        mLessonWancheng.setVisibility(View.GONE);
        switch (mMLastLesson.getTargetType()){
            case GONGXIU_TARGET_TYPE_SUM: {
                mUbiao.setText("总目标（次）");
                mProgressPanel.setVisibility(View.VISIBLE);
                if (countCurrent >= countTarget) {
                    mLessonWancheng.setImageResource(R.drawable.ic_mubiao_dacheng);
                    mLessonWancheng.setVisibility(View.VISIBLE);
                } else {
                    mLessonWancheng.setVisibility(View.GONE);
                }
                break;
            }
            case GONGXIU_TARGET_TYPE_EVERYDAY: {
                mUbiao.setText("每日目标（次）");
                mProgressPanel.setVisibility(View.VISIBLE);
                if (countToday >= countTarget) {
                    mLessonWancheng.setImageResource(R.drawable.ic_lesson_wancheng);
                    mLessonWancheng.setVisibility(View.VISIBLE);
                } else {
                    mLessonWancheng.setVisibility(View.GONE);
                }
                break;
            }
            case GONGXIU_TARGET_TYPE_EVERYONE: {
                mUbiao.setText("每人目标（次）");
                break;
            }
            case GONGXIU_TARGET_TYPE_DEFAULT: {
                mUbiao.setText("总目标（次）");
                break;
            }
            case GONGXIU_TARGET_TYPE_NONE: {
                mTypePanel.setDisplayedChild(0);
                break;
            }
            default:
                break;
        }
        mCount.setText(new DecimalFormat("#,###").format(countCurrent));
        // Both participant labels show the gongxiu-wide join count, not the selected lesson's.
        mPeopleCount.setText(String.valueOf(mGongxiu.getJoinCnt()));
        mPeopleCountCopy.setText(String.valueOf(mGongxiu.getJoinCnt()));
        String accuracy = "";
        int pro = 0;
        // very small ratios get two decimals, otherwise one
        if ((long) countCurrent * 1000 <= countTarget) {
            // Example: 3 of a 5000 target gives 3000 <= 5000, so two decimals; the bar takes the
            // parsed value truncated to an int.
            accuracy = MathUtil.accuracy(countCurrent, countTarget, 2);
            pro = (int) Float.parseFloat(accuracy);
        } else {
            // Past the target the text is fixed at 100, as for 12 of 10; exactly 10 of 10 takes
            // the one-decimal branch.
            if (countCurrent > countTarget) {
                pro = 100;
                accuracy = "100";
            } else {
                accuracy = MathUtil.accuracy(countCurrent, countTarget, 1);
                pro = (int) Float.parseFloat(accuracy);
            }
        }
        mProgress.setProgress(pro);
        mProgressTxt.setText(accuracy + "%");
    }
    /**
     * Redraws everything from mGongxiu, which must be loaded. The operate flipper first shows the
     * child chosen by the join flag. Once the end time has passed it shows child 2 and disables
     * invite; before the start time it shows child 3 with the start date and enables invite.
     * Between start and end the invite button keeps its earlier state.
     */
    void reloadUI() {
        mFlipper.setVisibility(View.VISIBLE);
        mFlipper.setDisplayedChild(mGongxiu.getIsJoin());
        if (mGongxiu.getEndTime() <= System.currentTimeMillis()) {
            mFlipper.setDisplayedChild(2);
            setRightButtonEnable(false);
        } else if (mGongxiu.getStartTime() > System.currentTimeMillis()) {
            mWeikaishi.setText(TimeUtil.getDateFromMillisecond(mGongxiu.getStartTime()) + "开始报数");
            mFlipper.setDisplayedChild(3);
            setRightButtonEnable(true);
        }
        mName.setText(mGongxiu.getName());
        mTime.setText("时间：" + TimeUtil.getDateFromMillisecond(mGongxiu.getStartTime()) + "至" + TimeUtil.getDateFromMillisecond(mGongxiu.getEndTime()));
        mMasterName.setText(mGongxiu.getCreator().getUsername());
        URLDrawable drawable = URLDrawable.getDrawable(mGongxiu.getCreator().getAvatar(), 0, 0, null, null);
        mMasterIcon.setImageDrawable(drawable);
        // The avatar opens the creator's link only when that link is non-empty.
        if (!TextUtils.isEmpty(mGongxiu.getCreator().getLink())) {
            mMasterIcon.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    JumpUtil.jumpCommonBrowser(GxDetailPageActivity.this, mGongxiu.getCreator().getLink());
                }
            });
        }
        // Gongxiu-wide count; reloadPeoples replaces it with the lesson's own count when its
        // request returns users.
        mRenshu.setText(String.valueOf(mGongxiu.getJoinCnt()) + "个师兄正在共修");
        // On first load this runs before the pages exist, so reloadPeoples skips their refresh and
        // the ids reach them through the bundles below.
        reloadLessons();
        // Pages are created once; later reloads keep them and only refresh them. The content page
        // gets the detail text as a string under CATEGORY_ID.
        if (mFragments.size() == 0) {
            Bundle gxtimelineBundle = new Bundle();
            gxtimelineBundle.putInt("CATEGORY_ID", mGongxiu.getId());
            mFragments.add(Fragment.instantiate(getApplicationContext(), com.dallenia.fozhu.fragment.GxtimelineFragment.class.getName(), gxtimelineBundle));
            Bundle gxCBundle = new Bundle();
            gxCBundle.putString("CATEGORY_ID", mGongxiu.getDetail());
            mFragments.add(Fragment.instantiate(getApplicationContext(), com.dallenia.fozhu.fragment.GxContentFragment.class.getName(), gxCBundle));
            Bundle gxRBundle = new Bundle();
            // mMLastLesson is set here when reloadLessons found a lesson just above; a gongxiu
            // without lessons gives id 0. The record and ranking pages get the selected lesson's
            // id at creation, and reloadPeoples updates them on later switches.
            gxRBundle.putInt("id", mMLastLesson == null ? 0 : mMLastLesson.getId());
            mFragments.add(Fragment.instantiate(getApplicationContext(), GxRecordFragment.class.getName(), gxRBundle));
            Bundle gxPBundle = new Bundle();
            gxPBundle.putInt("CATEGORY_ID", mMLastLesson == null ? 0 : mMLastLesson.getId());
            gxPBundle.putInt("PARAM_TYPE", CommProto.GongxiuRankingType.GONGXIU_RANKING_TYPE_SUM.getNumber());
            mFragments.add(Fragment.instantiate(getApplicationContext(), PaihangbangFragment.class.getName(), gxPBundle));
            mAdapter = new SlideFragmentPagerAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(mAdapter);
            // The pages are kept (destroyItem does nothing), so the pager holds them all: it lays
            // out only the pages it holds, and a page refreshed out of its reach kept its old rows.
            mViewPager.setOffscreenPageLimit(mFragments.size() - 1);
            mTabLayout.setViewPager(mViewPager);
            mTabLayout.setOnTabSelectListener(this);
            mViewPager.setCurrentItem(0);
        }
        // The listener swaps the title bar: the toolbar while the upper part shows, the tab panel
        // once the lower part is reached.
        if (!init) {
            init = true;
            mDragScrollDetailsLayout.setOnSlideDetailsListener(new DragScrollDetailsLayout.OnSlideFinishListener() {
                @Override
                public void onStatueChanged(DragScrollDetailsLayout.CurrentTargetIndex index) {
                    if (index == DragScrollDetailsLayout.CurrentTargetIndex.UPSTAIRS) {
                        mToolbar.setVisibility(View.VISIBLE);
                        mImmersionBar.titleBar(mToolbar).init();
                    } else {
                        mToolbar.setVisibility(View.GONE);
                        mImmersionBar.titleBar(mTabPanel).init();
                    }
                }
            });
        }
    }
    private SlideFragmentPagerAdapter mAdapter;
    /**
     * Pages in tab order, filled once by reloadUI and updated in place by instantiateItem; other
     * code reads indices 0, 2 and 3 by position.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    @Override public void onTabSelect(int position) {
    }
    @Override public void onTabReselect(int position) {
    }
    /**
     * Handles only RESULT_OK from the count screen. The count defaults to 0 when the extra is
     * missing, and nothing is sent if no lesson was stored. The progress dialog stays up until
     * either callback. On success a chanzai link is built from the gongxiu and lesson names, the
     * count and the server's hx value, each text part URI-encoded, and opened in the app browser.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_COUNT) {
            int count = data.getIntExtra("RESPONSE_COUNT", 0);
            try {
                final ModelProto.GongxiuLesson item = mCurrentBaoshuLesson;
                if (item == null) {
                    return;
                }
                UserEngine engine = new UserEngine();
                getProgressDlg().show();
                engine.DoLessonReq(item.getId(), count, mGongxiuId, new UserCallback.Stub() {
                    @Override public void onDoLessonReqSuccess(InterfaceProto.ResponseItem respItem) {
                        super.onDoLessonReqSuccess(respItem);
                        getProgressDlg().dismiss();
                        if (respItem.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                            try {
                                UserResponse.DoLessonRsp rsp = UserResponse.DoLessonRsp.parseFrom(respItem.getBinBody());
                                String link = "chanzai://gxhx?gxname=" + Uri.encode(mGongxiu.getName()) + "&lessname=" +
                                        Uri.encode(item.getName()) + "&lesscount=" + count + "&hx=" + Uri.encode(rsp.getHx()) +
                                        "&gxid=" + mGongxiu.getId() + "&lessid=" + item.getId() + "&title=回向";
                                JumpUtil.jumpCommonBrowser(GxDetailPageActivity.this, link);
                            } catch (Exception e) {}
                        } else {
                            CustomToast.makeText(GxDetailPageActivity.this, PbHelper.getErrMsg(respItem), Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override public void onDoLessonReqFail(int resultCode) {
                        super.onDoLessonReqFail(resultCode);
                        getProgressDlg().dismiss();
                        CustomToast.makeText(GxDetailPageActivity.this, ResultMessage.getErrorCodeMessageForPage(resultCode), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests an invite link for this gongxiu and opens it only when non-empty; errors show a
     * toast.
     */
    @Override public void onRightButtonClick() {
        super.onRightButtonClick();
        UserEngine engine = new UserEngine();
        engine.ShareGongxiuInviteReq(mGongxiuId, new UserCallback.Stub(){
            @Override public void onShareGongxiuInviteReqFail(int resultCode) {
                super.onShareGongxiuInviteReqFail(resultCode);
                CustomToast.makeText(GxDetailPageActivity.this, ResultMessage.getErrorCodeMessageForPage(resultCode), Toast.LENGTH_SHORT).show();
            }
            @Override public void onShareGongxiuInviteReqSuccess(InterfaceProto.ResponseItem respItem) {
                super.onShareGongxiuInviteReqSuccess(respItem);
                if (respItem.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    try {
                        UserResponse.ShareGongxiuInviteRsp rsp = UserResponse.ShareGongxiuInviteRsp.parseFrom(respItem.getBinBody());
                        if (!TextUtils.isEmpty(rsp.getLink())) {
                            JumpUtil.jumpCommonBrowser(GxDetailPageActivity.this, rsp.getLink());
                        }
                    } catch (Exception e) {}
                } else {
                    CustomToast.makeText(GxDetailPageActivity.this, PbHelper.getErrMsg(respItem), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Pager adapter over mFragments that also records the shown page's view for getPrimaryItem.
     */
    public class SlideFragmentPagerAdapter extends DragDetailFragmentPagerAdapter {
        private View mCurrentView;

        public SlideFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override public Fragment getItem(int position) {
            return mFragments.get(position);
        }
        @Override public int getCount() {
            return mFragments.size();
        }
        /**
         * After a restore the fragment manager hands back the existing page, so the list keeps
         * pointing at the fragment that is actually shown.
         */
        @Override public Object instantiateItem(ViewGroup container, int position) {
            Fragment f = (Fragment) super.instantiateItem(container, position);
            mFragments.set(position, f);
            return f;
        }
        /**
         * Empty, so pages are never removed; with the offscreen limit from reloadUI all four stay
         * alive.
         */
        @Override public void destroyItem(ViewGroup container, int position, Object object) {}
        /**
         * Called as the shown page changes; stores its root view, which is null for a fragment
         * whose view is not created yet.
         */
        @Override public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                mCurrentView = (View) object;
                return;
            }
            if (object instanceof Fragment) {
                mCurrentView = ((Fragment) object).getView();
                return;
            }
        }
        @Override public View getPrimaryItem() {
            return mCurrentView;
        }
        /**
         * Indexes mTitles, so its four entries must match the page count.
         */
        @Override public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
    /**
     * Lesson selected in the horizontal lesson list, kept across reloads by id.
     */
    private ModelProto.GongxiuLesson mMLastLesson;
    /**
     * With no lessons it returns at once, leaving any earlier list, counts and participants on
     * screen. Otherwise it swaps mMLastLesson for the new object with the same id, or takes the
     * first lesson on first load. If no lesson matches the id, the old object stays selected. Each
     * call sets a fresh adapter, and the selected lesson drives reloadCount and reloadPeoples.
     */
    void reloadLessons(){
        if (mGongxiu.getLessonsCount() > 0) {
            if (mMLastLesson != null) {
                for (ModelProto.GongxiuLesson lesson : mGongxiu.getLessonsList()) {
                    if (lesson.getId() == mMLastLesson.getId()) {
                        mMLastLesson = lesson;
                        break;
                    }
                }
            } else {
                mMLastLesson = mGongxiu.getLessons(0);
            }
        } else {
            return;
        }
        GongxiuLessonAdapter mLessonAdapter = new GongxiuLessonAdapter(this, mGongxiu.getLessonsList());
        LinearLayoutManager manager =  new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mLessons.setLayoutManager(manager);
        mLessons.setAdapter(mLessonAdapter);
        // A tap makes that lesson current and redraws counts and participants without refetching
        // the gongxiu.
        mLessonAdapter.setOnItemClickListener(new a_2.d(){
            @Override public void onItemClick(a_2 view, RecyclerView.ViewHolder holder, int position) {
                GongxiuLessonAdapter adapter = (GongxiuLessonAdapter) view;
                ModelProto.GongxiuLesson item = (ModelProto.GongxiuLesson) adapter.getData_2().get(position);
                adapter.setCurrentItem(item);
                mMLastLesson = item;
                reloadCount();
                reloadPeoples(item);
            }
        });
        mLessonAdapter.setCurrentItem(mMLastLesson);
        reloadCount();
        reloadPeoples(mMLastLesson);
    }
    /**
     * Updates everything tied to one lesson: the record and ranking pages at indices 2 and 3, the
     * lesson detail link, and the participant grid from GetLessonUserReq. The pages are skipped
     * while mFragments is still empty.
     */
    void reloadPeoples(ModelProto.GongxiuLesson item){
        if (mFragments.size() > 0) {
            Fragment fragment = mFragments.get(2);
            if (fragment instanceof GxRecordFragment) {
                ((GxRecordFragment) fragment).refresh(item.getId());
            }
            fragment = mFragments.get(3);
            if (fragment instanceof PaihangbangFragment) {
                ((PaihangbangFragment) fragment).refresh(item.getId());
            }
        }
        // The detail panel and its link show only when the lesson has detail text, which is handed
        // to ViewHtmlActivity with the lesson name as title.
        if (TextUtils.isEmpty(item.getDetail())) {
            mLessonDetailPanel.setVisibility(View.GONE);
        } else {
            mLessonDetailPanel.setVisibility(View.VISIBLE);
            mChakancijingzhou.setOnClickListener(view -> {
                Intent intent = new Intent();
                intent.putExtra("detail", item.getDetail());
                intent.putExtra("KEY_TITLE", item.getName());
                intent.setClass(GxDetailPageActivity.this, ViewHtmlActivity.class);
                GxDetailPageActivity.this.startActivity(intent);
            });
        }
        UserEngine engine = new UserEngine();
        engine.GetLessonUserReq(item.getId(), 1, new UserCallback.Stub(){
            @Override public void onGetLessonUserReqSuccess(InterfaceProto.ResponseItem respItem) {
                super.onGetLessonUserReqSuccess(respItem);
                if (respItem.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    try {
                        UserResponse.GetLessonUserRsp rsp = UserResponse.GetLessonUserRsp.parseFrom(respItem.getBinBody());
                        // Copied into a mutable list for the grid adapter.
                        ArrayList<ModelProto.GongxiuLessonUser> arrayList = new ArrayList<>(rsp.getUsersList());
                        // With no users the grid is hidden and the people label keeps its earlier
                        // text.
                        if (arrayList.size() > 0) {
                            mPeoples.setVisibility(View.VISIBLE);
                            GongxiuLessonUserAdapter mGongxiuLessonUserAdapter = new GongxiuLessonUserAdapter(arrayList, COLUMN_NUM);
                            GridLayoutManager layoutManager = new GridLayoutManager(GxDetailPageActivity.this, COLUMN_NUM);
                            mPeoples.setLayoutManager(layoutManager);
                            mPeoples.setAdapter(mGongxiuLessonUserAdapter);
                            mRenshu.setText(String.valueOf(rsp.getAllCnt()) + "个师兄正在共修");
                            mGongxiuLessonUserAdapter.setOnItemClickListener(new a_2.d(){
                                @Override public void onItemClick(a_2 view, RecyclerView.ViewHolder holder, int position) {
                                    GongxiuLessonUserAdapter adapter = (GongxiuLessonUserAdapter) view;
                                    // Positions from getItemCountHF() - 1 up open the lesson
                                    // timeline link; lower positions open that user's card.
                                    if (position >= adapter.getItemCountHF() - 1) {
                                        String link = "chanzai://gxlessontimeline" + "?id=" + item.getId();
                                        JumpUtil.jumpCommonBrowser(GxDetailPageActivity.this, link);
                                    } else {
                                        ModelProto.GongxiuLessonUser user = (ModelProto.GongxiuLessonUser) adapter.getData_2().get(position);
                                        showOneUserStatus(user, item);
                                    }
                                }
                            });
                        } else {
                            mPeoples.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {}
                } else {
                    CustomToast.makeText(GxDetailPageActivity.this, PbHelper.getErrMsg(respItem), Toast.LENGTH_SHORT).show();
                }
            }
            @Override public void onGetLessonUserReqFail(int resultCode) {
                super.onGetLessonUserReqFail(resultCode);
                CustomToast.makeText(GxDetailPageActivity.this, ResultMessage.getErrorCodeMessageForPage(resultCode), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Shows a centered card with the user's lesson name, count and keep days. The done badge
     * follows the lesson's overall current and target counts, not the user's own count. The avatar
     * loads through Glide with a transformation. The transparent window background leaves only the
     * layout's own background visible. Back, a tap outside, or the close view dismisses it.
     */
    private void showOneUserStatus(ModelProto.GongxiuLessonUser user, ModelProto.GongxiuLesson item) {
        View view = getLayoutInflater().inflate(R.layout.dialog_lessonuser, null);
        View close = view.findViewById(R.id.mClose);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView count = (TextView) view.findViewById(R.id.count);
        TextView days = (TextView) view.findViewById(R.id.days);
        ImageView icon = (ImageView) view.findViewById(R.id.civ_u);
        ImageView wancheng = (ImageView) view.findViewById(R.id.iv_wancheng);
        name.setText(user.getLessonName());
        count.setText(String.valueOf(user.getCount()));
        days.setText(String.valueOf(user.getKeepDays()));
        if (item.getCurrentCnt() >= item.getTargetCnt()) {
            wancheng.setVisibility(View.VISIBLE);
        } else {
            wancheng.setVisibility(View.GONE);
        }
        String src = user.getAvatar();
        g_2.b(BaseApplication.getContext()).a(src).a(new f[]{new jp.wasabeef.glide.transformations.b(BaseApplication.getContext())}).a(icon);
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        close.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
