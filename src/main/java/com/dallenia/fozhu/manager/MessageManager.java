/*
 * Turns incoming RongIM messages and app events into system notifications, lock-screen pages,
 * dialogs and stored "new content" flags. A single instance, made lazily by getInstance, registers
 * itself with EventBus and sets up the RongIM SDK once; initialize must then be called to connect
 * with the account's token. Received text messages carry a URL-encoded, Base64 protobuf SystemMsg
 * in their extra field, which is decoded and routed by target id to a notification or the
 * lock-screen activity. The message-center flag is shared through one preference key and one
 * database item, and every method that touches it locks the same interned string. Other EventBus
 * handlers react to being logged in elsewhere, to token changes and to finished daily work.
 */
package com.dallenia.fozhu.manager;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quanetor.common.utils.CommonUtil;
import com.quanetor.common.utils.Global;
import com.quanetor.common.utils.SharePrefUtil;
import com.quanetor.common.utils.Tools;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.CustomToast;
import com.shizhefei.mvc.ResponseSender;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.activity.BaseActivity;
import com.dallenia.fozhu.activity.BrowserActivity;
import com.dallenia.fozhu.activity.SplashActivity;
import com.dallenia.fozhu.app.BaseApplication;
import com.dallenia.fozhu.impl.datasource.WorkTypeDataSource;
import com.dallenia.fozhu.impl.datasource.ZhuanjiefenleiSource;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.protocol.PbHelper;
import com.dallenia.fozhu.protocol.SystemCallback;
import com.dallenia.fozhu.protocol.SystemEngine;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;
import com.dallenia.fozhu.service.ContentService;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;
import io.rong.push.RongPushClient;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 所有消息的收集，使用融云消息系统，具体在这里处理。
 */
public class MessageManager implements RongIMClient.ConnectionStatusListener,
        RongIMClient.OnReceiveMessageListener {
    protected final static String TAG = "MessageManager";

    /**
     * Lazily created by getInstance with double-checked locking, so the constructor, and with it
     * the EventBus registration and SDK setup, runs once per process.
     */
    protected static MessageManager sInstance;
    /**
     * Every notification from notify uses this one id, so a new push replaces the one already
     * shown instead of stacking.
     */
    protected static final int ID_MEDIA_PUSH = 99999;

    /**
     * ID_HXW and ID_FL are built from this value when the class loads. resetEnvironment
     * changes SUFFIX and rebuilds them.
     */
    protected static String SUFFIX = Global.getMessageSuffix();

    public static String ID_HXW;
    public static String ID_FL;

    static {
        ID_HXW = "1000" + SUFFIX;
        ID_FL = "1001" + SUFFIX;
    }


    protected MessageManager() {
        EventBus.getDefault().register(this);
        initRongSdk();
    }

    public static MessageManager getInstance() {
        if (sInstance == null) {
            synchronized (MessageManager.class) {
                if (sInstance == null) {
                    sInstance = new MessageManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Reverses the sender's encoding in three steps: URL-decode as UTF-8, Base64-decode without
     * line wrapping, then parse the protobuf bytes. An empty or null input returns null at once,
     * and any failure in the three steps is logged and also yields null, which callers read as
     * "not a system message".
     */
    public static ModelProto.SystemMsg getSystemMsg(String content) {
        if (TextUtils.isEmpty(content))
            return null;

        ModelProto.SystemMsg rt = null;

        try {

            String encoded = URLDecoder.decode(content, "UTF-8");
            byte[] buff = Base64.decode(encoded, Base64.NO_WRAP);

            ModelProto.SystemMsg msg = ModelProto.SystemMsg.parseFrom(buff);
            if (msg != null)
                rt = msg;
        } catch (Exception ex){
            ULog.d(TAG, "SystemMsg 解析错误");
        }

        return rt;
    }

    /**
     * Holds the latest work-finished dialog so that a new one can dismiss the one still showing
     * before it replaces it.
     */
    private MaterialDialog mCustomDialog;

    /**
     * Builds and posts a system notification for a SystemMsg; callers may run on an io thread, so
     * only the final NotificationManager call is moved to the main thread.
     */
    public static void notify(final Context context, ModelProto.SystemMsg message) {
        Bitmap image = null;

        // A bad Base64 payload is logged and leaves image null, so the notification is still
        // shown, just without the large icon and big-picture style.
        try {
            byte[] buff = Base64.decode(message.getImageRawdata(), Base64.NO_WRAP);
            image = BitmapFactory.decodeByteArray(buff, 0, buff.length);
        } catch (Exception ex) {
            ULog.e(TAG, "decode bitmap ex.", ex);
        }

        Intent targetIntent = new Intent();
        String url = message.getUrl();
        // A message with a URL opens BrowserActivity with that URL under "key-url"; without one
        // the tap goes to SplashActivity, which starts the app normally.
        if (!TextUtils.isEmpty(url)) {
            targetIntent.setClass(context, BrowserActivity.class);
            targetIntent.putExtra("key-url", url);
            // The new-task flag is added only when the caller passed a non-Activity context such
            // as the application context used by onReceived.
            if (!Activity.class.isInstance(context)) {
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else {
            targetIntent.setClass(context, SplashActivity.class);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses the same PendingIntent
        // and overwrites its extras, matching the single notification id above.
        PendingIntent appIntent = PendingIntent.getActivity(context, 0, targetIntent,
                                                            PendingIntent.FLAG_UPDATE_CURRENT);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.mipmap.ic_launcher);

        builder.setContentTitle(message.getTitle());
        builder.setContentText(message.getContent());

        if (image != null) {
            builder.setLargeIcon(image);
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image)
                                     .setBigContentTitle(message.getTitle())
                                     .setSummaryText(message.getContent()));
        }

        builder.setContentIntent(appIntent);
        builder.setAutoCancel(true);

        // Sound and vibration are added only while the checked activity is not in the foreground;
        // otherwise the notification arrives silently.
        if (!Tools.activityhelper.isChanzaiActivityForeground()) {
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        }

        //noinspection WrongConstant
        ThreadManager.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                NotificationManager nm = (NotificationManager)
                        context.getSystemService(context.NOTIFICATION_SERVICE);
                nm.notify(ID_MEDIA_PUSH, builder.build());
            }
        });
    }

    /**
     * The SDK and the push channels are set up only in the app's main process or in the
     * "io.rong.push" process; any other process the app spawns skips them.
     */
    protected void initRongSdk() {
        if (getApplicationInfo().packageName.equals(
                BaseApplication.getCurProcessName(getApplicationContext())) ||
                "io.rong.push"
                        .equals(BaseApplication.getCurProcessName(getApplicationContext()))) {
            RongPushClient.registerMiPush(BaseApplication.getContext(), "YOUR_MIPUSH_APP_ID",
                                          "YOUR_MIPUSH_APP_KEY");
            // A failure while registering this push channel is printed and ignored, so RongIM.init
            // and the status listener are still installed.
            try {
                RongPushClient.registerHWPush(BaseApplication.getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            RongIM.init(BaseApplication.getContext());
            RongIM.setConnectionStatusListener(this);
        }
    }

    /**
     * Every context lookup in this class goes through the application context, so nothing here
     * holds on to an Activity.
     */
    private Context getApplicationContext() {
        return BaseApplication.getContext();
    }

    /**
     * Reads the suffix again and rebuilds both target ids; for example a suffix "test" gives
     * ID_HXW "1000test" and ID_FL "1001test". onReceived compares against these fields, so they
     * take effect for the next message received.
     */
    public void resetEnvironment() {
        SUFFIX = Global.getMessageSuffix();
        ID_HXW = "1000" + SUFFIX;
        ID_FL = "1001" + SUFFIX;
    }

    /**
     * Depends on the constructor having run initRongSdk; the token comes from AccountManager each
     * time, which is what lets the token-change handler reconnect with a fresh one.
     */
    public void initialize() {
        connectRongServer(AccountManager.getInstance().getRongToken());
    }

    /**
     * 连接融云服务器
     *
     * @param token 融云用户身份令牌（Token）。
     */
    protected void connectRongServer(String token) {
        ULog.d(TAG, "connectRongServer:" + token);

        // Connecting and the receive listener are restricted to the main process, unlike
        // initRongSdk, which also runs in the push process.
        if (getApplicationContext().getPackageName()
                .equals(BaseApplication.getCurProcessName(getApplicationContext()))) {
            RongIM.setOnReceiveMessageListener(this);
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {
                    ULog.e(TAG, "--onTokenIncorrect");

                    // A rejected token asks AccountManager for a new one; this class reconnects
                    // when the RongCloudTokenChangedEvent handler later calls disconnect and
                    // initialize.
                    AccountManager.getInstance().updateRongToken();
                }

                @Override
                public void onSuccess(String s) {
                    ULog.d(TAG, "onSuccess userid:" + s);
                    // Clears the "KEY_RONGYUN_UPDATE" counter in preferences once a connection
                    // succeeds.
                    SharePrefUtil.putInt("KEY_RONGYUN_UPDATE", 0);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.e(TAG, "--onError" + errorCode);
                }
            });
        }
    }

    public void disconnect() {
        ULog.d(TAG, "disconnect");
        // Logout runs before disconnect, and any Throwable from either call is logged and
        // swallowed, so callers such as the token-change handler always go on to reconnect.
        try {
            RongIM.getInstance().logout();
            RongIM.getInstance().disconnect();
        }catch (Throwable t) {
            ULog.e(TAG, "disconnect rong sdk ex.", t);
        }
    }

    /**
     * Every received message first triggers a message-center check, then is routed by target id.
     * The return value is what the SDK gets back: false for messages that do not decode to a
     * SystemMsg, which the log line ties to the SDK's own push notification, and true for all
     * messages handled here.
     */
    @Override
    public boolean onReceived(final Message message, int i) {

        checkNewMsg();
        ULog.d(TAG, "onReceived:" + message.getContent());
        String targetId = message.getTargetId();
        ULog.d(TAG, "on receive message, targetId: " + targetId);

        // Only a TextMessage extra can decode; any other content type yields "" and therefore null
        // here.
        ModelProto.SystemMsg sysMsgModel = getSystemMsg(getStringFromMessage(message));
        if (sysMsgModel == null) {
            ULog.d(TAG, "SystemMsg解析失败，走融云推送通知模块");

            return false;
        }

        //判断是否用户设置了回向闻功能开关
        if (ID_HXW.equals(targetId)) {

            // For the ID_HXW sender the user's switch is checked on the receiving thread; when it
            // is off the message is consumed with true and nothing is shown.
            SplashManager.Setting setting = SplashManager.getsInstance().getUserSettingJSONO();
            if (!setting.isHxw_switch()){
                ULog.d(TAG, "回向文开关关闭，不通知");
                return true;
            }

            // The work is moved to an io thread: an HXW event is posted first, then the message
            // either opens the lock-screen activity when the screen is locked or becomes a
            // notification, never both.
            Observable.just(sysMsgModel)
                    .subscribeOn(Schedulers.io())
                    .subscribe(msg -> {
                        EventBus.getDefault().post(Events.getDefault().newHXWEvent());

                        if (CommonUtil.isScreenLocked()){
                            JumpUtil.jumpLockScreenActivity(BaseApplication.getContext(),msg);
                            return;
                        }

                        notify(getApplicationContext(), msg);
                    });

            return true;
        }

        if (ID_FL.equals(targetId)) {

            // Same routing as the ID_HXW branch, but without a user switch and without posting an
            // EventBus event.
            Observable.just(sysMsgModel)
                    .subscribeOn(Schedulers.io())
                    .subscribe(msg -> {
                        if (CommonUtil.isScreenLocked()){
                            JumpUtil.jumpLockScreenActivity(BaseApplication.getContext(),msg);
                            return;
                        }

                        notify(getApplicationContext(), msg);
                    });

            return true;
        }

        // Messages from any other sender are shown as a notification straight away on the
        // receiving thread, with no lock-screen check.
        notify(getApplicationContext(), sysMsgModel);

        return true;
    }

    /**
     * Returns "" for a null message or non-text content, which getSystemMsg turns into null; for a
     * TextMessage it returns the extra field, not the visible content.
     */
    private String getStringFromMessage(Message message) {
        if (message == null) {
            return "";
        }

        MessageContent messageContent = message.getContent();
        if (!(messageContent instanceof TextMessage)) {
            return "";
        }

        TextMessage textMessage = (TextMessage) messageContent;
        return textMessage.getExtra();
    }

    /**
     * Works only when there is a top activity and the content is a TextMessage; otherwise it
     * returns silently.
     */
    public void notifyStaff(Message message) {
        TextMessage textMessage = null;
        if (message.getContent() instanceof TextMessage) {
            textMessage = (TextMessage) message.getContent();
        }

        final BaseActivity activity = BaseActivity.sTopActivity;
        if (activity == null || textMessage == null)
            return;

        String content = textMessage.getContent();

        final com.a.a.a_2.a_3 style = new com.a.a.a_2.a_3(-1, R.color.sticky);
        // The first call passes the sticky layout; only when it returns non-null is the layout's
        // remove_btn wired to CancelAppMsg.
        com.a.a.a_2 append = com.a.a.a_2.a(activity, content, style, R.layout.notify_sticky);
        if (append != null) {
            final View.OnClickListener onClickListener = new CancelAppMsg(append);
            append.e().findViewById(R.id.remove_btn).setOnClickListener(onClickListener);
        }

        // A null result from the layout call falls back to the overload without a layout, and that
        // one gets no remove button handler.
        if (append == null) {
            append = com.a.a.a_2.a(activity, content, style);
        }
        append.a(Integer.MAX_VALUE);
        append.a();
    }

    /**
     * Click listener that holds the object it was built with and calls c() on it on each click.
     */
    static class CancelAppMsg implements View.OnClickListener {

        private final com.a.a.a_2 mAppMsg;

        CancelAppMsg(com.a.a.a_2 appMsg) {
            mAppMsg = appMsg;
        }

        @Override
        public void onClick(View view) {
            mAppMsg.c();
        }
    }

    /**
     * 收到其它人登录消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Events.OtherLogin other) {

        // Handles being logged in elsewhere; it is skipped when no activity is on top, when the
        // splash screen is on top, or when the event carries no text.
        final BaseActivity sTopActivity = BaseActivity.sTopActivity;
        if (sTopActivity == null) {
            return;
        }

        if (sTopActivity.getClass() == SplashActivity.class)
            return;

        ULog.d(TAG, "ping 被挤下线了");
        String ortherTipStr = other.getStr();

        if (TextUtils.isEmpty(ortherTipStr)) {
            return;
        }

        // An existing dialog is reused only while it is still showing and its owner activity is
        // not finishing; in any other case a new dialog is built for the current top activity.
        if (mOrtherLoginTipsDialog == null ||
                !mOrtherLoginTipsDialog.isShowing() || mOrtherLoginTipsDialog.getOwnerActivity()
                .isFinishing()) {
            ULog.d(TAG, "create new one!");

            mOrtherLoginTipsDialog = new MaterialDialog.Builder(sTopActivity).a("下线通知").b(ortherTipStr)
                    .c("重新登录").a(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog,
                                            @NonNull DialogAction which) {
                            // First button: close every tracked dialog, show the activity's
                            // progress dialog, then log out and fetch a virtual user off the main
                            // thread.
                            onOrtherLoginTipsDialogDismiss();
                            sTopActivity.getProgressDlg().show();
                            ThreadManager.executeOnSubThread(() -> {
                                AccountManager.getInstance().logout();

                                new SystemEngine().getVirtualUser(new SystemCallback.Stub() {

                                    @Override
                                    public void onGetVirtualUserFail(int errCode) {
                                        // On failure only the progress dialog is dismissed; the
                                        // user stays logged out on the current screen.
                                        super.onGetVirtualUserFail(errCode);
                                        sTopActivity.getProgressDlg().dismiss();
                                    }

                                    @Override
                                    public void onGetVirtualUserSuccess(InterfaceProto.ResponseItem item) {
                                        super.onGetVirtualUserSuccess(item);
                                        sTopActivity.getProgressDlg().dismiss();
                                        // On success the response body is parsed, its profile
                                        // stored, and the login screen opened; a parse error is
                                        // swallowed after the progress dialog has already been
                                        // dismissed. A non-success code shows the server's error
                                        // text as a toast.
                                        if (item.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                                            try {
                                                UserResponse.GetVirtualUserRsp rsp = UserResponse.GetVirtualUserRsp.parseFrom(item.getBinBody());
                                                if (rsp == null){
                                                    return;
                                                }

                                                AccountManager.getInstance().setUserProfile(rsp.getProfile());

                                                JumpUtil.jumpLogin(sTopActivity);
                                            }
                                            catch (Exception ignore) {
                                            }

                                        } else{
                                            CustomToast.makeText(sTopActivity, PbHelper.getErrMsg(item), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            });

                        }
                    }).d(sTopActivity.getResources().getColor(R.color.greyish_blue_three))
                    .f(sTopActivity.getResources().getColor(R.color.black_three)).e("退出")
                    .b(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog,
                                            @NonNull DialogAction which) {
                            // Second button: close every tracked dialog, log out and close all
                            // activities through the application.
                            onOrtherLoginTipsDialogDismiss();
                            AccountManager.getInstance().logout();

                            BaseApplication.getApplication().closeAllActivitys();
                        }
                    }).a(false).c();
        }

        // The dialog is added on every event, including when it is reused, so the list may hold
        // the same dialog several times; the dismiss loop tolerates that because it checks
        // isShowing.
        mMaterialDialogs.add(mOrtherLoginTipsDialog);
        mOrtherLoginTipsDialog.setOwnerActivity(sTopActivity);
        mOrtherLoginTipsDialog.show();
    }

    /**
     * Dismisses every tracked dialog that is still showing; null entries and dialogs already
     * closed are skipped, and the list itself is never cleared.
     */
    private void onOrtherLoginTipsDialogDismiss() {
        for (MaterialDialog materialDialog : mMaterialDialogs) {
            if (materialDialog != null && materialDialog.isShowing()) {
                materialDialog.dismiss();
            }
        }
    }

    /**
     * Reconnects after a token change: logging out first, then initialize reads the new token from
     * AccountManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Events.RongCloudTokenChangedEvent event) {
        disconnect();
        initialize();
    }

    /**
     * Dialogs shown for the logged-in-elsewhere event, kept so that either button can close them
     * all at once.
     */
    List<MaterialDialog> mMaterialDialogs = new ArrayList<>();
    private MaterialDialog mOrtherLoginTipsDialog;

    /**
     * 功课完成时，按用户设置进行提醒
     */
    @Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
    public void handleUIEvent(android.os.Message msg) {
        // Only the message with what 3035 is handled; every other what value passes through
        // untouched.
        switch (msg.what) {

            case 3035: {
                ModelProto.Work work = AccountManager.getInstance().getCurrentWork();
                SplashManager.Setting setting = SplashManager.getsInstance()
                        .getUserSettingJSONO();

                //注意！菩提功德和功课结束提醒是两个独立开关，都在功课结束里面控制。
                //要先判断这个开关，是否进入这两项功德的控制里面
                boolean workFinished = setting.isFinish_remind_switch();
                // When the master switch is off, both the phone reminder and the beads request
                // below are skipped.
                if (!workFinished){
                    return;
                }

                BaseActivity activity = BaseActivity.sTopActivity;
                // Nothing happens without a top activity, even though the lock-screen branch does
                // not use it.
                if (activity != null) {
                    if (setting.isFinish_remind_phone()) {
                        // For example a work named "X" with an everyday target of 108 gives
                        // "功课《X》今日目标108遍已完成".
                        String work_finish_title = "功课《" + work.getName() + "》" + "今日目标" +
                                work.getEverydayTarget() + "遍已完成";

                        ModelProto.SystemMsg.Builder builder = ModelProto.SystemMsg.newBuilder();
                        builder.setContent(work_finish_title);
                        builder.setTitle("自在家功课完成提醒");
                        builder.setCreateTime(System.currentTimeMillis());

                        // On a locked screen the reminder is wrapped in a SystemMsg and sent to
                        // the lock-screen activity; otherwise any previous reminder dialog is
                        // dismissed and a new one is shown on the top activity.
                        if (CommonUtil.isScreenLocked()){
                            JumpUtil.jumpLockScreenActivity(BaseApplication.getContext(),builder.build());
                        }else {
                            if (mCustomDialog != null && mCustomDialog.isShowing()) {
                                mCustomDialog.dismiss();
                            }
                            mCustomDialog = new MaterialDialog.Builder(activity)
                                    .b(work_finish_title)
                                    .c("我知道了")
                                    .d(BaseApplication.getContext().getResources()
                                            .getColor(R.color.dialog_input_ok))
                                    .d();
                            // A failure to show the dialog is printed and ignored, so the beads
                            // check below still runs.
                            try {
                                mCustomDialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    //判断是否需要更新菩提功德
                    if (setting.isFinish_remind_beads()) {
                        // The beads request is made whether or not the phone reminder was shown,
                        // and any exception from it is printed and ignored.
                        try {
                            BleManager.getInstance()
                                    .requestBean(2, 200,
                                                 1000);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                break;
            }

        }

    }

    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        ULog.i(TAG, "onChanged, connectionStatus: " + connectionStatus);

        // Only CONNECTED is forwarded: an android.os.Message with what 3013 and the status as obj
        // is posted on EventBus. The switch below takes no action for any status.
        if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            android.os.Message m = android.os.Message.obtain();
            m.what = 3013;
            m.obj = connectionStatus;

            EventBus.getDefault().post(m);
        }

        switch (connectionStatus) {
            case DISCONNECTED:
                break;
            case CONNECTED:
                break;
            case NETWORK_UNAVAILABLE:
                break;
            case KICKED_OFFLINE_BY_OTHER_CLIENT:

                break;
            case CONNECTING:
                break;
        }

    }

    /**
     * Read by initRongSdk to compare the package name with the current process name.
     */
    public ApplicationInfo getApplicationInfo() {
        return BaseApplication.getContext().getApplicationInfo();
    }



    /**
     * Checks the message center only while the stored flag is false; once it is true, no request
     * is made until messageCenterGetTheNewMessages clears it.
     */
    public void checkNewMsg() {
        // String literals are interned, so this lock is the same object as in saveMessage,
        // messageCenterGetTheNewMessages and showNewMessageIcon.
        synchronized ("KEY_MSG_NOTIFY") {
            boolean hasNewMsg = SharePrefUtil.getBoolen("KEY_MSG_NOTIFY", false);
            if (!hasNewMsg) {
                // The request is sent with argument 1; the callback arrives later, after this lock
                // is released, which is why saveMessage checks the flag again under the lock.
                new UserEngine().GetMsgCenterReq(1, new UserCallback.Stub() {
                    @Override
                    public void onGetMsgCenterRspFail(int errCode) {
                        super.onGetMsgCenterRspFail(errCode);
                    }

                    @Override
                    public void onGetMsgCenterRspSuccess(InterfaceProto.ResponseItem item) {
                        super.onGetMsgCenterRspSuccess(item);
                        if (item.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                            try {
                                UserResponse.GetMsgCenterRsp rsp = UserResponse.GetMsgCenterRsp
                                        .parseFrom(item.getBinBody());

                                // Only the first message of the response is compared; an empty
                                // list passes null, which saveMessage ignores.
                                ModelProto.Message remoteModel = null;
                                if (rsp != null && rsp.getMsgsCount() > 0) {
                                    remoteModel = rsp.getMsgs(0);
                                }
                                saveMessage(remoteModel);
                            }
                            catch (Exception ignore) {
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Decides whether the newest remote message is unseen by comparing its timestamp with the
     * stored one. For example, stored 100 and remote 100 gives false; remote 150 gives true, and
     * 150 is stored. With no stored item, or one that fails to parse, the result stays true.
     */
    public void saveMessage(ModelProto.Message remoteModel) {
        synchronized ("KEY_MSG_NOTIFY") {
            boolean hasNewMsg = SharePrefUtil.getBoolen("KEY_MSG_NOTIFY", false);
            if (!hasNewMsg) {
                if (remoteModel == null)
                    return;

                byte[] data = CommonDatabaseHelper.getInstance()
                        .getItem("KEY_MSG_NOTIFY");
                boolean finalHasNewMsg = true;

                if (data != null) {
                    try {
                        ModelProto.Message localModel = ModelProto.Message.parseFrom(data);
                        if (remoteModel.getTimestamp()<=localModel.getTimestamp()){
                            finalHasNewMsg = false;
                        }
                    }
                    catch (Exception ignore) {
                    }
                }

                ULog.d(TAG, "messageCenterGetTheNewMessages contidation:" + finalHasNewMsg);
                SharePrefUtil.putBoolean("KEY_MSG_NOTIFY", finalHasNewMsg);
                // The result is posted as an event whether it is true or false, but the remote
                // message is stored only when it counts as new.
                EventBus.getDefault().post(Events.getDefault().newMessageArrived(finalHasNewMsg));

                if (finalHasNewMsg) {
                    CommonDatabaseHelper.getInstance()
                            .saveItem("KEY_MSG_NOTIFY", remoteModel.toByteArray());
                }
            }
        }
    }

    /**
     * Marks messages as seen: clears the flag, posts false, and stores the given message as the
     * latest seen, so a later saveMessage with the same timestamp gives false. A null message
     * clears the flag but keeps the stored item.
     */
    public void messageCenterGetTheNewMessages(ModelProto.Message remoteModel) {
        synchronized ("KEY_MSG_NOTIFY") {
            SharePrefUtil.putBoolean("KEY_MSG_NOTIFY", false);
            EventBus.getDefault().post(Events.getDefault().newMessageArrived(false));

            if (remoteModel != null) {
                CommonDatabaseHelper.getInstance()
                        .saveItem("KEY_MSG_NOTIFY", remoteModel.toByteArray());
            }
        }
    }

    /**
     * 用来显示是否有新消息
     */
    public boolean showNewMessageIcon() {
        // Read under the same lock as the writers, so it never sees a value while one of them is
        // changing it.
        boolean hasNewMsg;

        synchronized ("KEY_MSG_NOTIFY") {
            hasNewMsg = SharePrefUtil.getBoolen("KEY_MSG_NOTIFY", false);
        }

        ULog.d(TAG, "showNewMessageIcon:" + hasNewMsg);

        return hasNewMsg;
    }

    /**
     * 查看梵音时候有更新
     */
    public void checkFanyinNotify() {
        // Compares each remote chanting category's checksum with the value stored locally for its
        // id; the first mismatch sets the flag to true and ends the loop. For example, with three
        // categories where the second differs, the loop stops at index 1. An empty list gives
        // false.
        try {
            ZhuanjiefenleiSource source = new ZhuanjiefenleiSource();
            source.refresh(new ResponseSender<List<ModelProto.ChantingCategory>>() {
                @Override
                public void sendError(Exception e) {
                    if (e != null) {
                        ULog.d(TAG, "exception:" + e);
                    }
                }

                @Override
                public void sendData(List<ModelProto.ChantingCategory> remotes) {

                    boolean hasNewFanyin = false;

                    for (int i = 0; i < remotes.size(); i++) {
                        ModelProto.ChantingCategory remote = remotes.get(i);

                        String lastUpdateTime = ContentService
                                .getLastFanyinTimeByCategoryId(remote.getId());
                        String remoteUpdateTime = remote.getChecksum();

                        if (!lastUpdateTime.equals(remoteUpdateTime)) {
                            hasNewFanyin = true;
                            break;
                        }
                    }

                    // The result overwrites the stored flag and is posted as an event every time,
                    // so a later check can set it back to false.
                    SharePrefUtil.putBoolean("KEY_HAS_NEW_FANYIN", hasNewFanyin);
                    EventBus.getDefault().post(Events.getDefault().newFanyinEvent(hasNewFanyin));
                }

                public void sendProgress(long progress, long max, Object tags) {
                }
            });
        }
        catch (Exception e) {
            if (e != null) {
                ULog.d(TAG, "e:" + e);
            }
        }
    }

    /**
     * 查看佛经原文更新
     */
    public void checkFojingNotify() {
        // Same check as checkFanyinNotify, but for work types, compared with the stored work time
        // for each id and saved under "KEY_HAS_NEW_FOJING".
        try {
            WorkTypeDataSource source = new WorkTypeDataSource();
            source.refresh(new ResponseSender<List<ModelProto.WorkType>>() {
                @Override
                public void sendError(Exception e) {
                    if (e != null) {
                        ULog.d(TAG, "exception:" + e);
                    }
                }

                @Override
                public void sendData(List<ModelProto.WorkType> remotes) {
                    boolean hasNewFojing = false;

                    for (int i = 0; i < remotes.size(); i++) {
                        ModelProto.WorkType remote = remotes.get(i);

                        String lastUpdateTime = ContentService
                                .getLastWorkTimeByCategoryId(remote.getId());
                        String remoteUpdateTime = remote.getChecksum();

                        if (!lastUpdateTime.equals(remoteUpdateTime)) {
                            hasNewFojing = true;
                            break;
                        }
                    }

                    // As above, the flag is overwritten and the event posted on each completed
                    // refresh, whether true or false.
                    SharePrefUtil.putBoolean("KEY_HAS_NEW_FOJING", hasNewFojing);
                    EventBus.getDefault().post(Events.getDefault().newWorkEvent(hasNewFojing));
                }

                public void sendProgress(long progress, long max, Object tags) {
                }
            });
        }
        catch (Exception e) {
            if (e != null) {
                ULog.d(TAG, "e:" + e);
            }
        }
    }
}
