/*
 * Shows one scripture work whose id comes from the launch URI. The work is fetched from the user's
 * own list when c=1, or from the official list otherwise, then stored in mWork and rendered into a
 * WebView from an HTML template. updateView is the central refresh: it asks isMywork, which may
 * swap mWork for the user's own copy, then switches between the stats panel and the add panel,
 * redraws the page and rechecks the collection status. Menu taps branch on ownership, and the
 * counting, goal and dedication actions lead to the add prompt and save when the work is not in
 * the user's list. Network results come back through per-call UserCallback.Stub instances or
 * through the MyUsermCbk registered in onCreate, and the success paths end by replacing mWork and
 * calling updateView.
 */
package com.dallenia.fozhu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.d.a.a_2;
import com.d.a.e;
import com.d.a.g;
import com.d.a.j;
import com.d.a.m;
import com.d.a.q;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.quanetor.common.utils.FontUtil;
import com.quanetor.common.utils.GConstants;
import com.quanetor.common.utils.MathUtil;
import com.quanetor.common.utils.SharePrefUtil;
import com.quanetor.common.utils.Tools;
import com.quanetor.common.utils.UIUtil;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.CusTextView;
import com.quanetor.common.widget.CustomToast;
import com.quanetor.common.widget.ExampleCardPopup;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.manager.BleManager;
import com.dallenia.fozhu.manager.Events;
import com.dallenia.fozhu.manager.SplashManager;
import com.dallenia.fozhu.protocol.PbHelper;
import com.dallenia.fozhu.protocol.ResponseEngine;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * mWork is null until handleRep parses the first load response. onResume, refreshLikeArea,
 * handleDetailClick and the listen item check for null, and the last two call reload instead.
 */
public class WorkActivity extends TitleBarActivity {
    /**
     * Shown when the work is in the user's list; holds the progress and count views.
     */
    @BindView(R.id.ll_work_panel)
    View isMyWorkPanel;
    /**
     * Shown instead when the work is not in the user's list, with the button that leads to save.
     */
    @BindView(R.id.ll_add_panel)
    View isNotMyworkPanel;

    /**
     * Shows today's count as a share of the daily target; updateView shrinks its text until it
     * fits.
     */
    @BindView(R.id.progress)
    TextView mProgress;
    @BindView(R.id.targetAll)
    TextView mTargetAll;
    @BindView(R.id.countlist)
    TextView mCountList;
    @BindView(R.id.counttoday)
    TextView mCountToday;

    @BindView(R.id.btn_addWork)
    Button mAddWork;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Renders the filled work template. JavaScript is enabled in onCreate so the font-size script
     * sent from testSize can run in it.
     */
    @BindView(R.id.browser_web)
    WebView mWebView;

    /**
     * SharePref key for the content font size, stored as the integer parsed from one of the size
     * string resources and written into the page with a rem suffix.
     */
    public static final String KEY_ZOOM_SIZE = "KEY_ZOOM_SIZE";
    private WebSettings mSettings;

    /**
     * Created in onCreate and used for every request in this class except the delete, which builds
     * its own engine.
     */
    protected UserEngine userEngine;


    /**
     * Request code for UserSyncActivity, matched again in onActivityResult.
     */
    private static final int USER_SYNC = 1000;
    public static final String CATEGORY_ID = "work_id";
    /**
     * Entries for the count menu: smart bead counting, manual counter, edit today's count.
     * handleJishu branches on their positions 0, 1 and 2, so the order matters.
     */
    List<String> mMeuns = Arrays.asList("智能佛珠计数", "手动计数器", "修改今日计数");

    /**
     * Measures string width at a given text size for the shrinking loop in updateView.
     */
    FontUtil fontUtil = new FontUtil();

    /**
     * Registered on userEngine in onCreate; see MyUsermCbk.
     */
    protected MyUsermCbk mCbk;
    private ModelProto.Work mWork;
    /**
     * Intent extra that carries mWork serialized with toByteArray; onActivityResult reads it back
     * with Work.parseFrom.
     */
    public static final String KEY_WORK = "KEY_WORK";

    /**
     * The user's default settings; save copies its targets and hxw into the work being added.
     */
    private SplashManager.Setting mUserSettingJSONO;
    private ExampleCardPopup mExampleCardPopup;
    /**
     * Collection state reported by the server: 1 shows the liked icon and 2 the unliked one. It
     * starts at 2 until refreshLikeArea gets an answer.
     */
    int mLikeStatus = 2;

    /**
     * Sends a collect request for this page's URI with the requested status. On success it keeps
     * the status the server returns, not the one that was sent. Example: mLikeStatus is 2, so a
     * tap sends 1; if the response says 1, the ok toast shows and refreshLikeBtn switches the
     * icon. Failures and parse errors leave the state as it was.
     */
    void like(int status) {
        ULog.printCallTraces(String.valueOf(status));
        ModelProto.Collection.Builder p = ModelProto.Collection.newBuilder();
        p.setLink(getUri().toString());
        userEngine.CollectReq(p.build(), status, new UserCallback.Stub() {
            @Override
            public void onCollectReqFail(int errcode) {
                super.onCollectReqFail(errcode);
            }

            @Override
            public void onCollectReqSuccess(InterfaceProto.ResponseItem responseItem) {
                super.onCollectReqSuccess(responseItem);
                if (responseItem.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    try {
                        UserResponse.CollectRsp collectRsp = UserResponse.CollectRsp.parseFrom(responseItem.getBinBody());
                        ULog.d("WorkActivity", "collectRsp.getStatus():" + collectRsp.getStatus());
                        mLikeStatus = collectRsp.getStatus();
                        if (mLikeStatus == 1) {
                            CustomToast.makeText(WorkActivity.this, R.drawable.common_ok_icon, responseItem.getErr().getMsg(), Toast.LENGTH_SHORT).show();

                        } else if (mLikeStatus == 2) {
                            CustomToast.makeText(WorkActivity.this, R.drawable.ic_like_no_toast, responseItem.getErr().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        refreshLikeBtn();

                    } catch (Exception e) {

                    }

                }

            }
        });
    }

    @Override
    public void onEvent(Message message) {
        super.onEvent(message);
        // Only these two message codes trigger a refresh; every other message goes to the base
        // class alone.
        if (message.what == 3021 || message.what == 3033) {
            updateView();
        }
    }

    /**
     * Details and listen work for any loaded work. Counting, goal and dedication need the work to
     * be in the user's list, and otherwise the add prompt appears. Each tap logs its analytics
     * event first.
     */
    @OnClick({R.id.ll_xiangqing, R.id.ll_ting, R.id.ll_jishu, R.id.ll_mubiao, R.id.ll_huixiangwen})
    void onCusMenuClick(View view) {
        if (view.getId() == R.id.ll_xiangqing) {
            MobclickAgent.onEvent(getApplicationContext(), GConstants.Event.E_Details);
            handleDetailClick();
            return;
        }

        if (view.getId() == R.id.ll_ting) {
            // The listen screen is found by the work's base id. Without a loaded work, the tap
            // retries the load instead.
            if (mWork != null) {
                MobclickAgent.onEvent(getApplicationContext(), GConstants.Event.E_Listen_Sanskrit_Sound);
                JumpUtil.jumpChantingDetailByWorkBaseID(WorkActivity.this, mWork.getBaseId() + "");
            } else {
                reload();
            }
            return;
        }

        if (view.getId() == R.id.ll_jishu) {
            MobclickAgent.onEvent(getApplicationContext(), GConstants.Event.E_Counting);
        }

        if (view.getId() == R.id.ll_mubiao) {
            MobclickAgent.onEvent(getApplicationContext(), GConstants.Event.E_Goal);
        }

        if (view.getId() == R.id.ll_huixiangwen) {
            MobclickAgent.onEvent(getApplicationContext(), GConstants.Event.E_Dedication_Verses);
        }

        // isMywork may swap mWork for the user's own copy, so the work serialized below is the
        // user's version whenever one exists.
        if (isMywork()) {
            switch (view.getId()) {
                case R.id.ll_jishu:
                    handleJishu();
                    break;
                case R.id.ll_mubiao:
                    Intent i = new Intent();
                    i.putExtra(KEY_WORK, mWork.toByteArray());
                    i.setClass(getApplicationContext(), EditMBActivity.class);
                    startActivity(i);

                    break;
                case R.id.ll_huixiangwen:
                    i = new Intent();
                    i.putExtra(KEY_WORK, mWork.toByteArray());
                    i.setClass(getApplicationContext(), EditHXWActivity.class);
                    startActivity(i);
                    break;
            }


        } else {
            addMywork();
        }


    }



    /**
     * Builds the count menu from mMeuns with a footer whose cancel text is set here; the item
     * listener below decides what each position does.
     */
    private void handleJishu() {
        final View contentView = getLayoutInflater().inflate(R.layout.footer, null);
        TextView mTvCancel = contentView.findViewById(R.id.tv_cancel);
        mTvCancel.setText("取消");

        m itemClickListener = new m() {
            @Override
            public void onItemClick(a_2 dialog, Object item, View view, int position) {
                ULog.d("DialogPlus", "onItemClick() called with: item = [" + item + "], position = [" + position + "]");
                // Position 0: with a live bead connection, this work is made the active counting
                // work; otherwise the device search screen opens.
                if (position == 0) {
                    Intent i = new Intent();
                    if (BleManager.getInstance().isAlive()) {
                        getProgressDlg().show();
                        // On success the returned profile replaces the account's profile, and the
                        // view refresh is posted to the UI thread and skipped if the activity is
                        // already destroyed.
                        boolean b = AccountManager.getInstance().changeWork(mWork, new UserCallback.Stub() {
                            @Override
                            public void onChangeWorkSuccess(InterfaceProto.ResponseItem responseItem) {
                                super.onChangeWorkSuccess(responseItem);
                                try {
                                    getProgressDlg().dismiss();
                                    UserResponse.ChangeWorkRsp rsp = UserResponse.ChangeWorkRsp.parseFrom(responseItem.getBinBody());
                                    AccountManager.getInstance().setUserProfile(rsp.getProfile());
                                    runOnUiThread(() -> {
                                        if (isDestroyed()) return;
                                        updateView();
                                        CustomToast.makeText(WorkActivity.this, -1, mWork.getName()+"智能计数中",  Toast.LENGTH_SHORT).show();

                                    });
                                } catch (InvalidProtocolBufferException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // When changeWork returns false, the same toast shows and the progress
                        // dialog is dismissed here rather than in the success callback.
                        if (!b) {
                            CustomToast.makeText(WorkActivity.this, -1, mWork.getName()+"智能计数中",  Toast.LENGTH_SHORT).show();
                            getProgressDlg().dismiss();
                        }

                    } else {
                        i.setClass(getApplicationContext(), BleSearchActivity.class);
                        startActivity(i);
                    }
                } else if (position == 1) {
                    // Position 1: the manual counter screen, whose result comes back through
                    // onActivityResult under USER_SYNC.
                    Intent i = new Intent();
                    i.putExtra(KEY_WORK, mWork.toByteArray());
                    i.setClass(getApplicationContext(), UserSyncActivity.class);
                    startActivityForResult(i, USER_SYNC);
                } else if (position == 2) {
                    // Position 2: the input is numeric and prefilled with the current count, or
                    // left empty when the count is zero or less. The digit count of the total
                    // target is passed alongside, so 10000 gives 5.
                    new MaterialDialog.Builder(WorkActivity.this)
                            .j(InputType.TYPE_CLASS_NUMBER)
                            .a(0, String.valueOf(mWork.getTotalTarget()).length())
                            .i(getResources().getColor(R.color.dialog_input_widget))
                            .d(getResources().getColor(R.color.dialog_input_ok))
                            .c("确认")
                            .e("取消")
                            .a(null, String.valueOf(mWork.getCnt() <= 0 ? "" : mWork.getCnt()), true, (dialog1, sequence) -> {
                                // Empty input changes nothing. The server gets a difference, not a
                                // total: with a current count of 108, typing 100 sends -8 and
                                // typing 150 sends 42.
                                if (!TextUtils.isEmpty(sequence.toString())) {
                                    int a = Integer.parseInt(sequence.toString());
                                    int b = a - mWork.getCnt();
                                    ULog.d("WorkActivity", "用户修改为：" + a + ";用户当前：" + mWork.getCnt() + ";告诉小明append:" + b);
                                    // This call passes no callback of its own; the sync success
                                    // and fail overrides in MyUsermCbk handle its result in this
                                    // class.
                                    userEngine.userSync(mWork.getId(), b, true);
                                }
                            })
                            .d();
                }
                dialog.c();
            }
        };
        a_2 dialogPlus = a_2.a(WorkActivity.this).a(new g())
                .a(contentView)
                .a(true)
                .b(Gravity.BOTTOM)
                .a(new SimpleAdapter(getApplicationContext(), mMeuns))
                .a(R.drawable.bg_white)
                .a(new j() {
                    @Override
                    public void onClick(a_2 dialog, View view) {
                        // Only the cancel footer view reacts to clicks here.
                        switch (view.getId()) {
                            case R.id.tv_cancel:
                                dialog.c();
                                break;
                            default:
                        }
                    }
                })
                .a(itemClickListener)
                .b(false)
                .a();
        dialogPlus.a();
    }

    /**
     * Builds a details view whose WebView lists benefit, provenance, alias and reference, each
     * under its own heading and only when it is non-empty. With no loaded work it reloads instead,
     * and when all four fields are empty the page is empty.
     */
    private void handleDetailClick() {
        if (mWork == null) {
            reload();
            return;
        }
        final View contentView = getLayoutInflater().inflate(R.layout.item_work_detail, null);

        SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(), mMeuns);
        WebView webView = contentView.findViewById(R.id.content);
        String contentv = mWork.getContent();
        boolean isBenefit = !TextUtils.isEmpty(mWork.getBenefit());
        boolean isContent = !TextUtils.isEmpty(mWork.getContent());
        boolean isProvenance = !TextUtils.isEmpty(mWork.getProvenance());
        boolean isAlias = !TextUtils.isEmpty(mWork.getAlias());
        boolean isReference = !TextUtils.isEmpty(mWork.getReference());
        // Example: with only benefit and alias set, the page holds the benefit heading and text
        // followed by the alias heading and text.
        String wt = "";
        wt += isBenefit ? "<h4>功德/利益</h4>" + mWork.getBenefit() : "";
        wt += isProvenance ? "<h4>出处</h4>" + mWork.getProvenance() : "";
        wt += isAlias ? "<h4>别名</h4>" + mWork.getAlias() : "";
        wt += isReference ? "<h4>相关参考</h4>" + mWork.getReference() : "";

        ULog.d("WorkActivity", wt);
        webView.loadData(wt, "text/html; charset=UTF-8", null);
        q hh = new q(contentView);

        final View footerView = getLayoutInflater().inflate(R.layout.footer, null);
        TextView mTvCancel = footerView.findViewById(R.id.tv_cancel);
        mTvCancel.setText("相关");
        j clickListener = new j() {
            @Override
            public void onClick(a_2 dialog, View view) {
                dialog.c();
            }
        };
        a_2.a(this)
                .a(hh)
                .b(footerView)
                .a(true)
                .b(Gravity.BOTTOM)
                .a(adapter)
                .a(clickListener).a(true, getResources().getDimensionPixelOffset(R.dimen.px_to_dip_700))
                .a()
                .a();
    }

    /**
     * Central refresh, called after loads, syncs, adds and deletes and on resume. isMywork runs
     * first and may replace mWork, so every value below comes from the user's copy when it exists.
     */
    void updateView() {
        //显示
        if (isMywork()) {
            isMyWorkPanel.setVisibility(View.VISIBLE);
            isNotMyworkPanel.setVisibility(View.GONE);

            // Today's count over the daily target, formatted by MathUtil.accuracy with 0 as its
            // last argument.
            String accuracy = MathUtil.accuracy(mWork.getCnt(), mWork.getEverydayTarget(), 0);
            ULog.d("WorkActivity", "accuracy:" + accuracy);
            // Starts from 80sp converted to pixels and measures the string against the 200-px
            // dimen.
            int px2dip = UIUtil.sp2px(getApplicationContext(), 80);
            int w200 = getResources().getDimensionPixelOffset(R.dimen.px_to_dip_200);
            int ll = fontUtil.getStringWidth(px2dip, accuracy);

            // shrink the text size until the progress text fits the available width
            while (ll > w200) {
                // Each pass drops 3 px and measures again. At a density of 3, for example, the
                // size tries 240, 237, 234 px and so on until the string is no wider than w200,
                // and the final pixel size is converted back to sp for setTextSize.
                px2dip -= 3;
                ll = fontUtil.getStringWidth(px2dip, accuracy);
            }
            mProgress.setText(accuracy);
            int px22sp = UIUtil.px2sp(getApplicationContext(), px2dip);
            mProgress.setTextSize(px22sp);
            // Cumulative count, daily target and today's count, in that order.
            mTargetAll.setText(String.valueOf(mWork.getCumulativeCount()));
            mCountList.setText(String.valueOf(mWork.getEverydayTarget()));
            mCountToday.setText(String.valueOf(mWork.getCnt()));
        } else {
            isMyWorkPanel.setVisibility(View.GONE);
            isNotMyworkPanel.setVisibility(View.VISIBLE);
        }
        // Runs for both panels, so the title and page text are redrawn and the like icon is
        // rechecked on every refresh.
        updateWorkUI();
        refreshLikeArea();
    }

    /**
     * Toggles the collection: state 1 sends 2 and state 2 sends 1, while any other value sends
     * nothing. The icon changes only after like gets its response.
     */
    @Override
    public void onRightButton2Click() {
        super.onRightButton2Click();
        if (mLikeStatus == 1) {
            like(2);
        } else if (mLikeStatus == 2) {
            like(1);
        }
    }

    /**
     * Returns whether the account holds this work. As a side effect it swaps mWork for the
     * account's copy when one is found, so later reads see the user's targets and counts. It also
     * resets the toolbar title to the work name on every call.
     */
    boolean isMywork() {
        boolean contains = AccountManager.getInstance().contains(mWork);
        if (contains) {//如果用户拥有这本经书，那么切换为用户自己的经书，而不是官方的
            ModelProto.Work work = AccountManager.getInstance().getUserWorkByWork(mWork);
            if (work != null) {
                mWork = work;
            }
        }
        if (mWork != null)
            setupTitle(true, mWork.getName());
        return contains;
    }

    /**
     * Prompt shown when an action needs the work to be in the user's list; confirming it calls
     * save.
     */
    void addMywork() {
        new MaterialDialog.Builder(WorkActivity.this)
                .a("温馨提示")
                .b("使用该功能请先将经书加入修行功课")
                .c("立即加入")
                .e("取消")
                .a((dialog1, which) -> save())
                .d();
    }

    /**
     * The URI must carry a numeric id; otherwise a parse-error toast shows and the activity
     * finishes before any request is sent. c is optional and stays 0 when it is absent or bad,
     * which makes reload use the official list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // JavaScript is enabled before any page loads, because the font-size change in testSize
        // runs as a script.
        mSettings = mWebView.getSettings();
        mSettings.setJavaScriptEnabled(true);
        setupRightIcon(R.drawable.ic_more);
        userEngine = new UserEngine();
        mCbk = new MyUsermCbk();
        // Registered before reload so it is already in place when the first request goes out.
        userEngine.register(mCbk);
        mUserSettingJSONO = SplashManager.getsInstance().getUserSettingJSONO();

        mWorkId = -1;
        try {
            mWorkId = Integer.parseInt(getUri().getQueryParameter("id"));
        } catch (Exception e) {
            e.printStackTrace();
            CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon, "功课解析出错", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mC = 0;
        try {
            mC = Integer.parseInt(getUri().getQueryParameter("c"));
        } catch (Exception e) {
            e.printStackTrace();
        }


        reload();
    }

    /**
     * Shows the progress dialog and fetches the single work with mWorkId: mC 1 reads the user's
     * works and any other value the official ones. Success goes to handleRep, and failure only
     * dismisses the dialog.
     */
    private void reload() {
        getProgressDlg().show();

        if (mC == 1) {
            userEngine.getWorks(mWorkId, -1L, new UserCallback.Stub() {

                @Override
                public void onGetWorksSuccess(InterfaceProto.ResponseItem responseItem) {
                    super.onGetWorksSuccess(responseItem);
                    handleRep(responseItem);
                }

                @Override
                public void onGetWorksFail(int errcode) {
                    super.onGetWorksFail(errcode);
                    getProgressDlg().dismiss();
                }
            });

        } else {
            userEngine.getOfficalWorks(mWorkId, -1, new UserCallback.Stub() {
                @Override
                public void onGetOfficalWorksSuccess(InterfaceProto.ResponseItem responseItem) {
                    super.onGetOfficalWorksSuccess(responseItem);
                    handleRep(responseItem);
                }

                @Override
                public void onGetOfficalWorksFail(int errcode) {
                    super.onGetOfficalWorksFail(errcode);
                    getProgressDlg().dismiss();

                }
            });
        }
    }

    /**
     * Without a work, the second toolbar icon is hidden. Otherwise the server's collection status
     * for this page URI sets mLikeStatus and the icon, and a failure keeps the previous icon.
     */
    void refreshLikeArea() {
        if (mWork == null) {
            setupRightIcon2(-1);
            return;
        }
        userEngine.CheckCollectionStatusReq(getUri().toString(), new UserCallback.Stub() {
            @Override
            public void onCheckCollectionStatusReqSuccess(InterfaceProto.ResponseItem responseItem) {
                super.onCheckCollectionStatusReqSuccess(responseItem);
                try {
                    UserResponse.CheckCollectionStatusRsp checkCollectionStatusRsp = UserResponse.CheckCollectionStatusRsp.parseFrom(responseItem.getBinBody());
                    mLikeStatus = checkCollectionStatusRsp.getStatus();
                    refreshLikeBtn();
                } catch (Exception e) {

                }
            }

            @Override
            public void onCheckCollectionStatusReqFail(int errcode) {
                super.onCheckCollectionStatusReqFail(errcode);
            }
        });

    }

    /**
     * Works in the user's list never show the like icon. For other works, status 1 and 2 pick the
     * liked and unliked icons, and any other value leaves the icon as it was.
     */
    private void refreshLikeBtn() {
        if (isMywork()) {
            setupRightIcon2(-1);
            return;
        }
        if (mLikeStatus == 1) {
            setupRightIcon2(R.drawable.ic_like_yes);
        } else if (mLikeStatus == 2) {
            setupRightIcon2(R.drawable.ic_like_no);

        }
    }

    /**
     * Takes the first work in the response. An empty list makes getWork(0) throw, which lands in
     * the catch and shows the parse-error toast, while error codes show the server's message. The
     * progress dialog is dismissed on every path.
     */
    private void handleRep(InterfaceProto.ResponseItem responseItem) {
        if (responseItem.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
            try {
                mWork = UserResponse.GetWorkRsp.parseFrom(responseItem.getBinBody()).getWork(0);
                updateView();
            } catch (Exception e) {
                e.printStackTrace();
                CustomToast.makeText(this, R.drawable.common_alert_icon, "功课解析出错", Toast.LENGTH_SHORT).show();
            }
        } else {
            CustomToast.makeText(this, R.drawable.common_alert_icon, responseItem.getErr().getMsg(), Toast.LENGTH_SHORT).show();
        }
        getProgressDlg().dismiss();
    }

    /**
     * Shows the login-success toast only for code 0. It is delivered on the main thread once
     * onStop has registered the activity.
     */
    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onEvent(Events.BackAfterLoginEvent event) {
        if (event.getCode() == 0)
            CustomToast.makeText(this, R.drawable.common_ok_icon, "登录成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The registration is checked first, so repeated stops do not register the activity twice.
     */
    @Override
    public void onStop() {
        super.onStop();
        ULog.d(TAG, "onStop");
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * 1 when the launch URI has c=1, which selects the user's list in reload; 0 otherwise.
     */
    private int mC = 0;
    /**
     * Parsed from the id query parameter in onCreate; it holds -1 only until that parse finishes.
     */
    private int mWorkId;


    /**
     * Fills worktemplate.html. {{FONT_SIZE}} becomes the stored size plus rem, so a stored 2 gives
     * "2rem", and {{CONTENT}} becomes the benefit section followed by the content section. Custom
     * content takes the place of the official text when present, and the content section appears
     * if either of the two exists.
     */
    private void updateWorkUI() {
        String name = mWork.getName();
        setupTitle(true, name);
        String template = Tools.file.getStr(getApplicationContext(), "worktemplate.html");
        String sizeStr = String.valueOf(SharePrefUtil.getInt(KEY_ZOOM_SIZE, Integer.parseInt(getResources().getString(R.string._middle)))) + "rem";
        template = template.replaceAll("(\\{\\{FONT_SIZE\\}\\})", sizeStr);
        boolean isBenefit = !TextUtils.isEmpty(mWork.getBenefit());
        boolean isContent = !(TextUtils.isEmpty(mWork.getContent()) && TextUtils.isEmpty(mWork.getCustomContent()));
        String TITLE = "<h4 class='center'>经书内容</h4>";
        String contentv = TextUtils.isEmpty(mWork.getCustomContent())?mWork.getContent():mWork.getCustomContent();
        String contenth = TITLE + contentv + "";
        ULog.d("WorkActivity", contenth);
        String wt = "";
        wt += isBenefit ? "<h4 class='center'>功德/利益</h4>" + mWork.getBenefit() : "";
        wt += isContent ? contenth : "";
        // quoteReplacement keeps any $ and backslashes in the HTML literal; without it, replaceAll
        // would read them as group references.
        template = template.replaceAll("(\\{\\{CONTENT\\}\\})", Matcher.quoteReplacement(wt));
        ULog.d("WorkActivity", template);

        mWebView.loadUrl("about:blank");
        mWebView.loadData(template, "text/html; charset=UTF-8", null);


    }

    /**
     * The first toolbar icon opens the action popup.
     */
    @Override
    public void onRightButtonClick() {
        super.onRightButtonClick();
        on3DotClicked();

    }

    /**
     * Dismisses any popup still showing, then builds a new one that is told whether the work is
     * the user's and whether it is a custom work. The callbacks below each dismiss the popup.
     */
    private void on3DotClicked() {
        if (mExampleCardPopup != null && mExampleCardPopup.isShowing()) {
            mExampleCardPopup.dismiss();
        }
        mExampleCardPopup = new ExampleCardPopup(getApplicationContext(), isMywork(), AccountManager.getInstance().isThisCustomedWork(mWork));
        mExampleCardPopup.setIOpe(new ExampleCardPopup.iOpe() {

            // Inflates layout_textsize and preselects the radio button whose tag equals the stored
            // size, read with the middle size as its default.
            @Override
            public void testSize() {
                MobclickAgent.onEvent(getApplicationContext(), GConstants.Event.E_Adjust_Font_Formats);
                e holder = new q(R.layout.layout_textsize);

                mExampleCardPopup.dismiss();
                final a_2 dialog = a_2.a(WorkActivity.this)
                        .a(holder)
                        .b(Gravity.BOTTOM)
                        .b(false)
                        .a(true)
                        .a();
                dialog.a();

                View holderView = holder.a();
                RadioGroup rv = holderView.findViewById(R.id.rg_text_size);
                RadioButton rb = rv.findViewWithTag(String.valueOf(SharePrefUtil.getInt(KEY_ZOOM_SIZE, Integer.parseInt(getResources().getString(R.string._middle)))));
                rb.setChecked(true);
                holderView.findViewById(R.id.ctv_close)
                        .setOnClickListener(v -> dialog.c());
                rv.setOnCheckedChangeListener((group, checkedId) -> {

                    // Unknown ids fall back to the middle size. The choice is saved first so that
                    // updateWorkUI uses it on the next redraw, and then a script updates the open
                    // page without reloading it.
                    int tp = Integer.parseInt(getResources().getString(R.string._middle));
                    if (checkedId == R.id.radiobutton_new_easy_buy_address_payment_online) {
                        tp = Integer.parseInt(getResources().getString(R.string._little));
                    } else if (checkedId == R.id.radiobutton_new_easy_buy_address_payment_offline) {//middle
                        tp = Integer.parseInt(getResources().getString(R.string._middle));
                    } else if (checkedId == R.id.radiobutton_new_easy_buy_address_payment_pack) {//big
                        tp = Integer.parseInt(getResources().getString(R.string._big));
                    }
                    SharePrefUtil.putInt(KEY_ZOOM_SIZE, tp);
                    String call = "javascript:void(document.getElementById('shanzai_content_wrapper').size=\"" + tp + "rem\");";
                    ULog.d("WorkActivity", call);
                    mWebView.loadUrl(call);
                });
                mExampleCardPopup.dismiss();
            }

            // Sends no callback of its own; MyUsermCbk's share overrides dismiss the progress
            // dialog and open the returned link.
            @Override
            public void share() {
                getProgressDlg().show();
                userEngine.ShareWorkReq(mWork, null);
                mExampleCardPopup.dismiss();
            }

            // Asks for confirmation because deleting clears every record of this work. On success
            // the account profile and work list are updated, and updateView then reevaluates
            // ownership against them.
            @Override
            public void remove() {
                MobclickAgent.onEvent(getApplicationContext(), GConstants.Event.E_Remove_Sutra);
                mExampleCardPopup.dismiss();
                new MaterialDialog.Builder(WorkActivity.this)
                        .b("删除功课，会导致该功课相关所有的数据记录都被清除掉且不可恢复，确认删除么？")
                        .c("确认")
                        .e("取消")
                        .a((dialog1, which) -> {
                            UserEngine engine = new UserEngine();
                            engine.delUserWork(mWork.getId(), new UserCallback.Stub() {
                                @Override
                                public void onDelWorkSuccess(InterfaceProto.ResponseItem responseItem) {
                                    super.onDelWorkSuccess(responseItem);
                                    if (responseItem.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                                        try {
                                            UserResponse.DelUserWorkRsp delUserWorkRsp = UserResponse.DelUserWorkRsp.parseFrom(responseItem.getBinBody());
                                            AccountManager.getInstance().setUserProfile(delUserWorkRsp.getProfile());
                                            AccountManager.getInstance().deltWork(delUserWorkRsp.getWork());
                                            updateView();
                                            CustomToast.makeText(WorkActivity.this, R.drawable.common_ok_icon, responseItem.getErr().getMsg(), Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            CustomToast.makeText(WorkActivity.this, R.drawable.common_alert_icon, e.getMessage(), Toast.LENGTH_SHORT).show();

                                        }
                                    } else {
                                        CustomToast.makeText(WorkActivity.this, R.drawable.common_alert_icon, responseItem.getErr().getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }).d();
            }

            // Opens AddWorkActivity with the serialized work; this page refreshes through
            // updateView in onResume when it returns to the front.
            @Override
            public void edit() {
                Intent intent = new Intent();
                intent.setClass(WorkActivity.this, AddWorkActivity.class);
                intent.putExtra(KEY_WORK, mWork.toByteArray());
                startActivity(intent);
                mExampleCardPopup.dismiss();
            }

            // Passes only the work id, under the extra name WORK_ID.
            @Override
            public void history() {
                Intent intent = new Intent();
                intent.setClass(WorkActivity.this, XiuxingJiluActivity.class);
                intent.putExtra("WORK_ID", mWork.getId());
                startActivity(intent);
                mExampleCardPopup.dismiss();
            }

            // Opens the official-work editor with the serialized work.
            @Override
            public void bianjiyuanwe() {
                Intent intent = new Intent();
                intent.setClass(WorkActivity.this, EditOfficalWorkActivity.class);
                intent.putExtra(KEY_WORK, mWork.toByteArray());
                startActivity(intent);
                mExampleCardPopup.dismiss();
            }
        });
        mExampleCardPopup.setOutsideTouchable(true);
        // Anchored to the right toolbar icon with offsets 2 and 0.
        mExampleCardPopup.showOnAnchor(mRightImgIcon, 2, 0);

    }

    /**
     * Renders key as HTML into component, or hides the view holderId when key is null or empty.
     */
    public void setGoneIfEmpty(CusTextView component, String key, int holderId) {
        if (!TextUtils.isEmpty(key)) {
            component.setText(Html.fromHtml(key));
        } else {
            findViewById(holderId).setVisibility(View.GONE);
        }
    }

    /**
     * Copies mWork, sets the total and daily targets from the user's defaults, resets the
     * cumulative count to 0, takes the dedication verses from hxw and clears the remark. Any
     * exception, such as missing settings or a non-numeric target, returns before the progress
     * dialog shows. The result is handled by the add-work overrides in MyUsermCbk.
     */
    @OnClick({R.id.ivAdd, R.id.btn_addWork})
    protected void save() {//保存为功课
        String tt = "";
        String ev = "";
        try {
            tt = String.valueOf(mUserSettingJSONO.getTotal_target());
            ev = String.valueOf(mUserSettingJSONO.getEveryday_target());
            ModelProto.Work.Builder w = mWork.toBuilder();
            w.setTotalTarget(Integer.valueOf(tt))
                    .setEverydayTarget(Integer.valueOf(ev))
                    .setCumulativeCount(0)
                    .setDedicationVerses(mUserSettingJSONO.getHxw())
                    .setRemark("");
            getProgressDlg().show();
            userEngine.addUserWork(w.build(), null);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Skipped until the first load, because updateView reads mWork.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mWork != null) {
            updateView();
        }
    }

    /**
     * Only a successful return from UserSyncActivity is handled, and the work it sends back
     * replaces mWork. A payload that fails to parse is logged and the view stays as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == USER_SYNC) {
            byte[] work = data.getByteArrayExtra(KEY_WORK);
            try {
                mWork = ModelProto.Work.parseFrom(work);
                updateView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registered on userEngine in onCreate. It overrides the result hooks for share, add-work and
     * user sync, the requests this class sends with a null callback or none, and each of these
     * overrides dismisses the progress dialog.
     */
    protected class MyUsermCbk extends UserCallback.Stub {

        @Override
        public void onShareWorkReqFail(int errcode) {
            super.onShareWorkReqFail(errcode);
            // The raw error code is the whole toast text.
            CustomToast.makeText(WorkActivity.this, "" + errcode, Toast.LENGTH_SHORT).show();

            getProgressDlg().dismiss();
        }

        @Override
        public void onShareWorkReqSuccess(InterfaceProto.ResponseItem responseItem) {
            super.onShareWorkReqSuccess(responseItem);
            getProgressDlg().dismiss();
            if (responseItem.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                try {
                    UserResponse.ShareWorkRsp shareWorkRsp = UserResponse.ShareWorkRsp.parseFrom(responseItem.getBinBody());

                    JumpUtil.jumpCommonBrowser(WorkActivity.this, shareWorkRsp.getLink());
                } catch (Exception e) {
                    CustomToast.makeText(WorkActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
            } else {
                CustomToast.makeText(WorkActivity.this, PbHelper.getErrMsg(responseItem), Toast.LENGTH_SHORT).show();

            }

        }

        @Override
        public void onAddUserWorkSuccess(InterfaceProto.ResponseItem responseItem) {
            super.onAddUserWorkSuccess(responseItem);

            getProgressDlg().dismiss();
            // On success the new profile is stored, the new work is made active through changeWork
            // and replaces mWork, and updateView redraws the screen.
            if (responseItem.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                try {
                    UserResponse.AddUserWorkRsp addWorkRsp = UserResponse.AddUserWorkRsp.parseFrom(responseItem.getBinBody());
                    ModelProto.UserProfile profile = addWorkRsp.getProfile();
                    AccountManager.getInstance().setUserProfile(profile);
                    AccountManager.getInstance().changeWork(addWorkRsp.getNewWork(), null);
                    mWork = addWorkRsp.getNewWork();
                    updateView();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            // The toast shows the server's message either way, with the ok icon only on success.
            CustomToast.makeText(WorkActivity.this, responseItem.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS ? R.drawable.common_ok_icon : R.drawable.common_alert_icon, responseItem.getErr().getMsg(), Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onAddUserWorkFail(int errcode) {
            super.onAddUserWorkFail(errcode);

            getProgressDlg().dismiss();
            // ResultMessage turns the failure code into the toast text.
            String msg = ResultMessage.getErrorCodeMessageForToast(WorkActivity.this, errcode);
            CustomToast.makeText(WorkActivity.this, msg, Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onUserSyncFail(int errcode) {
            super.onUserSyncFail(errcode);
            CustomToast.makeText(WorkActivity.this, R.drawable.common_alert_icon, errcode + "", Toast.LENGTH_SHORT).show();
            getProgressDlg().dismiss();
        }

        @Override
        public void onUserSyncSuccess(InterfaceProto.ResponseItem responseItem) {
            super.onUserSyncSuccess(responseItem);
            getProgressDlg().dismiss();
            // ResponseEngine separates error responses, which toast their message, from successful
            // ones, whose body holds the synced work.
            ResponseEngine re = new ResponseEngine(new ResponseEngine.OnResponseListener() {
                @Override
                public void onError(ErrProto.APP_ERROR_CODE errCode, String msg, ByteString jsonbody) {
                    CustomToast.makeText(WorkActivity.this, R.drawable.common_alert_icon, msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete(ByteString body) {
                    try {
                        UserResponse.UserSyncRsp rsp = UserResponse.UserSyncRsp.parseFrom(body);
                        // The synced work replaces mWork and is merged into the account, and then
                        // the refresh is posted to the UI thread.
                        mWork = rsp.getWork();
                        AccountManager.getInstance().mergeWork(rsp.getWork(),true);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateView();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            re.response(responseItem);
        }

    }

    /**
     * Supplies plain string items to the menus. Item ids equal list positions, which handleJishu
     * relies on when it branches on position.
     */
    static class SimpleAdapter extends BaseAdapter {

        private List<String> mMMeuns;
        private LayoutInflater layoutInflater;
        private boolean isGrid;

        public SimpleAdapter(Context context, List<String> mMeuns) {
            this.layoutInflater = LayoutInflater.from(context);
            this.isGrid = isGrid;
            mMMeuns = mMeuns;
        }

        @Override
        public int getCount() {
            return mMMeuns.size();
        }

        @Override
        public Object getItem(int position) {
            return mMMeuns.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each row is inflated once and reused through the ViewHolder stored in its tag; only the
         * text is bound.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                if (isGrid) {
                    convertView = layoutInflater.inflate(R.layout.item_work_menu, parent, false);
                } else {
                    convertView = layoutInflater.inflate(R.layout.item_work_menu, parent, false);
                }
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.text_view);
                holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String item = mMMeuns.get(position);
            holder.textView.setText(item);
            return convertView;
        }

        static class ViewHolder {
            TextView textView;
            ImageView imageView;
        }
    }

    /**
     * Layout resource this screen hands to its base activity.
     */
    @Override
    protected int setLayoutId() {
        return R.layout.activity_work_detail2;
    }

}
