/*
 * Base for the app's screens. onCreate sets the layout and binds the views, then styles the status
 * bar and runs the subclass initData and initView hooks; after that it checks Bluetooth, sets up
 * action collection and binds the music service. Each resumed instance becomes the static
 * sTopActivity, which hosts the static progress helpers and the mobile-data playback prompt.
 * Playback broadcasts reach the nested PlaybackStatus receiver, which calls overridable hooks or
 * fans out to the registered MusicStateListener objects. onDestroy undoes these registrations: the
 * activity list entry, view binding, status bar, music service, receiver, listeners and EventBus.
 */
package com.dallenia.fozhu.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gyf.barlibrary.ImmersionBar;
import com.quanetor.common.utils.DialogUtil;
import com.quanetor.common.utils.Global;
import com.quanetor.common.utils.SharePrefUtil;
import com.quanetor.common.utils.TimeUtil;
import com.quanetor.common.utils.Tools;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.CommonProgressDialog;
import com.quanetor.common.widget.CusEditText;
import com.quanetor.common.widget.CustomToast;
import com.quanetor.shanzaimusic.MediaAidlInterface;
import com.quanetor.shanzaimusic.activity.MusicStateListener;
import com.quanetor.shanzaimusic.activity.PlayingActivity;
import com.quanetor.shanzaimusic.fragment.MusicControlFragment;
import com.quanetor.shanzaimusic.info.MusicInfo;
import com.quanetor.shanzaimusic.service.MusicPlayer;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.manager.Events;
import com.dallenia.fozhu.protocol.UserEngine;
import com.dallenia.fozhu.report.collect.AppCollectUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity implements ServiceConnection {
    public static final String KEY_TITLE = "KEY_TITLE";
    /**
     * Set in onResume and cleared in onDestroy only if it still points at the activity being
     * destroyed, so a newer top activity is never cleared by an older one finishing.
     */
    public static BaseActivity sTopActivity;
    /**
     * Title sent with every start and stop report; a subclass sets it before onStart.
     */
    public String titleTextV = "";
    /**
     * intent
     */
    protected Intent startIntent;
    protected String TAG = getClass().getSimpleName();
    /**
     * Assigned in logciSku during onCreate, so the reports in onStart and onStop depend on
     * onCreate having finished first.
     */
    AppCollectUtil appCollectUtil;
    protected BluetoothAdapter mBluetoothAdapter;
    private InputMethodManager imm;
    private CommonProgressDialog mProgressDlg;
    private Unbinder unbinder;
    private MaterialDialog mMaterialDialog;
    /**
     * The activity the cached mMaterialDialog was built on, compared with sTopActivity to decide
     * whether the dialog must be rebuilt.
     */
    private BaseActivity mDialogHost;
    protected ImmersionBar mImmersionBar;
    private Uri mUri;
    private boolean mIsResume;

    /**
     * Does nothing when no activity is resumed or all have been destroyed; the dialog is created
     * lazily by getProgressDlg.
     */
    public static void showProgress() {
        if (sTopActivity != null) {
            sTopActivity.getProgressDlg().show();
        }
    }

    public static void dismisProgress() {
        if (sTopActivity != null) {
            sTopActivity.getProgressDlg().dismiss();
        }
    }

    protected Uri getUri() {
        return mUri;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The guard runs after super has handled the back press, so if no HomeTabActivity is in
        // the tracked activity list, leaving this screen still lands on the home tab.
        if (!Tools.activityhelper.contains(HomeTabActivity.class)) {
            JumpUtil.jumpHomeTabActivity(getApplicationContext(), -1);
        }
    }

    @Override
    protected void onStart() {
        // onStart runs every time the screen becomes visible again, so the check prevents a second
        // registration, which EventBus rejects; the matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
        /**
         * usaer action report
         */
        if (titleTextV != null) {
            // Start reports pass true and 1; onStop passes false and 2 for the same activity
            // string and title.
            appCollectUtil.activityDataCollect(this.toString(), titleTextV, null, true, this,
                1);
        } else {
            appCollectUtil.activityDataCollect(this.toString(), null, null, true, this, 1);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        /**
         * usaer action report
         */
        if (titleTextV != null) {
            appCollectUtil.activityDataCollect(this.toString(), titleTextV, null, false, this, 2);
        } else {
            appCollectUtil.activityDataCollect(this.toString(), null, null, false, this, 2);
        }
    }

    /**
     * Sticky, so a GoOnPlayEvent posted before this activity registered is still delivered when it
     * registers in onStart. Every registered BaseActivity receives it, but only the kind of the
     * current top activity decides whether the prompt appears.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCustomeEvent(Events.GoOnPlayEvent event) {
        if (sTopActivity instanceof PlayingActivity
            || sTopActivity instanceof ZhuanDetailActivity
            || sTopActivity instanceof HistoryActivity) {
            // Playback is paused first and only resumes if the positive button is pressed.
            MusicPlayer.pause();
            ULog.d("PlayingActivity", "message:" + event);
            // Reused until the top activity changes, then built again. The builder uses
            // sTopActivity as its context, not necessarily this.
            if (mMaterialDialog == null || mDialogHost != sTopActivity) {
                mDialogHost = sTopActivity;
                mMaterialDialog = new MaterialDialog.Builder(sTopActivity).title("温馨提示")
                    .content("当前网络为移动网络，使用移动网络播放梵音可能会产生较多流量？")
                    .positiveText("继续播放").positiveColor(getResources().getColor(R.color.dialog_input_ok))
                    .negativeColor(getResources().getColor(R.color.dialog_input_cancel))
                    .negativeText("暂不播放").onPositive((dialog, which) -> {
                        MusicPlayer.setMobileDataAllowed(false);
                        MusicPlayer.resume();
                    }).onNegative((dialog, which) -> {
                        MusicPlayer.setMobileDataPending(false);
                        MusicPlayer.pause();
                    }).build();
            }

            // Because the dialog is reused, a second event while it is open does not stack another
            // copy; any exception from show is printed and not rethrown.
            if (!mMaterialDialog.isShowing()) {
                try {
                    mMaterialDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            EventBus.getDefault().a(Events.GoOnPlayEvent.class);
        }
    }

    protected void initImmersionBar() {
        //在BaseActivity里初始化
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarColor(R.color.title_bar_bgcolor);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        ULog.d(TAG, "scheme:" + intent.getScheme());
        // Kept for getUri so a subclass opened from a link can read its host, path and query.
        mUri = intent.getData();
        if (mUri != null) {
            ULog.d(TAG, "scheme: " + mUri.getScheme());
            ULog.d(TAG, "host: " + mUri.getHost());
            ULog.d(TAG, "port: " + mUri.getPort());
            ULog.d(TAG, "path: " + mUri.getPath());
            ULog.d(TAG, "queryString: " + mUri.getQuery());
        }
        Tools.activityhelper.add(this);
        int layoutId = setLayoutId();
        // A subclass returning zero or less must set its own content view; ButterKnife binds after
        // this so the views it looks up already exist.
        if (layoutId > 0) {
            setContentView(layoutId);
        }
        unbinder = ButterKnife.bind(this);

        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }

        // initData runs before initView; both run before the music setup, so a subclass cannot see
        // a bound music service here.
        initData();
        initView();
        logciBle();
        logciSku();
        logciMusic();
    }

    /**
     * 蓝牙
     */
    private void logciBle() {
        // Use this check to determine whether BLE is supported on the device. Then you can
        // selectively disable BLE-related features.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The warning is shown only on the two Bluetooth screens; other screens keep a null
        // adapter without any message.
        if (mBluetoothAdapter == null && (this instanceof ScannerActivity
            || this instanceof DeviceDetailActivity)) {
            ULog.e(TAG, "Bluetooth not supported. Bluetooth is not supported on this device");
            CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon,
                    "不支持Ble协议！", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * 埋点
     */
    private void logciSku() {
        // startIntent starts out as an empty Intent that subclasses fill before launching another
        // screen.
        startIntent = new Intent();
        appCollectUtil = AppCollectUtil.getInstance();
        appCollectUtil.init(getApplication());
    }

    private MusicPlayer.ServiceToken mToken;
    private PlaybackStatus mPlaybackStatus;

    private void logciMusic() {
        // Each activity binds its own token, released in unbindService from onDestroy.
        mToken = MusicPlayer.bindService(this, this);
        mPlaybackStatus = new PlaybackStatus(this);
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.quanetor.shanzaimusic.playstatechanged");
        filter.addAction("com.quanetor.shanzaimusic.metachanged");
        filter.addAction("com.quanetor.shanzaimusic.queuechanged");
        filter.addAction("com.quanetor.shanzaimusic.musiccountchanged");
        filter.addAction("com.quanetor.shanzaimusic.prepared");
        filter.addAction("com.quanetor.shanzaimusic.bufferup");
        filter.addAction("com.quanetor.shanzaimusic.emptyplaylist");
        filter.addAction("com.quanetor.shanzaimusic.change_music");
        filter.addAction("com.quanetor.shanzaimusic.notwifi");
        filter.addAction("com.quanetor.shanzaimusic.updatelrc");
        filter.addAction("com.quanetor.shanzaimusic.playlistcountchanged");
        filter.addAction("com.quanetor.shanzaimusic.loading");
        filter.addAction("com.quanetor.shanzaimusic.trackerror");
        // Registered through a copy of the filter; the receiver holds the activity only weakly, so
        // a missed unregister would not keep it in memory.
        registerReceiver(mPlaybackStatus, new IntentFilter(filter));
        // Run after the receiver is registered; with the base isMusicControlShow returning false,
        // nothing is added.
        showQuickControl(isMusicControlShow());
        ULog.d(TAG, "环境：2(#0开发 1灰度 2生产 3测试)BuildConfig.APP_STATUS");
        ULog.d(TAG, "环境：" + Global.getEnvironment() + "(#0开发 1灰度 2生产 3测试)Global.getEnvironment");
    }

    protected boolean isResume() {
        return mIsResume;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.a(TAG);
        MobclickAgent.b(this);
        // 统计应用启动数据
        StatService.onResume(this);
        // From here on, the static progress helpers and the playback prompt use this activity.
        sTopActivity = this;
        mIsResume = true;
        // Called on every resume; the account manager decides whether a refresh is due.
        AccountManager.getInstance().refreshUserInfoAtFirstStartOfADay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.b(TAG);
        MobclickAgent.a(this);
        // 统计应用启动数据
        StatService.onPause(this);
        mIsResume = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Tools.activityhelper.remove(this);
        unbinder.unbind();
        imm = null;
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        if (sTopActivity == this) {
            sTopActivity = null;
        }
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
            mProgressDlg = null;
        }
        unbindService();
        try {
            // unregisterReceiver throws if the receiver is not registered, for example when
            // onCreate failed before logciMusic; the throwable is swallowed so teardown continues.
            unregisterReceiver(mPlaybackStatus);
        } catch (final Throwable e) {}
        // Listeners must not outlive the activity; those added later are not called again because
        // the receiver is unregistered above.
        mMusicListener.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Returning zero or a negative value skips setContentView in onCreate.
     */
    protected abstract int setLayoutId();

    protected void initView() {
    }

    protected void initData() {
    }

    protected boolean isImmersionBarEnabled() {
        return true;
    }

    public CommonProgressDialog getProgressDlg() {
        // Created once per activity and reused; onDestroy dismisses it and resets the field so a
        // destroyed window is not reused.
        if (mProgressDlg == null) {
            mProgressDlg = DialogUtil.showCommonProgressDialog(this);
        }
        return mProgressDlg;
    }

    public boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Only CusEditText views are checked; for any other view or null the keyboard stays.
        // Example: a view at left 10, top 100, width 200, height 50 spans 10 to 210 and 100 to
        // 150, so a touch at (50, 120) returns false and one at (5, 120) returns true; touches
        // exactly on an edge count as outside because the comparisons are strict.
        if (v != null && (v instanceof CusEditText)) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !((event.getX() > left) && (event.getX() < right) && (event.getY() > top)
                && (event.getY() < bottom));
        }
        return false;
    }

    // empty implements
    public void updateTrack() {
    }

    // empty implements
    public void loading(final boolean isLoading) {
    }

    /**
     * Each listener gets onPlayerStateChanged before onTrackInfoChanged; null entries are skipped,
     * though setMusicStateListenerListener never adds one.
     */
    public void updateTrackInfo() {
        for (MusicStateListener listener : mMusicListener) {
            if (listener != null) {
                listener.onPlayerStateChanged();
                listener.onTrackInfoChanged();
            }
        }
    }

    public void refreshUIplayer(){
        for (final MusicStateListener listener : mMusicListener) {
            if (listener != null) {
                listener.onPlayerStateChanged();
            }
        }
    }

    public void updateTime() {
        for (MusicStateListener listener : mMusicListener) {
            if (listener != null) {
                listener.onTimeChanged();
            }
        }
    }

    /**
     * Receives the bufferup progress value, 0 when the broadcast carries none.
     */
    public void updateBuffer(int percent) {
    }

    public void changeTheme() {
        for (MusicStateListener listener : mMusicListener) {
            if (listener != null) {
                listener.onThemeChanged();
            }
        }
    }

    public void updateLrc() {
    }

    public void updateQueue() {
    }

    private static final class PlaybackStatus extends BroadcastReceiver {

        /**
         * Weak so that a registered receiver does not keep a destroyed activity alive; once it is
         * collected, broadcasts are ignored.
         */
        private final WeakReference<BaseActivity> mReference;

        public PlaybackStatus(final BaseActivity activity) {
            mReference = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            final BaseActivity baseActivity = mReference.get();
            if (baseActivity != null) {
                if (action.equals("com.quanetor.shanzaimusic.metachanged")) {
                    try {
                        baseActivity.updateTrackInfo();
                        long audioId = MusicPlayer.getCurrentAudioId();
                        // Defaults on first run: the stored id defaults to the current id and the
                        // stored time defaults to now, so only the time test can make the play
                        // new.
                        long curPlayId =
                            SharePrefUtil.getLong("KEY_LASTPLAY", audioId);
                        long lastTime =
                            SharePrefUtil.getLong("KEY_LASTPLAY_TIME",
                                System.currentTimeMillis());
                        boolean isCollect = MusicPlayer.isFavoriteCurrent();
                        // New unless the id matches the last stored one and the stored time is not
                        // earlier than TimeUtil.getTruncateTimeToday(). Example: same id, truncate
                        // value 1000, stored time 1500 gives 1000 - 1500 = -500, which is not
                        // above zero, so not new; a different id is always new.
                        boolean isNewPlay =
                            !((audioId == curPlayId)
                                && (TimeUtil.getTruncateTimeToday() - lastTime <= 0));
                        // The id and time are stored on every metachanged broadcast, even when
                        // nothing is reported, so the next comparison is against the latest track.
                        SharePrefUtil.putLong("KEY_LASTPLAY", audioId);
                        SharePrefUtil.putLong("KEY_LASTPLAY_TIME",
                            System.currentTimeMillis());
                        //统计当前是否在播放收藏的音乐
                        if (isCollect && isNewPlay) {
                            UserEngine userEngine = new UserEngine();
                            ULog.d("PlaybackStatus", "audioId:" + audioId);
                            // The track map lookup can yield null or a different type; the
                            // resulting exception is caught below and printed, leaving the stored
                            // id and time already updated.
                            userEngine.playChantingReq(
                                ModelProto.ChantingSingle.newBuilder().setId((int) ((MusicInfo) MusicPlayer.getTrackMap().get(audioId)).getMusicId()).build(), null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if (action.equals("com.quanetor.shanzaimusic.playstatechanged")) {
                    //player state changed
                }
                else if (action.equals("com.quanetor.shanzaimusic.prepared")) {
                    //current music is ready
                    baseActivity.updateTime();
                }
                else if (action.equals("com.quanetor.shanzaimusic.bufferup")) {
                    //缓存到当前位置,告诉让seekbar显示
                    baseActivity.updateBuffer(intent.getIntExtra("progress", 0));
                }
                else if (action.equals("com.quanetor.shanzaimusic.loading")) {
                    //缓存过程中，显示loading效果
                    baseActivity.loading(intent.getBooleanExtra("isloading", false));
                }
                else if (action.equals("com.quanetor.shanzaimusic.refresh")) {
                }
                else if (action.equals("com.quanetor.shanzaimusic.musiccountchanged")) {
                    //UI change
                    baseActivity.refreshUIplayer();
                }
                else if (action.equals("com.quanetor.shanzaimusic.playlistcountchanged")) {
                    //UI change
                    baseActivity.refreshUIplayer();
                }
                else if (action.equals("com.quanetor.shanzaimusic.queuechanged")) {
                    baseActivity.updateQueue();
                }
                else if (action.equals("com.quanetor.shanzaimusic.trackerror")) {
                    // The track name from the broadcast is formatted into the R.string.exit text;
                    // a missing extra formats as null.
                    Toast.makeText(baseActivity,
                        context.getString(R.string.exit, intent.getStringExtra("trackname")),
                        Toast.LENGTH_SHORT).show();
                }
                else if (action.equals("com.quanetor.shanzaimusic.change_music")) {
                    baseActivity.updateTrack();
                }
                else if (action.equals("com.quanetor.shanzaimusic.updatelrc")) {
                    baseActivity.updateLrc();
                }
                else if (action.equals("com.quanetor.shanzaimusic.notwifi")) {
                    ULog.d("PlaybackStatus", "action = NEED_SHOW_TIPS");
                    EventBus.getDefault().e(Events.getDefault().newGoOnPalyDialogEvent());
                }
            }
        }
    }

    protected boolean isMusicControlShow() {
        return false;
    }

    private MusicControlFragment fragment;

    /**
     * The fragment is shown only when both the argument and isMusicControlShow are true. The first
     * show adds a new MusicControlFragment to R.id.bottom_container, which the layout must
     * contain; later calls show or hide that same instance. commitAllowingStateLoss allows commits
     * after state has been saved.
     */
    public void showQuickControl(final boolean show) {
        ULog.d(TAG, MusicPlayer.getQueueIds().length + "");
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        boolean t = show
            && isMusicControlShow();
        ULog.d(ULog.tag(TAG,"music$!#@$!@"), "show && isMusicControlShow():" + (show && isMusicControlShow()));
        if (t) {
            if (fragment == null) {
                fragment = MusicControlFragment.newInstance();
                ft.add(R.id.bottom_container, fragment).commitAllowingStateLoss();
            }
            else {
                ft.show(fragment).commitAllowingStateLoss();
            }
        }
        else {
            if (fragment != null) {
                ft.hide(fragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
        // MusicPlayer.service is static, so the most recent connection from any activity serves
        // all of them, and a disconnect reported to any one clears it for all.
        MusicPlayer.service = MediaAidlInterface.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        MusicPlayer.service = null;
    }

    public void unbindService() {
        // Nulling the token makes a repeat call a no-op.
        if (mToken != null) {
            MusicPlayer.unbindService(mToken);
            mToken = null;
        }
    }

    private ArrayList<MusicStateListener> mMusicListener = new ArrayList<>();

    public void setMusicStateListenerListener(MusicStateListener status) {
        // The activity already gets these calls through its own overridable methods, so
        // registering itself is refused. Duplicates are not filtered: a listener added twice is
        // called twice and needs two removals.
        if (status == this) {
            throw new UnsupportedOperationException("Override the method, don't add a listener");
        }
        if (status != null) {
            mMusicListener.add(status);
        }
    }

    public void removeMusicStateListenerListener(MusicStateListener status) {
        if (status != null) {
            mMusicListener.remove(status);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // Any exception from collection is swallowed so the touch is always dispatched.
            AppCollectUtil.getInstance()
                .recognizeViewEvent(event, getWindow().getDecorView(), this);
        } catch (Exception e) {
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish while the focused view still has a window token.
        hideSoftKeyBoard();
    }

    public void hideSoftKeyBoard() {
        View localView = getCurrentFocus();
        if (imm == null) {
            // Cached after the first lookup and cleared in onDestroy.
            imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        }

        if ((localView != null) && (imm != null)) {
            // 2 is InputMethodManager.HIDE_NOT_ALWAYS; nothing happens when no view has focus.
            imm.hideSoftInputFromWindow(localView.getWindowToken(), 2);
        }
    }

    /**
     * Main-thread handler for Message posts with priority 0; empty here, so subclasses override it
     * to react.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void onEvent(final Message msg) {
    }
}
