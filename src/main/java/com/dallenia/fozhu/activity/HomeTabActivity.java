/*
 * Runs the five-tab main screen and the start-up sequence. On create it shows a splash image if
 * SplashManager supplies one. After that comes an ad dialog built from SplashManager's ad list,
 * and only when that list is empty, a one-time guide that points at the third tab. Each tab pairs
 * a title, two icons and a fragment by index; a tab selection is sent to analytics for the first
 * four positions and to EventBus for every position. Bluetooth is checked on create, on a new
 * intent, on resume and on some bus messages: an enabled adapter connects to the user's last
 * listed device, and a disabled one is asked to turn on only when forced. Update checks go through
 * UpdateUtil, which reports back through onError and the two onComplete overloads.
 */
package com.dallenia.fozhu.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;

import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.jkyeo.splashview.SplashView;
import com.quanetor.common.utils.GConstants;
import com.quanetor.common.utils.SharePrefUtil;
import com.quanetor.common.utils.Tools;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.utils.UpdateUtil;
import com.quanetor.common.widget.CustomToast;
import com.quanetor.shanzaimusic.util.VersionUtil;
import com.tencent.bugly.Bugly;
import com.umeng.analytics.MobclickAgent;
import com.uuch.adlibrary.AdManager;
import com.uuch.adlibrary.bean.AdInfo;
import com.vector.update_app.UpdateAppManager;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.event.ToQuanziEvent;
import com.dallenia.fozhu.fragment.HomeFragment;
import com.dallenia.fozhu.fragment.IFragment;
import com.dallenia.fozhu.fragment.QuanziFragment;
import com.dallenia.fozhu.fragment.SiyuanFragment;
import com.dallenia.fozhu.fragment.XiuxingFragment;
import com.dallenia.fozhu.impl.TabEntity;
import com.dallenia.fozhu.impl.XiuxingGuidComponent;
import com.dallenia.fozhu.impl.listener.UpdateAppHttpUtil;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.manager.BleManager;
import com.dallenia.fozhu.manager.BuddhistManager;
import com.dallenia.fozhu.manager.Events;
import com.dallenia.fozhu.manager.MessageManager;
import com.dallenia.fozhu.manager.SplashManager;
import com.dallenia.fozhu.manager.SyncManager;
import com.dallenia.fozhu.protocol.ResponseEngine;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeTabActivity extends BaseActivity implements View.OnClickListener, UpdateUtil.OnUpdateListener {
    private static final String TAG = "HomeTabActivity";

    /**
     * Holds the guide created by the latest showGuideView call.
     */
    Guide guide;
    @BindView(R.id.tl_2)
    CommonTabLayout mCommonTabLayout;
    /**
     * Filled by initTabs in tab order, so position N here is the fragment shown for tab N.
     */
    private ArrayList<Fragment> mTabFragments = new ArrayList<>();
    /**
     * Read in parallel with mTabIconSelectIds and mTabTitles by the same index. All three arrays
     * must stay the same length (five), or initTabs reads past the end of the shorter one.
     */
    private int[] mTabIconUnselectIds = {
            R.mipmap.ic_music_unselect, R.mipmap.icon_temple_unselect, R.mipmap.ic_hehua, R.mipmap.ic_tab_quanzi, R.mipmap.ic_me};
    private int[] mTabIconSelectIds = {
            R.mipmap.ic_music_select, R.mipmap.icon_temple_select, R.mipmap.ic_hehua_selected, R.mipmap.ic_tab_quanzi_selected,
            R.mipmap.ic_me_selected};

    private String[] mTabTitles = {"首页", "寺院", "修行", "自在说", "我的"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    /**
     * Tab positions follow the order in which initTabs adds the fragments; for example
     * INDEX_QUANZI 3 is QuanziFragment and INDEX_i 4 is IFragment.
     */
    public static final int INDEX_work = 0;
    public static final int INDEX_siyuan = 1;
    public static final int INDEX_fanyin = 2;
    public static final int INDEX_QUANZI = 3;
    public static final int INDEX_i = 4;

    /**
     * Intent int extra read by handleIntent. Any value other than -1 goes straight to
     * setCurrentTab, so it must be a position from 0 to 4.
     */
    public static final String KEY_TAB_IDX = "tab_idx";
    public static final int TAB_IDX_SUBJECT = 0;
    public static final int TAB_IDX_PROFILE = 1;

    /**
     * Created in showUpdata during onCreate. Message 3037 and the hardware upgrade response both
     * use it and rely on it already being set.
     */
    protected UpdateUtil util;

    @Override
    protected void onCreate( Bundle savedInstanceState) {

        // 不恢复保存的状态
        if (savedInstanceState != null){
            // Because super.onCreate receives null, the base class and the fragment manager have
            // no saved state to rebuild from, and initTabs always builds fresh fragments.
            savedInstanceState = null;
        }


        super.onCreate(savedInstanceState);
        // The splash, ad and guide chain starts here, before the tabs exist. The guide step waits
        // on a posted delay, so it still finds the tabs in place.
        logicSplashAndAd();
        BuddhistManager.getInstance(); // create instance

        SyncManager.getInstance().startSync();
        Tools.activityhelper.clearBefore(this);

        initTabs();

        // After initTabs, which selects the first tab, so that a tab the intent names stays shown.
        handleIntent(getIntent());

        showUpdata();

        // Not forced: this only connects if Bluetooth is already on and never prompts at start-up.
        openBluetoothOrConnectDefaultDevice(false);

        SharePrefUtil.putBoolean("key-first3",false);

        // The development-device flag comes from SplashManager's settings and is handed to Bugly
        // for this install.
        boolean debugable = SplashManager.getsInstance().getSetting().getIsDevelopmentDevice();
        Bugly.setIsDevelopmentDevice(getApplicationContext(),debugable);
    }

    private static final String KEY_FIRST3 = "key-first3";
    private void logicOpenBle(){
        if(mBluetoothAdapter!=null){
            boolean first2 = SharePrefUtil.getBoolen(KEY_FIRST3,true);

            if(!mBluetoothAdapter.isEnabled()&&first2){
                // 打开蓝牙
                Intent requestBluetoothOn = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(requestBluetoothOn, 1);
            }
        }
    }

    private void logicSplashAndAd() {
        Drawable drawable = SplashManager.getsInstance().getSplashDrawable();
        ModelProto.SplashItem splashItem = SplashManager.getsInstance().getCurrentSplashItem();

        Log.d(TAG, "drawable:" + drawable);
        Log.d(TAG, "splashItem:" + splashItem);

        // With no drawable the splash is skipped and the ad step runs at once. splashItem is only
        // read on the drawable path.
        if (null != drawable) {
            SplashView.Builder b = new SplashView.Builder(this);
            b.setCanSkip(splashItem.getCanSkip());

            b
                    .setDrawable(drawable)
                    .setDuration((int) splashItem.getDuration())
                    .setUrl(splashItem.getLink())
                    .setListener(new SplashView.OnSplashViewActionListener() {
                        @Override
                        public void onSplashImageClick(String actionUrl) {
                            ULog.d("SplashView", "img clicked. actionUrl: " + actionUrl);

                            // A null or empty link from the splash falls back to a fixed default
                            // address, so a tap always opens a page.
                            if (TextUtils.isEmpty(actionUrl))
                                actionUrl = "http://www.homepage.example";

                            JumpUtil.jumpCommonBrowser(HomeTabActivity.this.getApplicationContext(), actionUrl);
                        }

                        @Override
                        public void onSplashViewDismiss(SplashView.dissMisstype mType) {
                            ULog.d(TAG, "dismissed, initiativeDismiss: " + mType);
                            // Only SKIP and DURATION continue to showAd. Any other dismiss type
                            // ends the chain, so neither the ad dialog nor the guide appears.
                            switch (mType) {
                                case SKIP:
                                    showAd();
                                    break;
                                case DURATION:
                                    showAd();
                                    break;
                            }
                        }
                    }).show();
        }
        else {
            showAd();
        }
    }

    private void showAd() {
        List<ModelProto.AdItem> adItemList = SplashManager.getsInstance().getAdList();

        List<AdInfo> infoList = new ArrayList<>();
        // An empty ad list goes straight to the guide. A non-empty list gets the dialog, and this
        // code does not then show the guide.
        if (adItemList.size() > 0) {
            for (int i = 0; i < adItemList.size(); i++) {
                AdInfo adInfo = new AdInfo();
                ModelProto.AdItem adItem = adItemList.get(i);

                adInfo.setActivityImg(adItem.getImg().getImgurl());
                adInfo.setUrl(adItem.getLink());
                // The proto id is stored as text and parsed back on click, for example 42 becomes
                // "42" and then 42L again for markAdAsReaded.
                adInfo.setAdId(String.valueOf(adItem.getId()));
                adInfo.setTitle(adItem.getName());
                infoList.add(adInfo);
            }

            final AdManager adManager = new AdManager(HomeTabActivity.this, infoList);
            adManager.setOnImageClickListener(new AdManager.OnImageClickListener() {
                @Override
                public void onImageClick(View view, AdInfo adInfo) {
                    String id = adInfo.getAdId(); // 活动id
                    List<Long> adidList = new ArrayList<>();
                    long aid = Long.parseLong(id);
                    adidList.add(aid);
                    // Tapping the image marks that single ad as read, opens its link and closes
                    // the dialog.
                    SplashManager.getsInstance().markAdAsReaded(adidList);

                    JumpUtil.jumpCommonBrowser(HomeTabActivity.this, adInfo.getUrl());
                    adManager.dismissAdDialog();
                }

                @Override
                public void onCloseClick(View view, AdInfo adInfo) {
                    // Closing also marks the ad as read, so tapping the image and closing the
                    // dialog record the ad the same way.
                    String id = adInfo.getAdId(); // 活动id
                    List<Long> adidList = new ArrayList<>();
                    long aid = Long.parseLong(id);
                    adidList.add(aid);
                    SplashManager.getsInstance().markAdAsReaded(adidList);
                }
            });
            adManager.setPadding(0)
                    .setWidthPerHeight(0.729032258f)
                    .setBackViewColor(Color.parseColor("#AA333333"))
                    .setDialogCloseable(true)
                    .showAdDialog(-11);
        }
        else{
            showGuid();
        }
    }

    /**
     * There are three outcomes: with no adapter it does nothing. With the adapter off, it prompts
     * only if forceOpen is true. With the adapter on, it connects to the default device.
     */
    public void openBluetoothOrConnectDefaultDevice(boolean forceOpen){
        if (mBluetoothAdapter == null) {
            return;
        }

        else if (!mBluetoothAdapter.isEnabled()) {
            if(!forceOpen) return;

            // 打开蓝牙
            Intent requestBluetoothOn = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Request code 1 is the one onActivityResult checks before connecting.
            startActivityForResult(requestBluetoothOn, 1);
        }
        else{
            connectDefaultDevice();
        }
    }

    private void connectDefaultDevice() {
        List<ModelProto.HandDevice> deviceList = AccountManager.getInstance().getUser().getDeviceList();
        if(deviceList.size()>0){
            // The default device is the last entry in the user's list; for example, with three
            // devices index 2 is scanned for. An empty list does nothing.
            BleManager.getInstance().scanAndConncect(deviceList.get(deviceList.size()-1).getAddress());
        }
    }

    void initTabs() {

        // Builds one tab entry per title, taking both icons from the same index.
        for (int i = 0; i < mTabTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTabTitles[i], mTabIconSelectIds[i], mTabIconUnselectIds[i]));
        }
        HomeFragment homeFragment = new HomeFragment();
        SiyuanFragment heShang = new SiyuanFragment();
        XiuxingFragment xiuxingFragment = new XiuxingFragment();
        QuanziFragment quanziFragment = new QuanziFragment();
        IFragment profileFragment = new IFragment();

        mTabFragments.add(homeFragment);
        mTabFragments.add(heShang);
        mTabFragments.add(xiuxingFragment);
        mTabFragments.add(quanziFragment);
        mTabFragments.add(profileFragment);

        // The tab layout shows the fragments in the fl_change container, in the same order as
        // mTabEntities.
        mCommonTabLayout.setTabData(mTabEntities, this, R.id.fl_change, mTabFragments);

        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabSelect(int position) {
                // Positions 0 to 3 each log their own analytics event; position 4 logs none.
                if (position == 0) {
                    MobclickAgent.onEvent(getApplicationContext(), GConstants.Event.E_Chant);
                }
                else if (position == 1) {
                    MobclickAgent.onEvent(getApplicationContext(), GConstants.Event.E_Siyuan);
                }
                else if (position == 2) {
                    MobclickAgent.onEvent(getApplicationContext(), GConstants.Event.E_Fanyin);
                }
                else if (position == 3) {
                    // Opening position 3 also asks MessageManager to check for new messages.
                    MessageManager.getInstance().checkNewMsg();
                    MobclickAgent.onEvent(getApplicationContext(), GConstants.Event.E_Mine);
                }

                // Every selection is posted on EventBus as a Message with what 3036 and arg1 set
                // to the chosen position, so subscribers learn the new index.
                Message msg = Message.obtain();
                msg.what = 3036;
                msg.arg1 = position;

                EventBus.getDefault().post(msg);

                mCommonTabLayout.setCurrentTab(position);

                // Selecting the last tab sends a Bluetooth ping. Any exception is printed and does
                // not stop the tab switch.
                if (position == 4) {
                    try {
                        BleManager.getInstance().requestPing();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        mCommonTabLayout.setCurrentTab(0);
    }


    private void showUpdata(){
        // The activity is the listener, so the result of isUpdate arrives in onError or
        // onComplete.
        util = new UpdateUtil(this);

        util.setOnUpdateLinstener(this);

        util.isUpdate();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {

        // -1 is the default when the extra is absent, so an intent without it leaves the current
        // tab as it is.
        final int tabIdx = intent.getIntExtra(KEY_TAB_IDX, -1);
        if (tabIdx != -1) {
            mCommonTabLayout.setCurrentTab(tabIdx);
        }
        // Each new intent also rechecks Bluetooth, without prompting.
        openBluetoothOrConnectDefaultDevice(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessage(Events.NewMessage event) {
        // Runs on the main thread because it changes the tab layout.
        updateProfileTabFlag();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume checks messages, refreshes both tab flags, rechecks Bluetooth without
        // prompting and pings the device. A failed ping is only printed.
        MessageManager.getInstance().checkNewMsg();
        updateTabUreadStatus();
        openBluetoothOrConnectDefaultDevice(false);

        try {
            BleManager.getInstance().requestPing();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final static String KEY_GUID_XIUXING="KEY_GUID_XIUXING";
    private void showGuid(){
        // Once the flag is stored as true, the guide is never built again.
        if(SharePrefUtil.getBoolen(KEY_GUID_XIUXING,false))
            return;

        try {
            if(mCommonTabLayout==null)
                return;

            // The runnable runs only after the current main-thread work, including onCreate and
            // initTabs, has finished. So the tab views exist even when showGuid is reached
            // synchronously from onCreate.
            mCommonTabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mCommonTabLayout.getChildAt(0) instanceof ViewGroup){
                        // Child 0 of the tab layout holds the tab views; index 2 is the third tab,
                        // INDEX_fanyin.
                        View tabView = ((ViewGroup)mCommonTabLayout.getChildAt(0)).getChildAt(2);
                        showGuideView(tabView);
                    }

                }
            },200);
        } catch (Exception e) {
        }
    }

    public void showGuideView(View tabView){
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(tabView).a(166).e(-15).c(1).d(R.color.guid).a(false).b(false);

        // The flag is set both when the guide is shown and when it is dismissed, so either event
        // stops it from showing again.
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
                SharePrefUtil.putBoolean(KEY_GUID_XIUXING,true);
            }

            @Override
            public void onDismiss() {
                SharePrefUtil.putBoolean(KEY_GUID_XIUXING,true);
            }
        });

        builder.addComponent(new XiuxingGuidComponent());

        guide = builder.createGuide();
        guide.a(false);
        guide.show(this);
    }

    private void updateTabUreadStatus() {
        updateProfileTabFlag();
        updateMessageTabFlag();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1, the Bluetooth enable prompt, is handled. RESULT_OK connects; any
        // other result shows a long toast asking the user to turn Bluetooth on in settings.
        if (requestCode == 1 ) {
            if (resultCode == RESULT_OK) {
                // 蓝牙打开成功
                connectDefaultDevice();
            }
            else {
                // 蓝牙打开失败
                CustomToast.makeText(getApplicationContext(),
                        R.drawable.common_alert_icon, "蓝牙打开失败，请去设置手动打开！",Toast.LENGTH_LONG).show();
            }
        }
    }

    private void handleResult(Fragment f, int requestCode, int resultCode, Intent data) {
        int low = requestCode & 0x0000FFFF;
        f.onActivityResult(low, resultCode, data);

        List <Fragment> fragments = f.getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment cf : fragments) {
                if (cf != null) {
                    handleResult(cf, requestCode, resultCode, data);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToQuanziEvent(ToQuanziEvent event) {
        mCommonTabLayout.setCurrentTab(INDEX_QUANZI);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Events.ToFahui event) {
        SharePrefUtil.putBoolean("SiyuanFragment.LOCATE_FAHUI", true);
        mCommonTabLayout.setCurrentTab(INDEX_siyuan);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Events.HXWEvent event) {
    }

    @Override
    public void onEvent(Message msg) {
        super.onEvent(msg);
        switch (msg.what) {
            case 3013:
                updateMessageTabFlag();
                break;

            case 3037:
                util.checkHardwareUpdate();
                break;

            case 3003:
                // The int is read from the message bundle under the string key "3003", with -1
                // when it is absent. Only 0 leads to a Bluetooth check, which does not prompt.
                int connected = msg.getData().getInt("" + 3003, -1);
                if (connected == 0 ){
                    openBluetoothOrConnectDefaultDevice(false);
                }
                break;

            case 3015:
                updateMessageTabFlag();
                break;

            case 3041:
                // This is the only path that passes true, so it can prompt the user to turn
                // Bluetooth on.
                openBluetoothOrConnectDefaultDevice(true);
                break;
        }
    }

    private void updateProfileTabFlag() {
        // Calls a or b on the last tab depending on MessageManager.showNewMessageIcon.
        if (MessageManager.getInstance().showNewMessageIcon()) {
            mCommonTabLayout.a(INDEX_i);
        }
        else {
            mCommonTabLayout.b(INDEX_i);
        }
    }

    private void updateMessageTabFlag() {
        boolean todayCreated = CalendarActivity.isAlreadyCreatedToday();
        boolean todayFlag = BuddhistManager.getInstance().isToadyJieri();

        // b on the first tab is skipped only when today is flagged in BuddhistManager and nothing
        // has been created today. For example, flag true and created false means no call; every
        // other combination calls b.
        if (todayFlag) {
            if (todayCreated)
                mCommonTabLayout.b(INDEX_work);
        }
        else {
            mCommonTabLayout.b(INDEX_work);
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_home_tab;
    }

    @Override
    protected boolean isMusicControlShow() {
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onError(String errorMsg) {
        // Dismisses the progress dialog only if one exists and is showing.
        if(getProgressDlg()!=null&&getProgressDlg().isShowing())
            getProgressDlg().dismiss();
    }

    @Override
    public void onComplete(InterfaceProto.GetUpgradeConfigRsp data) {
        if(getProgressDlg()!=null&&getProgressDlg().isShowing())
            getProgressDlg().dismiss();

        int appVersionCode = VersionUtil.getVersionCode(this);
        // The builder runs only when the server's version code is strictly greater than the
        // installed one; for example, server 12 against app 11 runs it, and 11 against 11 does
        // not.
        if(data.getVersionCode()>appVersionCode) {
            new UpdateAppManager.Builder().setActivity(this)
                    .c("www.homepage.example")
                    .setHttpManager(new UpdateAppHttpUtil())
                    .j()
                    .c();
        }
    }

    @Override
    public void onComplete(InterfaceProto.ResponseItem data) {
        // ResponseEngine unwraps the response item and returns its payload bytes. Errors are
        // ignored here.
        new ResponseEngine(new ResponseEngine.OnResponseListener() {
            @Override
            public void onError(ErrProto.APP_ERROR_CODE code, String res, ByteString data) {
            }

            @Override
            public void onComplete(ByteString byteString) {
                try {
                    // The payload is parsed as a hardware upgrade response and passed to util. A
                    // parse failure is only printed.
                    InterfaceProto.GetHardwareUpgradeRsp update = InterfaceProto.GetHardwareUpgradeRsp.parseFrom(byteString);
                    util.handleHardwareRsp(update, HomeTabActivity.this);
                }
                catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }

        }).response(data);
    }
}
