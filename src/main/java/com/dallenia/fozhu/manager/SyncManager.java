package com.dallenia.fozhu.manager;

import android.os.Bundle;
import android.os.Message;

import com.google.protobuf.LazyStringArrayList;
import com.quanetor.common.utils.SharePrefUtil;
import com.quanetor.common.utils.TimeUtil;
import com.quanetor.common.utils.ULog;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Merges the bead counts read from the device (FzBundle) with the server's.
 *
 * Every bundle is first kept in the local database (CommonDatabaseHelper), under a key made from
 * the bundle itself, so a frame the device sends twice is kept once:
 * - counted bundles (addBundle) add to today's count of their work at once
 *   (getTodayLocalNumByWorkId, through AccountManager.getCurrentWork) until the server has them;
 * - staged bundles (stageBundle) wait aside: the device's stored history while it uploads it
 *   (0xa8 frames up to the 0xa9 end, event 3040), and live counts that arrive while a sync runs.
 *   They join the counted ones once the upload has ended and no sync runs.
 *
 * startSync sends the counted bundles with the Sync command. When the server has taken them the
 * user profile is read again (the works' counts now include them), the sent bundles are removed
 * from the database and the profile is stored, so no count is shown twice or lost. The end of a
 * sync is posted as event 3033 with the status under "3033" (1 success, 0 failure).
 */
public class SyncManager {

    private static final String TAG = "SyncManager";

    private static final int EVENT_SHU = 3022;
    private static final int EVENT_SYNC_CHANGE = 3033;
    private static final int EVENT_UPDATE_USER_SUCCESS = 3034;
    private static final int EVENT_HISTORY_DATA_SYNC_COMPLETE = 3040;

    private static volatile SyncManager sInstance;

    private final UserEngine mUserEngine;

    /**
     * True from the start of a sync until its end; meanwhile new live counts are staged.
     */
    private volatile boolean mSyncing;

    /**
     * Keys of the bundles the running sync sent.
     */
    private List<String> mSendingKeys;

    public static SyncManager getInstance() {
        if (sInstance == null) {
            synchronized (SyncManager.class) {
                if (sInstance == null) {
                    sInstance = new SyncManager();
                }
            }
        }
        return sInstance;
    }

    private SyncManager() {
        mUserEngine = new UserEngine();
        mUserEngine.register(new SyncCallback());
        EventBus.getDefault().register(this);
    }

    /**
     * Adds the bundle's count to cnt.
     */
    public static int getCnt(int cnt, ModelProto.FzBundle bundle) {
        if (bundle == null) {
            return cnt;
        }
        return cnt + bundle.getCount();
    }

    /**
     * True while a sync runs; live counts arriving then are to be staged.
     */
    public boolean isStage() {
        return mSyncing;
    }

    /**
     * Keeps a counted bundle, tells the screens that a count changed (3022) and syncs.
     */
    public void addBundle(final ModelProto.FzBundle bundle) {
        ThreadManager.executeOnFileThread(new Runnable() {
            @Override
            public void run() {
                save(bundle, false);
                postMessage(EVENT_SHU, -1);
                startSync();
            }
        });
    }

    /**
     * Keeps a bundle aside until the device upload has ended and no sync runs. A bundle kept
     * after that (BleManager parses frames on another thread than the upload's end) joins the
     * counted ones at once and is synced.
     */
    public void stageBundle(final ModelProto.FzBundle bundle) {
        ThreadManager.executeOnFileThread(new Runnable() {
            @Override
            public void run() {
                save(bundle, true);
                if (unstage()) {
                    startSync();
                }
            }
        });
    }

    /**
     * Today's count of the work that the server does not have yet: the counted bundles of this
     * work kept today and stamped today.
     */
    public int getTodayLocalNumByWorkId(int workId) {
        long today = TimeUtil.getTruncateTimeToday();
        List<ModelProto.FzBundle> list = CommonDatabaseHelper.getInstance()
                .getFzBundleListByWorkIdAfterTimestamp(String.valueOf(workId), today);
        int cnt = 0;
        for (ModelProto.FzBundle bundle : list) {
            if (bundle.getTimestamp() >= today) {
                cnt = getCnt(cnt, bundle);
            }
        }
        return cnt;
    }

    /**
     * After a login: the bundles kept so far (also those of the guest before) become the logged-in
     * user's, and are synced.
     */
    public void merge() {
        ThreadManager.executeOnFileThread(new Runnable() {
            @Override
            public void run() {
                long userId = AccountManager.getInstance().getUserId();
                restamp(false, userId);
                restamp(true, userId);
                unstage();
                startSync();
            }
        });
    }

    /**
     * Sends the counted bundles to the server, unless a sync runs, nobody is logged in (the server
     * knows the user by the session) or there is nothing to send.
     */
    public void startSync() {
        synchronized (this) {
            if (mSyncing || !AccountManager.getInstance().isLogined()) {
                return;
            }
            mSyncing = true;
        }
        ThreadManager.executeOnFileThread(new Runnable() {
            @Override
            public void run() {
                List<ModelProto.FzBundle> bundles = CommonDatabaseHelper.getInstance().getFzBundlesList(false);
                if (bundles.isEmpty()) {
                    mSyncing = false;
                    // Bundles staged while this sync was starting (unstage waits for it) go now.
                    if (unstage()) {
                        startSync();
                    }
                    return;
                }
                List<String> keys = new ArrayList<String>();
                for (ModelProto.FzBundle bundle : bundles) {
                    keys.add(keyOf(bundle));
                }
                mSendingKeys = keys;
                ULog.d(TAG, "sync " + bundles.size() + " bundles");
                mUserEngine.syncReq(bundles);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(Message msg) {
        if (msg.what == EVENT_HISTORY_DATA_SYNC_COMPLETE) {
            // The device has sent its stored history: it may now be counted and synced. A running
            // sync does this when it ends.
            if (!mSyncing) {
                ThreadManager.executeOnFileThread(new Runnable() {
                    @Override
                    public void run() {
                        unstage();
                        startSync();
                    }
                });
            }
        }
    }

    /**
     * A new session (a login): a sync of the old session that got no answer (a login error reaches
     * no callback) no longer blocks; its bundles stay and go with the next sync.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSidChanged(Events.SidChangedEvent event) {
        mSendingKeys = null;
        mSyncing = false;
    }

    /**
     * Ends the running sync. With the profile read after the server took the bundles, the sent
     * bundles are removed and then the profile is stored, so the counts move from the local
     * bundles to the works' totals at once; without it (a failure) the bundles stay and go again
     * with the next sync. Staged bundles then join the counted ones (unless the device is still
     * uploading), and after a success they are synced in turn.
     */
    private void finishSync(final ModelProto.UserProfile profile) {
        final List<String> sentKeys = mSendingKeys;
        final boolean success = profile != null;
        ThreadManager.executeOnFileThread(new Runnable() {
            @Override
            public void run() {
                if (success && sentKeys != null && !sentKeys.isEmpty()) {
                    CommonDatabaseHelper.getInstance().deleFzBundlesByKeys(new LazyStringArrayList(sentKeys), false);
                }
                mSendingKeys = null;
                mSyncing = false;
                final boolean more = unstage();
                ThreadManager.getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            AccountManager.getInstance().setUserProfile(profile);
                            postMessage(EVENT_UPDATE_USER_SUCCESS, -1);
                        }
                        postMessage(EVENT_SYNC_CHANGE, success ? 1 : 0);
                        if (success && more) {
                            startSync();
                        }
                    }
                });
            }
        });
    }

    /**
     * Moves the staged bundles to the counted ones, unless a sync runs or the device is still
     * uploading its history. Returns whether any moved. Runs on the file thread.
     */
    private boolean unstage() {
        if (mSyncing || SharePrefUtil.getBoolen(BleManager.KEY_BETWEEN_THIS_TIME_ALL_BUNDLE_MUST_BE_STAGE, false)) {
            return false;
        }
        CommonDatabaseHelper db = CommonDatabaseHelper.getInstance();
        List<ModelProto.FzBundle> staged = db.getFzBundlesList(true);
        if (staged.isEmpty()) {
            return false;
        }
        List<String> keys = new ArrayList<String>();
        for (ModelProto.FzBundle bundle : staged) {
            save(bundle, false);
            keys.add(keyOf(bundle));
        }
        db.deleFzBundlesByKeys(new LazyStringArrayList(keys), true);
        postMessage(EVENT_SHU, -1);
        return true;
    }

    private void restamp(boolean isStage, long userId) {
        for (ModelProto.FzBundle bundle : CommonDatabaseHelper.getInstance().getFzBundlesList(isStage)) {
            if (bundle.getUserId() != userId) {
                save(bundle.toBuilder().setUserId(userId).build(), isStage);
            }
        }
    }

    private static void save(ModelProto.FzBundle bundle, boolean isStage) {
        CommonDatabaseHelper.getInstance().saveFzBundleItem(isStage, keyOf(bundle),
                String.valueOf(bundle.getWorkId()), bundle.toByteArray());
    }

    /**
     * The same device frame gives the same key: device address, time and the frame's bytes.
     */
    private static String keyOf(ModelProto.FzBundle bundle) {
        StringBuilder sb = new StringBuilder();
        sb.append(bundle.getHandAddress()).append('_').append(bundle.getTimestamp()).append('_');
        for (byte b : bundle.getOriginBytes().toByteArray()) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Posts a Message event; a status of 0 or more goes into its data under the code.
     */
    private static void postMessage(int what, int status) {
        Message msg = Message.obtain();
        msg.what = what;
        if (status >= 0) {
            Bundle data = new Bundle();
            data.putInt(String.valueOf(what), status);
            msg.setData(data);
        }
        EventBus.getDefault().post(msg);
    }

    private class SyncCallback extends UserCallback.Stub {

        @Override
        public void onSyncSuccess(InterfaceProto.ResponseItem response) {
            super.onSyncSuccess(response);
            long userId = AccountManager.getInstance().getUserId();
            if (response.getErr().getErrorCode() != ErrProto.APP_ERROR_CODE.AEC_SUCCESS || userId <= 0) {
                ULog.w(TAG, "sync refused: " + response.getErr().getMsg());
                finishSync(null);
                return;
            }
            // The server has the counts: read the profile with the new totals before the local
            // bundles are removed.
            mUserEngine.getUser(String.valueOf(userId));
        }

        @Override
        public void onSyncFail(int errCode) {
            super.onSyncFail(errCode);
            ULog.w(TAG, "sync failed: " + errCode);
            finishSync(null);
        }

        @Override
        public void onGetUserSuccess(InterfaceProto.ResponseItem response) {
            super.onGetUserSuccess(response);
            UserResponse.GetUserRsp rsp = null;
            if (response.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                try {
                    rsp = UserResponse.GetUserRsp.parseFrom(response.getBinBody());
                } catch (Exception e) {
                    ULog.e(TAG, "parse profile ex.", e);
                }
            }
            finishSync(rsp == null ? null : rsp.getProfile());
        }

        @Override
        public void onGetUserFail(int errCode) {
            super.onGetUserFail(errCode);
            finishSync(null);
        }
    }
}
