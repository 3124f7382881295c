/*
 * Keeps the app's splash, ad and trumpet-notice records, plus the package setting and the user
 * config, caching each in CommonDatabaseHelper under a command-name key. One lazily created
 * instance loads the cached Setting and UserConfig when built, then asks SystemEngine for fresh
 * package settings; SysCallback passes replies to setSetting and setUserSetting, which replace the
 * in-memory builders and persist them. Splash, ad and notice replies reach SplashCbk, which merges
 * them by id with the stored copy, saves the result and downloads missing splash images into the
 * disk cache. Readers such as getAdList, getTrumpetNoticeList and getSplashDrawable reload the
 * stored record on every call and filter it by time window and show time.
 */
package com.dallenia.fozhu.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.quanetor.common.utils.DeviceUtils;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.volley.Response;
import com.quanetor.common.volley.toolbox.ImageProgressRequest;
import com.dallenia.basic.CmdProto;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.app.BaseApplication;
import com.dallenia.fozhu.protocol.SystemCallback;
import com.dallenia.fozhu.protocol.SystemEngine;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;
import com.dallenia.fozhu.transfile.cache.DiskLruImageCache;
import com.dallenia.fozhu.transfile.cache.ImageCacheManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 开屏、喇叭公告、广告
 */
public class SplashManager {
    protected static final String TAG = "SplashManager";

    /**
     * Selectors for loadFromDb; each picks one stored command record and one response type: 0
     * splash, 1 ads, 2 trumpet notices.
     */
    protected static final int TYPE_SPLASH = 0;
    protected static final int TYPE_AD = 1;
    protected static final int TYPE_TRUMPETNOTICE = 2;

    /**
     * Volatile so the double-checked locking in getsInstance cannot hand out a reference to a
     * partly built instance.
     */
    protected static volatile SplashManager sInstance;
    protected UserEngine mUserEngine;
    protected SystemEngine mEngine;
    /**
     * Set by getSplashDrawable and read by hasAdOrSplash, so it stays null until getSplashDrawable
     * has run at least once.
     */
    protected ModelProto.SplashItem mCurrentSplashItem;
    /**
     * An inner class registered on mUserEngine in the constructor, so its handlers call loadFromDb
     * and saveResponse on this instance.
     */
    protected SplashCbk mSplashCbk;
    /**
     * Holds a SysCallback, which is static and reaches the manager through getsInstance rather
     * than through an outer reference.
     */
    private final SystemCallback mUserCbk;
    /**
     * Both builders are guarded by this object's monitor: the setters, the getters and the
     * deferred database writes all synchronize on it.
     */
    private CommProto.Setting.Builder mSettingBuilder;
    private ModelProto.UserConfig.Builder mUserConfigSettingBuilder;
    /**
     * Serializes every load-merge-save of the stored ad and notice records, both in the network
     * handlers and in the mark methods, so a reply merge cannot overwrite a show time saved
     * between its load and its save.
     */
    private final Object mAdLock = new Object();

    /**
     * The cached Setting and UserConfig bytes are merged into the empty builders before
     * getPackageSettigns sends its request, so getSetting and getUserSetting return the last saved
     * values at once. A cached record that fails to parse is only printed, which leaves its
     * builder empty; for the user config, getUserSettingJSONO then falls back to its default JSON.
     */
    protected SplashManager() {
        EventBus.getDefault().register(this);

        mSplashCbk = new SplashCbk();
        mUserEngine = new UserEngine();
        mUserEngine.register(mSplashCbk);

        mEngine = new SystemEngine();
        mUserCbk = new SysCallback();
        mEngine.register(mUserCbk);
        mSettingBuilder = CommProto.Setting.newBuilder();
        mUserConfigSettingBuilder = ModelProto.UserConfig.newBuilder();

        // String.valueOf on the enum calls its toString, so these keys match the toString keys
        // used by loadFromDb and saveResponse.
        byte[] settingBt = CommonDatabaseHelper.getInstance().getItem(String.valueOf(CmdProto.APP_COMMAND.GetSetting));
        byte[] userConfigSettingBt = CommonDatabaseHelper.getInstance().getItem(String.valueOf(CmdProto.APP_COMMAND.GetUserConfig));
        if (null != settingBt) {
            try {
                CommProto.Setting setting = CommProto.Setting.parseFrom(settingBt);
                mSettingBuilder.mergeFrom(setting);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        if (null != userConfigSettingBt) {
            try {
                ModelProto.UserConfig userConfig = ModelProto.UserConfig.parseFrom(userConfigSettingBt);
                mUserConfigSettingBuilder.mergeFrom(userConfig);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        // Called only after both cached records have been merged. Because setSetting clears the
        // builder before merging a reply, the fetched setting replaces the cached one entirely
        // rather than being combined with it.
        mEngine.getPackageSettigns();
    }

    /**
     * Double-checked locking: the unsynchronized read serves every call after creation, and the
     * second check inside the class lock stops two racing first callers from each building an
     * instance.
     */
    public static SplashManager getsInstance() {
        if (sInstance == null) {
            synchronized (SplashManager.class) {
                if (sInstance == null) {
                    sInstance = new SplashManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Builds a fresh immutable snapshot under the monitor, so callers never see the builder
     * halfway through an update.
     */
    public synchronized CommProto.Setting getSetting() {
        return mSettingBuilder.build();
    }

    /**
     * Replaces rather than merges: the builder is cleared first, so fields missing from the reply
     * do not keep cached values. The database write is handed to executeOnFileThread; its runnable
     * takes the monitor again and serializes whatever the builder holds when it runs, so if two
     * updates arrive close together, both writes store the later one.
     */
    private synchronized void setSetting(CommProto.Setting setting) {
        mSettingBuilder.clear();
        mSettingBuilder.mergeFrom(setting);
        ULog.i(TAG, "save setting\n" + setting.toString());
        ThreadManager.executeOnFileThread(new Runnable() {
            @Override
            public void run() {
                byte[] bytes;
                synchronized (SplashManager.this) {
                    bytes = mSettingBuilder.build().toByteArray();
                }
                CommonDatabaseHelper.getInstance().saveItem(String.valueOf(CmdProto.APP_COMMAND.GetSetting),
                        bytes);
            }
        });
    }

    /**
     * When the session id changes, the package settings are fetched again, and the reply goes
     * through SysCallback into setSetting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Events.SidChangedEvent event) {
        mEngine.getPackageSettigns();
    }

    /**
     * Parses the stored JSON config string, or the built-in default when none is stored, into a
     * new Setting on every call, so changing the returned object changes nothing stored. Example:
     * a stored config of {"everyday_target": 216} yields everyday_target 216, with every other
     * field at its initializer, such as total_target 110000 and hxw_time 1320.
     */
    public synchronized Setting getUserSettingJSONO() {
        String json;
        // An empty config string, which is what an unfetched or unparsable cached record leaves,
        // selects the default JSON.
        if (null == mUserConfigSettingBuilder || TextUtils.isEmpty(mUserConfigSettingBuilder.getConfig())) {
            json = "{\"hxw\": \"\", \"finish_remind_beads\": true, \"finish_remind_switch\": true, \"hxw_switch\": true, \"gft\": true, " +
                    "\"finish_remind_phone\": true, \"total_target\": 110000, \"everyday_target\": 108, \"hxw_time\": 1320}";
        } else {
            json = mUserConfigSettingBuilder.getConfig();
        }
        ULog.d(TAG, json);
        Gson mGson = new Gson();
        Setting result;
        try {
            // Only JsonSyntaxException is caught; the default JSON is then parsed instead, so a
            // broken stored config gives the same values as no config at all.
            result = mGson.fromJson(json, Setting.class);
        } catch (JsonSyntaxException e1) {
            String defaultConfig = "{\"hxw\": \"\", \"finish_remind_beads\": true, \"finish_remind_switch\": true, \"hxw_switch\": true, \"gft\": true, " +
                    "\"finish_remind_phone\": true, \"total_target\": 110000, \"everyday_target\": 108, \"hxw_time\": 1320}";
            result = mGson.fromJson(defaultConfig, Setting.class);
        }
        return result;
    }

    /**
     * A plain holder that Gson fills by field name, so each field name, snake_case or upper-case
     * alike, is the JSON key it reads; renaming a field changes which key it takes.
     */
    public static class Setting {
        /**
         * These two initializers match the default JSON (total_target 110000,
         * everyday_target 108). They only take effect when a stored JSON lacks those keys.
         */
        long total_target = 110000L;
        long everyday_target = 108L;


        boolean finish_remind_switch = true;
        boolean finish_remind_phone = true;
        boolean finish_remind_beads = true;

        String hxw = "";
        boolean hxw_switch = true;

        /**
         * This flag is absent from the default JSON, so it and the five flags declared further
         * down stay true unless a stored config sets them.
         */
        boolean ZFPSSDR = true;

        public boolean isZFPSSDR() {
            return ZFPSSDR;
        }

        public void setZFPSSDR(boolean ZFPSSDR) {
            this.ZFPSSDR = ZFPSSDR;
        }

        public boolean isGSDDDY() {
            return GSDDDY;
        }

        public void setGSDDDY(boolean GSDDDY) {
            this.GSDDDY = GSDDDY;
        }

        public boolean isLZR() {
            return LZR;
        }

        public void setLZR(boolean LZR) {
            this.LZR = LZR;
        }

        public boolean isSZR() {
            return SZR;
        }

        public void setSZR(boolean SZR) {
            this.SZR = SZR;
        }

        public boolean isSWZ() {
            return SWZ;
        }

        public void setSWZ(boolean SWZ) {
            this.SWZ = SWZ;
        }

        public boolean isGYZ() {
            return GYZ;
        }

        public void setGYZ(boolean GYZ) {
            this.GYZ = GYZ;
        }

        boolean GSDDDY = true;
        boolean LZR = true;
        boolean SZR = true;
        boolean SWZ = true;
        boolean GYZ = true;
        boolean gft = true;

        public boolean isGft() {
            return gft;
        }

        public void setGft(boolean gft) {
            this.gft = gft;
        }

        int hxw_time = 1320;

        public long getTotal_target() {
            return total_target;
        }

        public void setTotal_target(long total_target) {
            this.total_target = total_target;
        }

        public long getEveryday_target() {
            return everyday_target;
        }

        public void setEveryday_target(long everyday_target) {
            this.everyday_target = everyday_target;
        }

        public boolean isFinish_remind_switch() {
            return finish_remind_switch;
        }

        public void setFinish_remind_switch(boolean finish_remind_switch) {
            this.finish_remind_switch = finish_remind_switch;
        }

        public boolean isFinish_remind_phone() {
            return finish_remind_phone;
        }

        public void setFinish_remind_phone(boolean finish_remind_phone) {
            this.finish_remind_phone = finish_remind_phone;
        }

        public boolean isFinish_remind_beads() {
            return finish_remind_beads;
        }

        public void setFinish_remind_beads(boolean finish_remind_beads) {
            this.finish_remind_beads = finish_remind_beads;
        }

        public String getHxw() {
            return hxw;
        }

        public void setHxw(String hxw) {
            this.hxw = hxw;
        }

        public boolean isHxw_switch() {
            return hxw_switch;
        }

        public void setHxw_switch(boolean hxw_switch) {
            this.hxw_switch = hxw_switch;
        }

        public int getHxw_time() {
            return hxw_time;
        }

        public void setHxw_time(int hxw_time) {
            this.hxw_time = hxw_time;
        }

    }

    /**
     * Snapshot of the user config proto; its config string is the text that getUserSettingJSONO
     * parses.
     */
    public synchronized ModelProto.UserConfig getUserSetting() {
        return mUserConfigSettingBuilder.build();
    }

    /**
     * Follows the same replace-then-persist steps as setSetting, keyed by GetUserConfig.
     * SysCallback calls it for both fetched and updated configs.
     */
    public synchronized void setUserSetting(ModelProto.UserConfig settting) {
        mUserConfigSettingBuilder.clear();
        mUserConfigSettingBuilder.mergeFrom(settting);
        ULog.i(TAG, "save user setting:" + settting.toBuilder().getConfig());
        ThreadManager.executeOnFileThread(new Runnable() {
            @Override
            public void run() {
                byte[] bytes;
                synchronized (SplashManager.this) {
                    bytes = mUserConfigSettingBuilder.build().toByteArray();
                }
                CommonDatabaseHelper.getInstance().saveItem(String.valueOf(CmdProto.APP_COMMAND.GetUserConfig),
                        bytes);
            }
        });
    }

    /**
     * Only sends the new config through mEngine. The local builder and the cache change only when
     * onUpdateUserConfigSuccess passes the reply to setUserSetting, so reads made before that
     * still return the old config.
     */
    public void refreshUserSettingJson(ModelProto.UserConfig userConfig){
        mEngine.updateUserConfig(userConfig);
    }

    /**
     * Returns 200 ms when getSplashDrawable finds the current item's image in the disk cache, and
     * 1500 ms otherwise. Each call also refreshes mCurrentSplashItem and fetches the bitmap,
     * because it runs the whole of getSplashDrawable.
     */
    public int getSplashDelayMillis() {
        if (null != getSplashDrawable()) {
            return 200;
        }
        return 1500;
    }


    /**
     * Sends the splash-and-ad request through mUserEngine, which had mSplashCbk registered on it
     * in the constructor; that callback's handlers store the replies for later reads.
     */
    public synchronized void reloadSplash() {
        mUserEngine.GetSplashAndAdReq(null);
    }

    /**
     * Reloads the stored notice record on every call and keeps the items whose time window holds
     * the current time and whose show time is still zero. markTrumpNoticeAsClosed sets that show
     * time, so closed notices drop out of this list.
     */
    public List<ModelProto.TrumpetNoticeItem> getTrumpetNoticeList() {
        List<ModelProto.TrumpetNoticeItem> list = new ArrayList<>();
        UserResponse.GetTrumpetNoticeRsp trumpetNoticeRsp = (UserResponse.GetTrumpetNoticeRsp) loadFromDb(TYPE_TRUMPETNOTICE);
        if (null != trumpetNoticeRsp && trumpetNoticeRsp.getItemsCount() > 0) {
            List<ModelProto.TrumpetNoticeItem> itemsList = trumpetNoticeRsp.getItemsList();
            for (ModelProto.TrumpetNoticeItem item : itemsList) {
                long startTime = item.getStartTime();
                long endTime = item.getEndTime();
                long currentTimeMillis = System.currentTimeMillis();
                // A start or end of zero or less is replaced with now, which leaves that side of
                // the window open, since the check below compares against the same now. Example:
                // start 1000, end 0 and now 5000 give end 5000; 5000 is neither below 1000 nor
                // above 5000, so the item is kept. With end 2000 it would be skipped.
                if (startTime <= 0) {
                    startTime = currentTimeMillis;
                }
                if (endTime <= 0) {
                    endTime = currentTimeMillis;
                }
                if (currentTimeMillis < startTime || currentTimeMillis > endTime) {
                    //1.系统时间不在开始结束之间;
                } else {
                    if (item.getShowTime() > 0) {
                        //2.已经显示过
                    } else {
                        list.add(item);
                    }
                }
            }
        }
        for (ModelProto.TrumpetNoticeItem item : list) {
            ULog.d(TAG, "getTrumpetNoticeList->" + item.toString());
        }
        return list;

    }
    /**
     * Applies the same window and show-time filtering as getTrumpetNoticeList, over the stored ad
     * record; markAdAsReaded sets the show time that removes an ad from this list.
     */
    public List<ModelProto.AdItem> getAdList() {
        List<ModelProto.AdItem> list = new ArrayList<>();
        UserResponse.GetAdRsp adRsp = (UserResponse.GetAdRsp) loadFromDb(TYPE_AD);
        if (null != adRsp && adRsp.getItemsCount() > 0) {
            List<ModelProto.AdItem> itemsList = adRsp.getItemsList();
            for (ModelProto.AdItem item : itemsList) {
                long startTime = item.getStartTime();
                long endTime = item.getEndTime();
                long currentTimeMillis = System.currentTimeMillis();
                if (startTime <= 0) {
                    startTime = currentTimeMillis;
                }
                if (endTime <= 0) {
                    endTime = currentTimeMillis;
                }
                // Both bounds are inclusive: an item is kept when now equals its start or its end
                // time.
                if (currentTimeMillis < startTime || currentTimeMillis > endTime) {
                    //1.系统时间不在开始结束之间;
                } else {
                    if (item.getShowTime() > 0) {
                        //2.已经显示过
                    } else {
                        list.add(item);
                    }
                }
            }
        }
        for (ModelProto.AdItem item : list) {
            ULog.d(TAG, "getAdList->" + item.toString());
        }
        return list;
    }

        public ModelProto.SplashItem getCurrentSplashItem() {
            return mCurrentSplashItem;
        }

        /**
         * 是否有广告或开屏图片显示
         *
         * @return
         */
        public boolean hasAdOrSplash() {
            // True when the last getSplashDrawable call found a splash item inside its window, or
            // when any ad is still unshown. It does not itself refresh mCurrentSplashItem.
            return null != getCurrentSplashItem() ||
                    getAdList().size() > 0;
        }

        /**
         * 获取开屏图片资源
         *
         * @return
         */
        public Drawable getSplashDrawable() {
            Context context = BaseApplication.getContext();
            // The splash record is read fresh from the database on each call.
            UserResponse.GetSplashRsp splashRsp = (UserResponse.GetSplashRsp) loadFromDb(TYPE_SPLASH);
            if (null != splashRsp && splashRsp.getItemsCount() > 0) {
                // Only the first stored item is checked. The field is only ever assigned here,
                // and is cleared when that item is outside its window.
                ModelProto.SplashItem splashItem = splashRsp.getItems(0);
                long startTime = splashItem.getStartTime();
                long endTime = splashItem.getEndTime();
                long currentTimeMillis = System.currentTimeMillis();
                if (startTime <= 0) {
                    startTime = currentTimeMillis;
                }
                if (endTime <= 0) {
                    endTime = currentTimeMillis;
                }
                if (currentTimeMillis < startTime || currentTimeMillis > endTime) {
                    //1.系统时间不在开始结束之间;
                    mCurrentSplashItem = null;
                } else {
                    mCurrentSplashItem = splashItem;
                }
            }
            // When no splash record or no items are stored, the field keeps whatever an earlier
            // call left in it, so that item's image may still be returned.
            if (null == mCurrentSplashItem) {
                return null;
            }
            //查看本地是否有缓存图片， 如果有显示， 如果没有不显示
            String key = mCurrentSplashItem.getImg().getImgurl();
            // The image URL is the cache key, the same key downloadAllSplashPic uses when it
            // stores a downloaded bitmap. An item whose image has not finished downloading
            // therefore yields null, and no splash is shown for it.
            DiskLruImageCache cache = (DiskLruImageCache) ImageCacheManager.getInstance().getDiskCache();
            if (null == cache) {
                return null;
            }
            if (null != cache && !cache.containsUrl(key)) {
                return null;
            }
            // Built with the application's resources so the drawable takes the screen density into
            // account.
            Bitmap bitmap = ImageCacheManager.getInstance().getBitmap(key);
            Drawable dr = new BitmapDrawable(context.getResources(), bitmap);
            return dr;
        }

        /**
         * Maps the type to the command name under which its response was saved, reads those bytes
         * and parses them as the matching response type. Returns null when nothing is stored, when
         * the bytes fail to parse, or for any type other than the three constants.
         */
        protected GeneratedMessageV3 loadFromDb(int type) {
            CommonDatabaseHelper helper = CommonDatabaseHelper.getInstance();
            String cmd = "";
            if (type == TYPE_AD) {
                cmd = CmdProto.APP_COMMAND.GetAd.toString();
            } else if (type == TYPE_TRUMPETNOTICE) {
                cmd = CmdProto.APP_COMMAND.GetTrumpetNotice.toString();
            } else if (type == TYPE_SPLASH) {
                cmd = CmdProto.APP_COMMAND.GetSplash.toString();
            }
            byte[] bt = helper.getItem(cmd);
            if (null == bt) {
                return null;
            }
            GeneratedMessageV3 result = null;
            try {
                if (type == TYPE_SPLASH) {
                    result = UserResponse.GetSplashRsp.parseFrom(bt);
                } else if (type == TYPE_AD) {
                    result = UserResponse.GetAdRsp.parseFrom(bt);
                } else if (type == TYPE_TRUMPETNOTICE) {
                    result = UserResponse.GetTrumpetNoticeRsp.parseFrom(bt);
                }
            } catch (InvalidProtocolBufferException e) {
                // Parse failures are logged and swallowed, so callers see the same null as for a
                // missing record.
                ULog.d(TAG, "reloadSplash, parse GetSplashRsp ex.", e);
            }
            return result;
        }

        /**
         * Handlers for the splash, ad and notice requests. Success handlers hand parsing and
         * storing to executeOnFileThread; failure handlers only log.
         */
        protected class SplashCbk extends UserCallback.Stub {
            @Override
            public void onGetSplashReqSuccess(final InterfaceProto.ResponseItem result) {
                super.onGetSplashReqSuccess(result);
                // Replies whose error code is not success are dropped before any work is queued.
                if (result.getErr().getErrorCode() != ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    return;
                }
                // Parsing, merging, saving and image downloading all happen inside this runnable
                // rather than in the callback itself.
                ThreadManager.executeOnFileThread(() -> {
                    UserResponse.GetSplashRsp adRsp = null;
                    try {
                        adRsp = UserResponse.GetSplashRsp.parseFrom(result.getBinBody());
                        ULog.d(TAG, adRsp.toString());
                    } catch (Exception e) {
                        ULog.e(TAG, "parse GetSplash byte ex.", e);
                    }
                    if (null == adRsp) {
                        return;
                    }
                    ULog.d(TAG, "adRsp.isInitialized():" + adRsp.isInitialized());
                    // As in the ad and notice handlers, other error codes were dropped above. A
                    // reply is stored only if it parses and is initialized.
                    if (!adRsp.isInitialized()) {
                        return;
                    }
                    UserResponse.GetSplashRsp localGetSplashRsp = (UserResponse.GetSplashRsp) loadFromDb(TYPE_SPLASH);
                    // On the first reply the response is stored as is, and its images are
                    // downloaded directly.
                    if (null == localGetSplashRsp) {
                        //直接缓存
                        saveResponse(CmdProto.APP_COMMAND.GetSplash.toString(), adRsp);
                        downloadAllSplashPic(adRsp);
                    } else {
                        //merge
                        List<ModelProto.SplashItem> list = adRsp.getItemsList();
                        // Merge by id: a reply item that matches a stored item starts from the
                        // stored copy and has its canSkip, duration, times, image, link, name and
                        // oneTimeFlag overwritten, so any other stored field survives. An
                        // unmatched reply item is taken as is, and stored items missing from the
                        // reply are dropped. Example: stored ids 1 and 2 with reply ids 1 and 3
                        // give merged items 1 (updated) and 3.
                        final List<ModelProto.SplashItem> localList = localGetSplashRsp.getItemsList();
                        List<ModelProto.SplashItem> mergedList = new ArrayList<ModelProto.SplashItem>();
                        for (ModelProto.SplashItem item : list) {
                            boolean isAdd = true;
                            for (ModelProto.SplashItem localItem : localList) {
                                if (item.getId() == localItem.getId()) {
                                    isAdd = false;
                                    ModelProto.SplashItem.Builder builder = localItem.toBuilder();
                                    builder.setCanSkip(item.getCanSkip());
                                    builder.setDuration(item.getDuration());
                                    builder.setEndTime(item.getEndTime());
                                    builder.setStartTime(item.getStartTime());
                                    builder.setImg(item.getImg());
                                    builder.setLink(item.getLink());
                                    builder.setName(item.getName());
                                    builder.setOneTimeFlag(item.getOneTimeFlag());
                                    ModelProto.SplashItem mergedItem = builder.build();
                                    mergedList.add(mergedItem);
                                }
                            }
                            if (isAdd) {
                                mergedList.add(item);
                            }
                        }
                        // Response fields other than the item list come from the reply; only the
                        // items are swapped for the merged list.
                        UserResponse.GetSplashRsp.Builder mergedRspBuilder = adRsp.toBuilder();
                        mergedRspBuilder.clearItems();
                        mergedRspBuilder.addAllItems(mergedList);
                        GeneratedMessageV3 mergedRsp = mergedRspBuilder.build();
                        saveResponse(CmdProto.APP_COMMAND.GetSplash.toString(), mergedRsp);
                        // Reads back the record just saved and fetches every image of it that is
                        // not yet in the disk cache.
                        UserResponse.GetSplashRsp mergedGetSpAHah = (UserResponse.GetSplashRsp) loadFromDb(TYPE_SPLASH);
                        downloadAllSplashPic(mergedGetSpAHah);
                    }
                });
            }

            @Override
            public void onGetSplashReqFail(int errorCode) {
                // A failure only logs; the stored splash record stays as it was, so its earlier
                // items can still be shown.
                super.onGetSplashReqFail(errorCode);
                ULog.e(TAG, "get splash fail, errorCode: " + errorCode);
            }

            @Override
            public void onGetAdReqSuccess(final InterfaceProto.ResponseItem result) {
                super.onGetAdReqSuccess(result);
                // No isInitialized check is made on this path; any reply that parses is stored.
                if (result.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    ThreadManager.executeOnFileThread(() -> {
                        UserResponse.GetAdRsp adRsp = null;
                        try {
                            adRsp = UserResponse.GetAdRsp.parseFrom(result.getBinBody());
                        } catch (Exception e) {
                            ULog.e(TAG, "onGetAdListSuccess, parse bindata error" + e.toString());
                        }
                        if (null == adRsp) {
                            return;
                        }
                        //merge startTime endtime
                        synchronized (mAdLock) {
                            // Because the load happens inside mAdLock, markAdAsReaded cannot save
                            // between this load and the save below, so a show time it sets is
                            // either seen by this merge or applied after it.
                            UserResponse.GetAdRsp adLocalRsp = (UserResponse.GetAdRsp) (loadFromDb(TYPE_AD));
                            if (null == adLocalRsp) {
                                //直接缓存
                                saveResponse(CmdProto.APP_COMMAND.GetAd.toString(), adRsp);
                            } else {
                                //merge
                                List<ModelProto.AdItem> list = adRsp.getItemsList();
                                List<ModelProto.AdItem> localList = adLocalRsp.getItemsList();
                                List<ModelProto.AdItem> mergedList = new ArrayList<ModelProto.AdItem>();
                                // Uses the same id merge as for splash items. Keeping the stored
                                // copy as the base preserves the showTime set by markAdAsReaded,
                                // so an ad that was already shown stays out of getAdList after a
                                // refresh. Example: stored id 7 with showTime set and reply id 7
                                // with a new end time give merged id 7 with the new end time and
                                // the old showTime.
                                for (ModelProto.AdItem item : list) {
                                    boolean isAdd = true;
                                    for (ModelProto.AdItem localItem : localList) {
                                        if (item.getId() == localItem.getId()) {
                                            isAdd = false;
                                            ModelProto.AdItem.Builder builder = localItem.toBuilder();
                                            builder.setCanSkip(item.getCanSkip());
                                            builder.setDuration(item.getDuration());
                                            builder.setEndTime(item.getEndTime());
                                            builder.setStartTime(item.getStartTime());
                                            builder.setImg(item.getImg());
                                            builder.setLink(item.getLink());
                                            builder.setName(item.getName());
                                            builder.setOneTimeFlag(item.getOneTimeFlag());
                                            ModelProto.AdItem mergedItem = builder.build();
                                            mergedList.add(mergedItem);
                                        }
                                    }
                                    if (isAdd) {
                                        mergedList.add(item);
                                    }
                                }
                                UserResponse.GetAdRsp.Builder mergedRspBuilder = adRsp.toBuilder();
                                mergedRspBuilder.clearItems();
                                mergedRspBuilder.addAllItems(mergedList);
                                GeneratedMessageV3 mergedRsp = mergedRspBuilder.build();
                                saveResponse(CmdProto.APP_COMMAND.GetAd.toString(), mergedRsp);
                            }
                        }
                    });
                }

            }

            @Override
            public void onGetAdReqFail(int errCode) {
                super.onGetAdReqFail(errCode);
                ULog.e(TAG, "onGetAdListFail, errCode" + errCode);
            }

            @Override
            public void onGetTrumpetNoticeReqSuccess(final InterfaceProto.ResponseItem result) {
                super.onGetTrumpetNoticeReqSuccess(result);
                // Handled like the ad reply, under the same mAdLock, but against the
                // GetTrumpetNotice record.
                if (result.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    ThreadManager.executeOnFileThread(() -> {
                        UserResponse.GetTrumpetNoticeRsp trumpetNoticeRsp = null;
                        try {
                            trumpetNoticeRsp = UserResponse.GetTrumpetNoticeRsp.parseFrom(result.getBinBody());
                        } catch (Exception e) {
                            ULog.e(TAG, "onGetAdListSuccess, parse bindata error" + e.toString());
                        }
                        if (null == trumpetNoticeRsp) {
                            return;
                        }
                        //merge startTime endtime
                        synchronized (mAdLock) {
                            UserResponse.GetTrumpetNoticeRsp localtrumpetNoticeRsp = (UserResponse.GetTrumpetNoticeRsp) (loadFromDb(TYPE_TRUMPETNOTICE));
                            if (null == localtrumpetNoticeRsp) {
                                //直接缓存
                                saveResponse(CmdProto.APP_COMMAND.GetTrumpetNotice.toString(), trumpetNoticeRsp);
                            } else {
                                //merge
                                List<ModelProto.TrumpetNoticeItem> netList = trumpetNoticeRsp.getItemsList();
                                List<ModelProto.TrumpetNoticeItem> localList = localtrumpetNoticeRsp.getItemsList();
                                List<ModelProto.TrumpetNoticeItem> mergedList = new ArrayList<ModelProto.TrumpetNoticeItem>();
                                // Keeps the stored showTime written by markTrumpNoticeAsClosed, so
                                // a closed notice stays hidden from getTrumpetNoticeList after a
                                // refresh; notices absent from the reply are dropped.
                                for (ModelProto.TrumpetNoticeItem item : netList) {
                                    boolean isAdd = true;
                                    for (ModelProto.TrumpetNoticeItem localItem : localList) {
                                        if (item.getId() == localItem.getId()) {
                                            isAdd = false;
                                            ModelProto.TrumpetNoticeItem.Builder builder = localItem.toBuilder();
                                            builder.setCanSkip(item.getCanSkip());
                                            builder.setDuration(item.getDuration());
                                            builder.setEndTime(item.getEndTime());
                                            builder.setStartTime(item.getStartTime());
                                            builder.setImg(item.getImg());
                                            builder.setLink(item.getLink());
                                            builder.setName(item.getName());
                                            builder.setOneTimeFlag(item.getOneTimeFlag());
                                            ModelProto.TrumpetNoticeItem mergedItem = builder.build();
                                            mergedList.add(mergedItem);
                                        }
                                    }
                                    if (isAdd) {
                                        mergedList.add(item);
                                    }
                                }
                                UserResponse.GetTrumpetNoticeRsp.Builder mergedRspBuilder = trumpetNoticeRsp.toBuilder();
                                mergedRspBuilder.clearItems();
                                mergedRspBuilder.addAllItems(mergedList);
                                GeneratedMessageV3 mergedRsp = mergedRspBuilder.build();
                                saveResponse(CmdProto.APP_COMMAND.GetTrumpetNotice.toString(), mergedRsp);
                            }
                        }
                    });
                }

            }

            @Override
            public void onGetTrumpetNoticeReqFail(int errCode) {
                super.onGetTrumpetNoticeReqFail(errCode);
                ULog.e(TAG, "onGetAdListFail, errCode" + errCode);
            }
        }

        /**
         * Queues one image request for each item whose URL is not yet in the disk cache, passing
         * the device width and height and RGB_565. Each listener stores its bitmap under the same
         * URL that getSplashDrawable looks up. Nothing happens when the response or the disk cache
         * is null.
         */
        protected void downloadAllSplashPic(UserResponse.GetSplashRsp mergedRsp) {
            if (null == mergedRsp) {
                return;
            }
            final DiskLruImageCache cache = (DiskLruImageCache) ImageCacheManager.getInstance().getDiskCache();
            if (null == cache) {
                return;
            }
            for (ModelProto.SplashItem item : mergedRsp.getItemsList()) {
                if (!cache.containsUrl(item.getImg().getImgurl())) {
                    //下载
                    RequestManager.getImageRequestQueue().add(new ImageProgressRequest(item.getImg().getImgurl(),
                            new Response.Listener<Bitmap>() {
                                @Override
                                public void onResponse(Bitmap bitmap) {
                                    cache.putBitmap(item.getImg().getImgurl(), bitmap);
                                }
                            }, DeviceUtils.currentDeviceWidth, DeviceUtils.currentDeviceHeight, Bitmap.Config.RGB_565, null, null));
                }
            }
        }

        /**
         * Serializes the message and stores it under key, replacing the stored record. A null
         * message is ignored, which is how the mark methods skip saving when nothing is stored.
         */
        protected void saveResponse(String key, GeneratedMessageV3 mergedRsp) {
            if (null == mergedRsp) {
                return;
            }
            Log.d(TAG, "save gm:" + mergedRsp.toString());
            CommonDatabaseHelper.getInstance().saveItem(key, mergedRsp.toByteArray());
        }

        /**
         * Builds a copy of the stored ad record in which each item whose id is in ids gets
         * showTime set to now; other items are copied unchanged. A missing or empty record is
         * returned as loaded. The new response holds only the items, and ids must not contain
         * null, since each entry is unboxed for the comparison. Example: stored ids 1, 2 and 3
         * with ids [2] give items 1 and 3 unchanged and item 2 stamped with now.
         */
        protected UserResponse.GetAdRsp filtReadedData(List<Long> ids) {
            UserResponse.GetAdRsp adLocalRsp = (UserResponse.GetAdRsp) (loadFromDb(TYPE_AD));
            if (null == adLocalRsp) {
                return adLocalRsp;
            } else {
                //merge
                if (null == adLocalRsp) {
                    return adLocalRsp;
                }
                List<ModelProto.AdItem> localList = adLocalRsp.getItemsList();
                if (null == localList || localList.size() <= 0) {
                    return adLocalRsp;
                }
                List<ModelProto.AdItem> mergedList = new ArrayList<>();
                for (ModelProto.AdItem localItem : localList) {
                    ModelProto.AdItem.Builder mergedItemBuilder = ModelProto.AdItem.newBuilder();
                    mergedItemBuilder.mergeFrom(localItem);
                    for (Long id : ids) {
                        if (localItem.getId() == id) {
                            ULog.d(TAG, "mark as read :" + id);
                            mergedItemBuilder.mergeFrom(localItem);
                            mergedItemBuilder.setShowTime(System.currentTimeMillis());
                            mergedItemBuilder.build();
                        }
                    }
                    mergedList.add(mergedItemBuilder.build());
                }
                UserResponse.GetAdRsp.Builder mergedRspBuilder = UserResponse.GetAdRsp.newBuilder();
                for (ModelProto.AdItem item : mergedList) {
                    mergedRspBuilder.addItems(item);
                }
                return mergedRspBuilder.build();
            }
        }

        /**
         * The notice counterpart of filtReadedData, with the same rules: matching ids get showTime
         * set to now, other items are copied unchanged, and a missing or empty record is returned
         * as loaded.
         */
        protected UserResponse.GetTrumpetNoticeRsp filtReadedTrumpetData(List<Long> ids) {
            UserResponse.GetTrumpetNoticeRsp trumpetLocalRsp = (UserResponse.GetTrumpetNoticeRsp) (loadFromDb(TYPE_TRUMPETNOTICE));
            if (null == trumpetLocalRsp) {
                return trumpetLocalRsp;
            } else {
                //merge
                if (null == trumpetLocalRsp) {
                    return trumpetLocalRsp;
                }
                List<ModelProto.TrumpetNoticeItem> localList = trumpetLocalRsp.getItemsList();
                if (null == localList || localList.size() <= 0) {
                    return trumpetLocalRsp;
                }
                List<ModelProto.TrumpetNoticeItem> mergedList = new ArrayList<>();
                for (ModelProto.TrumpetNoticeItem localItem : localList) {
                    ModelProto.TrumpetNoticeItem.Builder mergedItemBuilder = ModelProto.TrumpetNoticeItem.newBuilder();
                    mergedItemBuilder.mergeFrom(localItem);
                    for (Long id : ids) {
                        if (localItem.getId() == id) {
                            ULog.d(TAG, "mark as read :" + id);
                            mergedItemBuilder.mergeFrom(localItem);
                            mergedItemBuilder.setShowTime(System.currentTimeMillis());
                            mergedItemBuilder.build();
                        }
                    }
                    mergedList.add(mergedItemBuilder.build());
                }
                UserResponse.GetTrumpetNoticeRsp.Builder mergedRspBuilder = UserResponse.GetTrumpetNoticeRsp.newBuilder();
                for (ModelProto.TrumpetNoticeItem item : mergedList) {
                    mergedRspBuilder.addItems(item);
                }
                return mergedRspBuilder.build();
            }
        }

        /**
         * Sets showTime on the listed notices and saves the record under mAdLock, so the write
         * cannot interleave with a notice reply merge; getTrumpetNoticeList then skips those
         * notices. ids must not be null, since it is logged first.
         */
        public void markTrumpNoticeAsClosed(List<Long> ids) {
            ULog.d(TAG, ids.toString());
            synchronized (mAdLock) {
                GeneratedMessageV3 mergedRsp = filtReadedTrumpetData(ids);
                saveResponse(CmdProto.APP_COMMAND.GetTrumpetNotice.toString(), mergedRsp);
            }
        }

        /**
         * The ad counterpart of markTrumpNoticeAsClosed; once the record is saved, getAdList and
         * hasAdOrSplash no longer count these ads.
         */
        public void markAdAsReaded(List<Long> ids) {
            ULog.d(TAG, ids.toString());
            synchronized (mAdLock) {
                GeneratedMessageV3 mergedRsp = filtReadedData(ids);
                saveResponse(CmdProto.APP_COMMAND.GetAd.toString(), mergedRsp);
            }
        }

        @Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
        public void handleUIEvent(Message message) {
        }

        /**
         * Static, so it reaches the manager through getsInstance. Each success handler parses the
         * body and passes the proto to the matching setter, returning quietly if parsing fails;
         * failure handlers only call the base stub.
         */
        private static class SysCallback extends SystemCallback.Stub {

            @Override
            public void onGetSettingSuccess(final InterfaceProto.ResponseItem response) {
                super.onGetSettingSuccess(response);
                // The error code is not checked here; a body that fails to parse leaves the cached
                // setting as it was.
                InterfaceProto.GetSettingRsp getSettingRsp = null;
                try {
                    getSettingRsp = InterfaceProto.GetSettingRsp.parseFrom(response.getBinBody());
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                if (null == getSettingRsp) {
                    return;
                }
                SplashManager.getsInstance().setSetting(getSettingRsp.getSetting());
            }


            @Override
            public void onGetSettingFail(int resultErrCode) {
                super.onGetSettingFail(resultErrCode);
            }

            @Override
            public void onGetUserConfigSuccess(final InterfaceProto.ResponseItem response) {
                super.onGetUserConfigSuccess(response);
                UserResponse.GetUserConfigRsp getUserSettingRsp = null;
                try {
                    getUserSettingRsp = UserResponse.GetUserConfigRsp.parseFrom(response.getBinBody());
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                if (null == getUserSettingRsp) {
                    return;
                }
                SplashManager.getsInstance().setUserSetting(getUserSettingRsp.getConfig());
            }

            @Override
            public void onGetUserConfigFail(int resultErrCode) {
                super.onGetUserConfigFail(resultErrCode);
            }

            @Override
            public void onUpdateUserConfigSuccess(final InterfaceProto.ResponseItem response) {
                super.onUpdateUserConfigSuccess(response);
                // An update reply is also read as GetUserConfigRsp, so the config the server
                // returns replaces the local one, which completes the round trip started by
                // refreshUserSettingJson.
                UserResponse.GetUserConfigRsp updateUserSettingRsp = null;
                try {
                    updateUserSettingRsp = UserResponse.GetUserConfigRsp.parseFrom(response.getBinBody());
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                if (null == updateUserSettingRsp) {
                    return;
                }
                SplashManager.getsInstance().setUserSetting(updateUserSettingRsp.getConfig());
            }
            @Override
            public void onUpdateUserConfigFail(int resultErrCode) {
                super.onUpdateUserConfigFail(resultErrCode);
            }
        }
}
