/*
 * Keeps the signed-in user's session id (sid), profile and Rong tokens in one process-wide
 * singleton, and keeps them in step with local storage and the user service. The constructor
 * restores the sid from preferences, or from a backup file. It reads both tokens from persistent
 * preferences. On the file thread it then loads the cached profile keyed by that sid, and asks the
 * server for a fresh copy if the cache names a user. Server replies arrive in UserProfileCallback,
 * which routes them back through setUserProfile and setRongToken. These rewrite mUserBuilder,
 * queue a database save keyed by the current sid and post EventBus events. The builder is read and
 * written both by callers and by file-thread tasks.
 */
package com.dallenia.fozhu.manager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.quanetor.common.utils.FileUtil;
import com.quanetor.common.utils.SharePrefUtil;
import com.quanetor.common.utils.TimeUtil;
import com.quanetor.common.utils.ULog;
import com.quanetor.shanzaimusic.service.MusicPlayer;
import com.tencent.bugly.crashreport.CrashReport;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.app.BaseApplication;
import com.dallenia.fozhu.protocol.ActionCallback;
import com.dallenia.fozhu.protocol.ResponseEngine;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("deprecation")
public class AccountManager {
    /**
     * volatile lets the unlocked first check in getInstance see a fully constructed instance once
     * another thread has published it.
     */
    private static volatile AccountManager sInstance;

    /**
     * Live, mutable profile: getUser hands out built snapshots, setUserProfile replaces its
     * contents, and logout clears it.
     */
    private ModelProto.UserProfile.Builder mUserBuilder;// 用户信息
    /**
     * Session id. Empty or null means no session; logout sets it to null, and getSid maps that
     * back to "".
     */
    private String mSid = "";

    private UserEngine mUserEngine;
    private String mRongToken;
    private String mRongTokenUnlogin;
    /**
     * Registered with the engine once, in the constructor, so every server reply for this manager
     * lands in this single callback.
     */
    private UserProfileCallback mUserCbk;

    public static final String TAG = "AccountManager";
    public static final String KEY_RONGYUN_UPDATE = "KEY_RONGYUN_UPDATE";
    public static final String SERVICE_ID = "1006";
    /**
     * Holds the wall-clock millis of the last daily profile refresh; 0 means it has never run.
     */
    private static final String _每天第一次启动app时请求一次用户信息 = "key_everyday_update_user";

    private static final String KEY_SID = "key-sid";
    private static final String KEY_RONG_TOKEN = "key-rong";
    private static final String KEY_RONG_TOKEN_UNLOGIN = "key-rong-unlogin";

    /**
     * The first call runs the constructor, which registers on EventBus and queues the
     * cached-profile load; later calls return the same instance.
     */
    public static AccountManager getInstance() {
        if (sInstance == null) {
            synchronized (AccountManager.class) {
                if (sInstance == null) {
                    sInstance = new AccountManager();
                }
            }
        }
        return sInstance;
    }

    private AccountManager() {
        mUserEngine = new UserEngine();
        mUserCbk = new UserProfileCallback();
        mUserEngine.register(mUserCbk);
        EventBus.getDefault().register(this);
        mSid = SharePrefUtil.getString(KEY_SID, "");

        // Falls back to the file that setSid writes on the file thread, so a sid survives even
        // when the preference is empty.
        if (TextUtils.isEmpty(mSid)) { // sid丢了，去文件里找一下
            mSid = FileUtil.read(FileUtil.getSidFileName());
        }

        mRongToken = SharePrefUtil.getStringPersist(KEY_RONG_TOKEN, null);
        mRongTokenUnlogin = SharePrefUtil.getStringPersist(KEY_RONG_TOKEN_UNLOGIN, null);
        mUserBuilder = ModelProto.UserProfile.newBuilder();
        // The load is asynchronous: right after construction mUserBuilder is empty, so getUserId,
        // isLogined and getUser report no user until this task merges the cache.
        ThreadManager.executeOnFileThread(new Runnable() {
            @Override
            public void run() {
                byte[] b = CommonDatabaseHelper.getInstance().getItem(mSid);
                // The cache is keyed by the sid. When nothing is stored for it, the sid is cleared
                // through setSid(""), which posts a sid-change event only if the sid was
                // non-empty.
                if (b != null) {
                    try {
                        ModelProto.UserProfile profile = ModelProto.UserProfile.parseFrom(b);
                        mUserBuilder.mergeFrom(profile);
                        long revertUserId = mUserBuilder.getUserId();
                        // Only a positive cached id triggers a server fetch; its reply goes to
                        // onGetUserSuccess, which replaces the whole profile.
                        if (revertUserId > 0) {
                            // 已经登录了，需要自动更新用户信息
                            mUserEngine.getUser(revertUserId + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // 本地没有profile文件? 那么一定没有用户
                    setSid("");
                }
            }
        });
    }

    /**
     * Receives every android.os.Message posted on the default EventBus, on the main thread,
     * including the ones this class posts.
     */
    @Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
    public void onMessage(Message msg) {
        int what = msg.what;
    }

    /**
     * 每天开启进入用户登录后获取用户信息
     */
    public void refreshUserInfoAtFirstStartOfADay() {

        // A builder with no user id (0) skips both the request and the timestamp update, so the
        // refresh stays due for the next login.
        if (mUserBuilder.getUserId() <= 0) {// 未登录
            return;
        }
        // With no stored value the default 0 is before today's truncated time, so the first call
        // goes through; a refresh stored earlier than today's start lets the next day's go through.
        if (SharePrefUtil.getLong(_每天第一次启动app时请求一次用户信息, 0) < TimeUtil.getTruncateTimeToday()) {
            // The request is asynchronous and the timestamp is stored right away, so a failed
            // fetch is not retried until the next day.
            updateUser();
            SharePrefUtil.putLong(_每天第一次启动app时请求一次用户信息, System.currentTimeMillis());
        }
    }

    /**
     * Sends the id as a decimal string; with no user loaded this sends "0".
     */
    public void updateUser() {
        long useId = mUserBuilder.getUserId();
        mUserEngine.getUser(useId + "");
    }

    // 设置当前修行
    public boolean changeWork(ModelProto.Work work, ActionCallback cbk) {
        // Posts code 3021 with the work's bytes, under the key "3021", before checking anything.
        // The server request goes out only when the id differs from the current work. Example:
        // current id 5, argument id 5 → the message is posted, no request is sent, and the method
        // returns false.
        ULog.d(TAG, "changeworkid:" + work.getId());
        Message msg = Message.obtain();
        msg.what = 3021;
        Bundle bundle = new Bundle();
        bundle.putByteArray(String.valueOf(3021), work.toByteArray());
        msg.setData(bundle);
        EventBus.getDefault().post(msg);
        if (mUserBuilder.getCurrentWork().getId() != work.getId()) {
            mUserEngine.changeWork(work.getId(), cbk);
            return true;
        }
        return false;
    }

    /**
     * 获取最近一个登录的硬件
     */
    public ModelProto.HandDevice getCurrentDevice() {
        // The list comes from a fresh snapshot, and its last element is treated as the most recent
        // device; an empty list yields null.
        List<ModelProto.HandDevice> list = getUser().getDeviceList();
        if (null != list && list.size() > 0) {
            return list.get(list.size() - 1);
        }
        return null;
    }

    // 合并服务器而来的修行数据
    public void mergeWork(ModelProto.Work work, boolean incremental) {
        ULog.i(TAG, "merge server Work to local:" + work.getId() + ",count:" + work.getCnt() + ",coverLocal:" + incremental);
        // When incremental is true, this work's local bundle records from the start of today
        // onward are deleted before the server copy is merged.
        if (incremental) { // 覆盖本地时，删除今天起的本地记录
            CommonDatabaseHelper.getInstance().delFzBundleListByWorkIdAfterTimestamp(String.valueOf(work.getId()),
                    TimeUtil.getTruncateTimeToday());
        }
        // getCurrentWork adds today's local count, but only the id is used here, to decide whether
        // the current work must be replaced.
        ModelProto.Work oldWork = getCurrentWork();
        ModelProto.Work.Builder workBuilder = ModelProto.Work.newBuilder();
        workBuilder.mergeFrom(work);
        work = workBuilder.build();

        if (work.getId() == oldWork.getId()) {
            mUserBuilder.setCurrentWork(work);
        }
        // Only the first entry with a matching id is replaced. A work that is not already in the
        // list is not added, although it still becomes current if its id matches.
        for (int i = 0; i < mUserBuilder.getWorkList().size(); i++) {
            if (mUserBuilder.getWorkList().get(i).getId() == workBuilder.getId()) {
                ULog.i(TAG, "merge result(work list):" + work.getId() + ",count:" + work.getCnt());
                mUserBuilder.setWork(i, work);
                break;
            }
        }
        ULog.i(TAG, "merge result(currentWork):" + getCurrentWork().getId() + ",count:" + getCurrentWork().getCnt());
        saveUserProfile();
    }

    /**
     * Posts code 3046 with an empty bundle, then queues a save of the current profile as it
     * stands.
     */
    public void deltWork(ModelProto.Work work) {
        Message msg = Message.obtain();
        msg.what = 3046;
        Bundle bundle = new Bundle();
        msg.setData(bundle);
        EventBus.getDefault().post(msg);
        saveUserProfile();
    }

    //合并累积数
    private ModelProto.Work mergeCnt(ModelProto.Work work) {
        if (work == null) {
            return null;
        }
        ModelProto.Work.Builder workBuilder = work.toBuilder();

        if (work != null) {
            int localCnt = SyncManager.getInstance().getTodayLocalNumByWorkId(work.getId());
            workBuilder.setCnt(work.getCnt() + localCnt);
            ULog.i(TAG, "merge local Work:" + work.getId() + ",localcount:" + localCnt);
            return workBuilder.build();
        }
        return null;
    }

    /**
     * 获取当前修行
     */
    public ModelProto.Work getCurrentWork() {
        // Recomputed on every call from the stored work, so repeated calls do not pile up the
        // local count. Example: stored 100, local 7 → each call returns 107.
        ModelProto.Work work = mUserBuilder.getCurrentWork();
        if (work != null) {
            work = mergeCnt(work);
        }
        ULog.d(TAG, "current work:" + work.getId());
        ULog.d(TAG, "current work count:" + work.getCnt());
        return work;
    }

    /**
     * 得到当前用户信息
     */
    public ModelProto.UserProfile getUser() {
        ULog.d(TAG, "userId:" + mUserBuilder.getUserId());
        // Builds a new immutable snapshot; later changes to mUserBuilder are not reflected in it.
        return mUserBuilder.build();
    }

    // 用户是否登陆
    public boolean isUserLogined() {
        try {
            // Stricter than isLogined: it also needs a non-empty phone number in the profile.
            return isLogined() && !TextUtils.isEmpty(mUserBuilder.getPhone());
        } catch (Exception e) {
            return false;
        }
    }

    // 是否已经登录
    public boolean isLogined() {
        try {
            // Needs both a non-empty sid and a nonzero user id. A restored sid alone gives false
            // until the cached profile has loaded.
            return !TextUtils.isEmpty(mSid) && mUserBuilder.getUserId() != 0;
        } catch (Exception e) {
            return false;
        }
    }

    // 有第三方绑定？
    public boolean hasBind() {
        try {
            return mUserBuilder.hasThirdUser();
        } catch (Exception e) {
            return false;
        }
    }

    // 是否是该业务
    public boolean isService(String serviceId) {
        // The comparison is called on the argument, so serviceId must not be null.
        return serviceId.equals(SERVICE_ID);
    }

    // 获取当前sid
    public String getSid() {
        // Normalises the null that logout leaves in mSid, so callers always get a non-null string.
        return TextUtils.isEmpty(mSid) ? "" : mSid;
    }

    public void setSid(String sid) {
        ULog.d(TAG, "set Sid\nold->" + getSid() + "\nnew->" + sid);

        // The old value is compared after normalisation. Example: old null, new "" → unchanged, no
        // event; old "", new "abc" → changed, event posted.
        final boolean changed = !getSid().equals(sid);
        mSid = sid;
        // The preference is written synchronously, while the backup file is written later on the
        // file thread with whatever mSid holds when that task runs.
        SharePrefUtil.putString(KEY_SID, sid);
        ThreadManager.executeOnFileThread(new Runnable() {
            @Override
            public void run() {
                FileUtil.write(FileUtil.getSidFileName(), mSid);
            }
        });
        if (changed) {
            // eventBus 发送sid改变
            EventBus.getDefault().post(Events.getDefault().newSidChangedEvent());
        }
    }

    /**
     * Stores the value in memory and in persistent preferences; no event is posted.
     */
    public void setRongTokenUnlogin(String rongTokenUnlogin) {
        mRongTokenUnlogin = rongTokenUnlogin;
        SharePrefUtil.putStringPersist(KEY_RONG_TOKEN_UNLOGIN, rongTokenUnlogin);
    }

    /**
     * 更新融云token
     */
    public void updateRongToken() {
        // At most 10 token requests are made while logged in, with the count kept in preferences
        // across calls and launches. Example: the 11th call sees cnt 11 and sends nothing. Any
        // call while logged out resets the counter to 0.
        if (isLogined()) {
            int cnt = SharePrefUtil.getInt(KEY_RONGYUN_UPDATE, 0);
            cnt += 1;
            if (cnt <= 10) {
                SharePrefUtil.putInt(KEY_RONGYUN_UPDATE, cnt);
                mUserEngine.getRongToken();
            }
        } else {
            SharePrefUtil.putInt(KEY_RONGYUN_UPDATE, 0);
        }
    }

    public String getRongToken() {
        return mRongToken;
    }

    // 设置融云Token
    public void setRongToken(String token) {
        ULog.d(TAG, "setRongToken:" + token);

        // An empty current token always counts as changed. Example: stored null, new "" → the
        // token is set to "" and the event is still posted.
        if (TextUtils.isEmpty(mRongToken) || !mRongToken.equals(token)) {
            ULog.d(TAG, "RongToken Changed from" + mRongToken + " to \n" + token);

            mRongToken = token;
            SharePrefUtil.putStringPersist(KEY_RONG_TOKEN, token);
            // eventBus 发送 融云token改变
            EventBus.getDefault().post(Events.getDefault().newRongCloudTokenChangedEvent());
        }
    }

    public void setUserProfile(ModelProto.UserProfile userProfile) {
        if (userProfile == null) {
            return;
        }
        ULog.v("setUserProfile: work list size" + userProfile.getWorkList().size());

        // Clearing before merging stops fields that are missing from the new profile from
        // surviving from the old one.
        mUserBuilder.clear();
        mUserBuilder.mergeFrom(userProfile);
        saveUserProfile();
        // Passes the profile's token as it is. If that token is empty while a non-empty one is
        // stored, the stored one is overwritten with "" and a change event is posted.
        setRongToken(userProfile.getRongCloundToken());

        ULog.v("setUserProfile success!");

        // Throwable is caught, so a failure in the crash reporter cannot abort the profile update
        // that has already been applied.
        try {
            CrashReport.setUserId("" + mUserBuilder.getUserId());
        } catch (Throwable e) {
            ULog.e(TAG, "CrashReport.setUserId ex.", e);
        }
    }

    public long getUserId() {
        // Returns 0 whenever isLogined is false, even if the builder holds an id, for example
        // after the sid has been cleared.
        if (isLogined()) {
            return mUserBuilder.getUserId();
        }
        return 0;
    }

    /**
     * 注销
     */
    public void logout() {
        // 关闭蓝牙
        BleManager.getInstance().disconnect();
        // 状态还原为null
        mSid = null;
        // mSid is set to null directly instead of through setSid, so no sid-change event is posted
        // and the backup file is deleted instead of rewritten.
        SharePrefUtil.putString(KEY_SID, "");
        mRongToken = null;
        // 断开链接 release
        MessageManager.getInstance().disconnect();
        MusicPlayer.onLogout();
        // 清除SharePref数据
        SharePrefUtil.clear();
        // The profile is cleared only after the network, player and preference teardown above.
        mUserBuilder.clear();
        // Written after SharePrefUtil.clear so that this flag survives the wipe.
        SharePrefUtil.putBoolean("key-first3", false);
        // 清空数据库
        CommonDatabaseHelper.getInstance().onLogout();
        // 删除sid的保存文件
        FileUtil.deleteFile(FileUtil.getSidFileName());

    }

    private void saveUserProfile() {
        // The bytes are built on the calling thread, so later builder changes do not leak into
        // this save; only the key is read later.
        final byte[] data = mUserBuilder.build().toByteArray();
        ThreadManager.executeOnFileThread(new Runnable() {
            @Override
            public void run() {
                // The key is mSid as it is when the task runs; the profile is built before the
                // task is queued.
                CommonDatabaseHelper.getInstance().saveItem(mSid, data);
            }
        });
    }

    public String getFullUserPhotoPath() {
        // Each call yields a new name, because the uptime changes.
        return FileUtil.getImagePath() + File.separator + generateUserPhotoName();
    }

    public String getFullPetPhotoPath() {
        return FileUtil.getImagePath() + File.separator + generatePetPhotoName();
    }

    private String generateUserPhotoName() {
        // The int hash and the long uptime are added numerically before the suffix is appended.
        // Example: hash 10, uptime 5000 → "5010_photo.jpg".
        return getSid().hashCode() + SystemClock.elapsedRealtime() + "_photo.jpg";
    }

    private String generatePetPhotoName() {
        return getSid().hashCode() + SystemClock.elapsedRealtime() + "_pet_photo.jpg";
    }

    public String getPhone() {
        return mUserBuilder.getPhone();
    }

    public void clearLocalImage() {
        ThreadManager.executeOnFileThread(new Runnable() {
            @Override
            public void run() {
                // listFiles returns null when the image directory does not exist or is not a
                // directory, and then nothing is deleted.
                File[] files = new File(FileUtil.getImagePath()).listFiles();
                if (files == null) {
                    return;
                }
                for (File file : files) {
                    if (file.exists()) {
                        file.delete();
                        // 媒体库删除图片
                        BaseApplication.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    }
                }
            }
        });
    }

    public boolean contains(ModelProto.BaseWork baseWork) {
        boolean rs = false;
        // Both branches match on each work's base id against baseWork's id. So an id of 0 matches
        // the user's custom works, whose base id is 0. The loop does not stop early; it scans the
        // whole list.
        if (baseWork.getId() == 0) {
            for (ModelProto.Work work : mUserBuilder.getWorkList()) {
                ULog.d(TAG, work.getName() + ",BaseId:" + work.getBaseId());
                if (work.getBaseId() == baseWork.getId()) {
                    rs = true;
                }
            }
        } else {
            for (ModelProto.Work work : mUserBuilder.getWorkList()) {
                ULog.d(TAG, work.getName() + ",id:" + work.getId());
                // A catalogue entry's id is the base id of the user's copy.
                if (work.getBaseId() == baseWork.getId()) {
                    rs = true;
                }
            }
        }
        ULog.d(TAG, "contains:" + rs + "," + baseWork.getName() + ",id:" + baseWork.getId() + ",baseid" + baseWork.getId());

        return rs;
    }

    public boolean contains(ModelProto.Work baseWork) {
        boolean rs = false;
        if (baseWork == null) {
            return false;
        }
        // An unsaved work (id 0) is matched by base id; a saved one is matched by its own id.
        if (baseWork.getId() == 0) {
            for (ModelProto.Work work : mUserBuilder.getWorkList()) {
                ULog.d(TAG, work.getName() + ",BaseId:" + work.getBaseId());
                if (work.getBaseId() == baseWork.getBaseId()) {
                    rs = true;
                }
            }
        } else {
            for (ModelProto.Work work : mUserBuilder.getWorkList()) {
                ULog.d(TAG, work.getName() + ",id:" + work.getId());
                if (work.getId() == baseWork.getId()) {
                    rs = true;
                }
            }
        }
        ULog.d(TAG, "contains:" + rs + "," + baseWork.getName() + ",id:" + baseWork.getId() + ",baseid" + baseWork.getBaseId());
        return rs;
    }

    public boolean isThisCustomedWork(ModelProto.Work work) {
        // Custom works are those not derived from a catalogue entry, that is, those with base id
        // 0.
        return work != null && work.getBaseId() == 0;
    }

    public ModelProto.Work getUserWorkByWork (ModelProto.Work work) {
        ModelProto.Work userWork = null;
        if (work.getId() == 0) {
            // This loop runs backwards without breaking, so the result is the match with the
            // lowest index. The id branch below runs forwards, so it returns the match with the
            // highest index. Example: matches at indices 1 and 3 → index 1 here, index 3 below.
            // With no match the result is null; work must not be null.
            for(int i = mUserBuilder.getWorkList().size() - 1; i >= 0; i--) {
                ModelProto.Work w = mUserBuilder.getWorkList().get(i);
                if (w.getBaseId() == work.getBaseId()) {
                    userWork = w;
                }
            }
        } else {
            for (ModelProto.Work w : mUserBuilder.getWorkList()) {
                if (w.getId() == work.getId()) {
                    userWork = w;
                }
            }
        }

        return userWork;
    }

    /**
     * Static, so it holds no reference to the manager; every handler reaches it through
     * getInstance.
     */
    private static class UserProfileCallback extends UserCallback.Stub {

        @Override
        public void onGetRongTokenFail(int errorCode) {
            super.onGetRongTokenFail(errorCode);
        }

        @Override
        public void onGetRongTokenSuccess(InterfaceProto.ResponseItem item) {
            super.onGetRongTokenSuccess(item);
            // The engine unwraps the response item; a body that fails to parse is only logged, and
            // the stored token stays as it was.
            ResponseEngine engine = new ResponseEngine(new ResponseEngine.OnResponseListener() {
                @Override
                public void onError(ErrProto.APP_ERROR_CODE error, String msg, ByteString body) {
                    ULog.d(TAG, msg);
                }

                @Override
                public void onComplete(ByteString body) {
                    try {
                        UserResponse.GetRongCloudRsp rsp;
                        rsp = UserResponse.GetRongCloudRsp.parseFrom(body);
                        AccountManager.getInstance().setRongToken(rsp.getToken());
                    } catch (Exception e) {
                        e.printStackTrace();
                        ULog.d(TAG, e.toString());
                    }
                }
            });
            engine.response(item);
        }

        @Override
        public void onChangeWorkFail(int errorCode) {
            super.onChangeWorkFail(errorCode);
        }

        @Override
        public void onChangeWorkSuccess(InterfaceProto.ResponseItem item) {
            super.onChangeWorkSuccess(item);
            // 修行更新好了,广播出去
            UserResponse.ChangeWorkRsp rsp = null;
            try {
                // If parsing fails, rsp stays null and the handler returns without touching the
                // profile or posting anything.
                rsp = UserResponse.ChangeWorkRsp.parseFrom(item.getBinBody());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null == rsp) {
                return;
            }
            AccountManager.getInstance().setUserProfile(rsp.getProfile());

            // Posts code 3021 again, this time with no data bundle, unlike the copy that
            // changeWork posts with the work's bytes.
            Message msg = Message.obtain();
            msg.what = 3021;
            EventBus.getDefault().post(msg);
        }

        @Override
        public void onGetUserFail(int errorCode) {
            super.onGetUserFail(errorCode);
        }

        @Override
        public void onGetUserSuccess(InterfaceProto.ResponseItem item) {
            super.onGetUserSuccess(item);

            UserResponse.GetUserRsp rsp = null;
            try {
                rsp = UserResponse.GetUserRsp.parseFrom(item.getBinBody());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null == rsp) {
                return;
            }

            // Replaces the whole profile, which queues a save under the current sid and applies
            // the profile's token.
            AccountManager.getInstance().setUserProfile(rsp.getProfile());
            String rToken = rsp.getProfile().getRongCloundToken();
            if (!TextUtils.isEmpty(rToken)) {
                AccountManager.getInstance().setRongToken(rToken);
            }
            // Code 3034 is posted only after the profile and token have been updated, so
            // subscribers read the new state.
            Message msg = Message.obtain();
            Bundle data = new Bundle();
            msg.what = 3034;
            EventBus.getDefault().post(msg);

        }
    }
}
