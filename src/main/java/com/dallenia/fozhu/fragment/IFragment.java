/*
 * Builds the profile tab: the user's login state, account number, name, head image, one bound
 * device card with its connection and power state, work totals, the message bell and an invite
 * tip. Taps on the rows are routed to activities or to browser pages. refreshUI is the central
 * path. initView, onResume and onEvent call it, and it reads from the shared AccountManager user,
 * BleManager, MessageManager, SplashManager settings and SharePrefUtil flags. Views come from
 * ButterKnife bindings, so any method that touches them needs the layout bound first.
 */
package com.dallenia.fozhu.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.OnClick;

import com.blog.www.guideview.c;
import com.blog.www.guideview.d;
import com.bumptech.glide.g_2;
import com.bumptech.glide.load.f;
import com.flyco.tablayout.widget.MsgView;
import com.gyf.barlibrary.ImmersionBar;
import com.quanetor.common.utils.GConstants;
import com.quanetor.common.utils.Global;
import com.quanetor.common.utils.SharePrefUtil;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.CusTextView;
import com.quanetor.common.widget.CustomScrollView;
import com.umeng.analytics.MobclickAgent;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.activity.BleSearchActivity;
import com.dallenia.fozhu.activity.DeviceDetailActivity;
import com.dallenia.fozhu.activity.KefuActivity;
import com.dallenia.fozhu.activity.LoginPhoneActivity;
import com.dallenia.fozhu.activity.SettingActivity;
import com.dallenia.fozhu.activity.UserInfoEditActivity;
import com.dallenia.fozhu.impl.CollectionGuidComponent;
import com.dallenia.fozhu.impl.factory.xunzhangCreator;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.manager.BleManager;
import com.dallenia.fozhu.manager.Events;
import com.dallenia.fozhu.manager.MessageManager;
import com.dallenia.fozhu.manager.QuanziManager;
import com.dallenia.fozhu.manager.SplashManager;

import java.util.List;

import jp.wasabeef.glide.transformations.b;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lifecycle order matters: initView registers this fragment as click listener for most rows, then
 * refreshes, while onVisible runs the status-bar setup and the one-time collection guide on each
 * show.
 */
public class IFragment extends BaseLazyFragment implements View.OnClickListener {
    private static final String TAG = "HomeProfileFragment";


    @BindView(R.id.to_collection)
    RelativeLayout mToCollection;

    @BindView(R.id.to_setting)
    RelativeLayout mToSetting;

    @BindView(R.id.cn_bind_panel)
    RelativeLayout mBindPanel;

    @BindView(R.id.to_shop)
    RelativeLayout mToshop;

    @BindView(R.id.to_foqiang)
    RelativeLayout mToGongfeng;

    @BindView(R.id.to_order)
    RelativeLayout mToOrder;

    @BindView(R.id.iquanzi)
    RelativeLayout mIquanzi;

    @BindView(R.id.cb_bind)
    ImageView mTobind;

    @BindView(R.id.mMyXuanzhangqiang)
    View mMyXuanzhangqiang;
    @BindView(R.id.to_ruzhu)
    RelativeLayout mToRuzhu;
    @BindView(R.id.to_help)
    RelativeLayout mToHelp;
    @BindView(R.id.to_shareapp)
    RelativeLayout mToShare;

    @BindView(R.id.after_login)
    LinearLayout mAfterLoginPanel;

    @BindView(R.id.tv_user_name1)
    View mToLoginTips;

    @BindView(R.id.tips)
    CusTextView mTips;

    @BindView(R.id.tv_user_name)
    TextView mName;

    @BindView(R.id.tv_connect_status)
    TextView mConnectStatus;

    @BindView(R.id.header_panel)
    View mHeader_panel;

    @BindView(R.id.ll_device_panel_panel)
    CardView mCardViewDevicePanel;

    @BindView(R.id.ll_device_panel)
    LinearLayout mDevicePanel;

    @BindView(R.id.head)
    ImageView mHead;

    @BindDimen(R.dimen.px_to_dip_144)
    int mHeaderW;

    @BindView(R.id.user_info_scollview)
    CustomScrollView mCustomScroLLView;

    @BindView(R.id.mMCenterIconFuben)
    View mNewMessageIcon;

    @BindView(R.id.tv_allworkcount)
    TextView mAllWorkNums;

    @BindView(R.id.tv_allday)
    TextView mDays;

    @BindView(R.id.targetAll)
    TextView mTotaltarget;

    @BindView(R.id.invate_slogon)
    TextView mInviteSlogin;

    @BindView(R.id.msg_notify)
    MsgView mMsgView;

    /**
     * Set by each showGuideView call, which replaces any earlier instance.
     */
    private c guide;

    @Override
    public String tag() {
        return TAG;
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_home_profile_new;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once at creation from the current user's nickname; nothing in this class updates it
        // afterwards.
        mStaffName = AccountManager.getInstance().getUser().getNickName();

    }

    protected void addImage() {
        ImageView imageView = new ImageView(mActivity);
        // LayoutParams take pixels here, so the image spans the full width and is 100 px tall
        // whatever the screen density.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100);
        imageView.setLayoutParams(lp);
        mCustomScroLLView.setImageView(imageView);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Passes the header panel to ImmersionBar so the header is laid out against the status
        // bar.
        ImmersionBar.setTitleBar(mActivity, mHeader_panel);
    }

    /**
     * Four raw resource ids share this handler, and every one opens the message center with the
     * same two title arguments.
     */
    @OnClick({2131296967, 2131296877, 2131296878, 2131296874})
    void onClickToMsgCenter(View view) {
        JumpUtil.jumpMsgCenter(getActivity(), "消息中心", "订单消息");
    }

    @OnClick({R.id.mCenterIcon4})
    void onClickToScannerCenter(View view) {
        JumpUtil.jumpScannerActivity(getActivity(), null);
    }


    public String mStaffName;

    @Override
    protected void onVisible() {
        super.onVisible();
        // Reapplied on every show, so light status-bar icons are restored after another tab
        // changes them.
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init();
        showGuid();
    }

    private void showGuid() {
        // The preference flag gates the guide; the 200 ms delay posts the call on the row's own
        // view queue rather than running it in the middle of onVisible.
        if (!SharePrefUtil.getBoolen("KEY_GUID_COLLECTION", false)) {
            mToCollection.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            showGuideView(mToCollection);
                        }
                    },
                    200);
        }
    }

    public void showGuideView(View view) {
        d builder = new d();
        builder.a(view)
                .a(166)
                .c(0)
                .b(getResources().getDimensionPixelOffset(R.dimen.px_to_dip_8))
                .d(R.color.guid)
                .a(false)
                .b(false);

        builder.a(new d.a_2() {
            @Override
            public void onShown() {
                // Both callbacks set the same flag, so once either fires, later showGuid calls
                // skip posting.
                SharePrefUtil.putBoolean("KEY_GUID_COLLECTION", true);
            }

            @Override
            public void onDismiss() {
                SharePrefUtil.putBoolean("KEY_GUID_COLLECTION", true);
            }
        });
        builder.a(new CollectionGuidComponent());
        guide = builder.a();
        guide.a(false);
        guide.a(mActivity);
    }

    @Override
    protected void initView() {
        super.initView();
        // addImage must run after binding because it uses mCustomScroLLView; refreshUI comes last
        // so every listener is in place before the views fill.
        addImage();
        mTobind.setOnClickListener(this);
        mToCollection.setOnClickListener(this);
        mBindPanel.setOnClickListener(this);
        mToSetting.setOnClickListener(this);
        mToRuzhu.setOnClickListener(this);
        mToHelp.setOnClickListener(this);
        mToShare.setOnClickListener(this);

        mToGongfeng.setOnClickListener(this);
        mIquanzi.setOnClickListener(this);
        mToshop.setOnClickListener(this);
        mToOrder.setOnClickListener(this);
        mMyXuanzhangqiang.setOnClickListener(this);
        mHead.setOnClickListener(this);
        mToLoginTips.setOnClickListener(this);
        mName.setOnClickListener(this);
        refreshUI();
    }

    private void refreshUI() {
        ULog.d(TAG, "refreshUI");
        // When not in the foreground the method leaves all views as they are, including the head
        // image; onResume makes up for that.
        if (!isForground()) {
            return;
        }
        // INVISIBLE rather than GONE keeps both panels' space reserved, so the header height does
        // not jump when login state changes.
        if (AccountManager.getInstance().isUserLogined()) {
            mAfterLoginPanel.setVisibility(View.VISIBLE);
            mToLoginTips.setVisibility(View.INVISIBLE);
        } else {
            mAfterLoginPanel.setVisibility(View.INVISIBLE);
            mToLoginTips.setVisibility(View.VISIBLE);
        }
        ModelProto.UserProfile user = AccountManager.getInstance().getUser();
        refreshHeadImg(user);
        //用户id号
        mTips.setText(String.valueOf(user.getNumberAccount()));
        // A user with no nickname falls back to the phone number, passed through String.valueOf.
        if (TextUtils.isEmpty(user.getNickName())) {
            mName.setText(String.valueOf(AccountManager.getInstance().getUser().getPhone()));
        } else {
            mName.setText(user.getNickName());
        }

        List<ModelProto.HandDevice> devices = user.getDeviceList();
        // A null list and an empty list both show the bind panel, but only the empty list sets the
        // status text; with null the previous text stays.
        if (devices != null) {
            // Cleared first so repeated refreshes replace the device card instead of stacking
            // copies.
            mDevicePanel.removeAllViews();
            if (devices.size() > 0) {
                // This text depends only on the list being non-empty, not on BleManager's live
                // state; the card itself shows the live state.
                mConnectStatus.setText("已连接");
                mCardViewDevicePanel.setVisibility(View.VISIBLE);
                mBindPanel.setVisibility(View.GONE);
                mDevicePanel.setVisibility(View.VISIBLE);
                int len = devices.size();
                // The loop runs exactly once, starting at len - 1 and stopping when i reaches len
                // - 2. With len = 3 only index 2 is added, so the card always shows the last
                // device in the list.
                for (int i = len - 1; i > len - 1 - 1; i--) {
                    View oneDevice = initOneDevice(devices.get(i));
                    // initOneDevice returns null only for a null device entry, which is then
                    // skipped.
                    if (oneDevice != null) {
                        mDevicePanel.addView(oneDevice);
                    }
                }
            } else {
                mConnectStatus.setText("未连接");
                mDevicePanel.setVisibility(View.GONE);
                mCardViewDevicePanel.setVisibility(View.GONE);
                mBindPanel.setVisibility(View.VISIBLE);
            }
        } else {
            mDevicePanel.setVisibility(View.GONE);
            mCardViewDevicePanel.setVisibility(View.GONE);
            mBindPanel.setVisibility(View.VISIBLE);
        }

        {
            ULog.d(TAG, "refreshUI");
            if (!isForground()) {
                return;
            }
            //目标总数
            int totalTarget = 0;
            // Sums the target of every work; an empty list leaves 0, and the int sum wraps
            // silently if the totals exceed Integer.MAX_VALUE.
            for (ModelProto.Work work : user.getWorkList()) {
                totalTarget = totalTarget + work.getTotalTarget();
            }
            mTotaltarget.setText(String.valueOf(totalTarget));

            //累计功课数量
            int cumulativeSum = 0;
            // Same pattern for the cumulative counts, e.g. works with counts 120 and 30 show 150.
            for (ModelProto.Work work : user.getWorkList()) {
                cumulativeSum = cumulativeSum + work.getCumulativeCount();
            }
            mAllWorkNums.setText(String.valueOf(cumulativeSum));

            //累计天数
            mDays.setText(String.valueOf(user.getDays()));

            //小铃铛
            mNewMessageIcon.setVisibility(
                    MessageManager.getInstance().showNewMessageIcon() ? View.VISIBLE : View.INVISIBLE);

            // TextUtils.isEmpty treats null and "" alike, so either hides the slogan completely
            // with GONE.
            String inviteTip = SplashManager.getsInstance().getSetting().getInviteTip();
            if (TextUtils.isEmpty(inviteTip)) {
                mInviteSlogin.setVisibility(View.GONE);
            } else {
                mInviteSlogin.setVisibility(View.VISIBLE);
                mInviteSlogin.setText(inviteTip);
            }
        }
    }

    private void refreshHeadImg(ModelProto.UserProfile user) {
        // Reads the thumbnail URL of the user's head image and applies it to mHead through the
        // chained calls below.
        String headUrl = user.getHeadImg().getThumbImgurl();
        g_2.a(mActivity)
                .a(headUrl)
                .a(new f[] {new b(mActivity)})
                .a(mHead);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUI();
        // refreshUI already sets the head image, but only after its foreground check passes, so
        // this call sets it even when refreshUI returned early.
        refreshHeadImg(AccountManager.getInstance().getUser());
    }

    @OnClick({
        R.id.to_kefu,
    })
    void onClickKefu(View view) {
        // 跳转客服
        Intent intent = new Intent();
        intent.setClass(getActivity(), KefuActivity.class);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessage(Events.NewMessage message) {
        // Delivered on the main thread by EventBus; the null check skips the update when the icon
        // view is not bound.
        if (mNewMessageIcon != null) {
            mNewMessageIcon.setVisibility(message.isHasNew() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onEvent(Message event) {
        // Six message codes all lead to a full refresh; any other code is ignored.
        if (event.what == 3003) {
            refreshUI();
        } else if (event.what == 3031) {
            refreshUI();
        } else if (event.what == 3025) {
            refreshUI();
        } else if (event.what == 3037) {
            refreshUI();
        } else if (event.what == 3036) {
            refreshUI();
        } else if (event.what == 3032) {
            refreshUI();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by view identity, so each branch matches only the exact bound instance
        // registered in initView.
        if (view == mToCollection) {
            JumpUtil.jumpCommonBrowser(mActivity, "chanzai://favorites");
        } else if (view == mToRuzhu) {
            JumpUtil.jumpCommonBrowser(mActivity, Global.getSiyuanRuzhu());
        } else if (view == mMyXuanzhangqiang) {
            xunzhangCreator.show(mActivity);
        } else if (view == mHead || view == mName || view == mToLoginTips) {
            if (AccountManager.getInstance().isUserLogined()) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), UserInfoEditActivity.class);
                startActivity(intent);
            } else {
                MobclickAgent.onEvent(mActivity, GConstants.Event.E_My_Account);
                startActivity(new Intent(getActivity(), LoginPhoneActivity.class));
            }
        } else if (view == mToshop) {
            JumpUtil.jumpCommonBrowser(mActivity, Global.getShop());
        } else if (view == mToSetting) {
            MobclickAgent.onEvent(mActivity, GConstants.Event.E_Set_Reminders);
            Intent intent = new Intent();
            intent.setClass(getActivity(), SettingActivity.class);
            startActivity(intent);
        } else if (view == mToHelp) {
            JumpUtil.jumpCommonBrowser(mActivity, Global.getHelpAndFeedback());
        } else if (view == mTobind || mBindPanel == view) {
            MobclickAgent.onEvent(mActivity, GConstants.Event.E_Add_chanzai_beads);
            startActivity(new Intent(mActivity, BleSearchActivity.class));
        } else if (view == mToOrder) {
            JumpUtil.jumpCommonBrowser(mActivity, Global.getMyOrderUrl());
        } else if (view == mToShare) {
            JumpUtil.jumpCommonBrowser(mActivity, Global.getInviteUrl());
        } else if (view == mToGongfeng) {
            if (AccountManager.getInstance().isUserLogined()) {
                JumpUtil.jumpCommonBrowser(mActivity, Global.getBuyGongfengLink());
            } else {
                MobclickAgent.onEvent(mActivity, GConstants.Event.E_My_Account);
                startActivity(new Intent(getActivity(), LoginPhoneActivity.class));
            }
        } else if (view == mIquanzi) {
            if (AccountManager.getInstance().isUserLogined()) {
                QuanziManager.toI(mActivity);
            } else {
                MobclickAgent.onEvent(mActivity, GConstants.Event.E_My_Account);
                startActivity(new Intent(getActivity(), LoginPhoneActivity.class));
            }
        }
    }

    /**
     * Picks one of three panels for the device. The disconnected panel shows when the Bluetooth
     * adapter is off or when the scan-timeout flag is set, the connected panel when BleManager is
     * alive, and the connecting panel otherwise. Every non-null path calls initPower before
     * returning the view.
     */
    public View initOneDevice(final ModelProto.HandDevice device) {
        boolean isAlive = BleManager.getInstance().isAlive();
        if (device == null) {
            return null;
        } else {
            // Inflated without a parent, so refreshUI's addView supplies the layout params.
            View result = mLayoutInflater.inflate(R.layout.layout_devicedetail, null);
            RelativeLayout rl = (RelativeLayout) result.findViewById(R.id.rl);
            LinearLayout ll_disconnting = (LinearLayout) result.findViewById(R.id.ll_disconnting);
            TextView tv_name = (TextView) result.findViewById(R.id.devce_name);
            TextView tv_deviceName = (TextView) result.findViewById(R.id.tv_name);
            LinearLayout ll_connted = (LinearLayout) result.findViewById(R.id.ll_connted);
            LinearLayout ll_disconnted = (LinearLayout) result.findViewById(R.id.ll_disconnted);

            String bleName = device.getName();
            // An empty name leaves the layout's default text in place.
            if (!TextUtils.isEmpty(bleName)) {
                tv_name.setText(device.getName());
            }
            // 蓝牙关闭时
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                ll_disconnted.setVisibility(View.VISIBLE);
                ll_disconnting.setVisibility(View.GONE);
                ll_connted.setVisibility(View.GONE);
                initPower(device, isAlive, result, rl);
                return result;

            }
            {
                if (BleManager.getInstance().isAlive()) {
                    ll_disconnted.setVisibility(View.GONE);
                    ll_disconnting.setVisibility(View.GONE);
                    ll_connted.setVisibility(View.VISIBLE);
                    //当前连接设备设置电量数字
                    initPower(device, isAlive, result, rl);
                    return result;

                } else {
                    //判断是否扫描超时
                    if (SharePrefUtil.getBoolen("KEY_SCAN_TIME_OUT", false)) {
                        ll_disconnted.setVisibility(View.VISIBLE);
                        ll_disconnting.setVisibility(View.GONE);
                        ll_connted.setVisibility(View.GONE);
                        initPower(device, isAlive, result, rl);
                        return result;
                    } else {
                        ll_disconnted.setVisibility(View.GONE);
                        ll_disconnting.setVisibility(View.VISIBLE);
                        ll_connted.setVisibility(View.GONE);
                        initPower(device, isAlive, result, rl);
                        return result;
                    }
                }
            }
        }
    }

    /**
     * Shows power only when isAlive was true at the start of initOneDevice and this device's
     * address equals BleManager's current device address; otherwise the text is cleared.
     */
    private void initPower(final ModelProto.HandDevice device, boolean isAlive, View result, RelativeLayout rl) {
        CusTextView tv_power = (CusTextView) result.findViewById(R.id.tv_power);
        //当前设备是否已连接，是的话，读取电量数据
        if (isAlive && device.getAddress().equals(BleManager.getInstance().getDevice().getAddress())) {
            // Builds the text from a prefix, the BleManager percentage and a suffix, e.g. 80 gives
            // the prefix, then 80, then "%" and the suffix.
            tv_power.setText("剩余" + BleManager.getInstance().getPowerPercent() + "%电量");
        } else {
            SharePrefUtil.getInt("key-ble-power", 0);
            tv_power.setText("");
        }

        // The click handler captures this device and passes it to the detail screen as its
        // serialized protobuf bytes under KEY_DEVICE.
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), DeviceDetailActivity.class);
                intent.putExtra("KEY_DEVICE", device.toByteArray());
                // getActivity can be null once the fragment is detached, and the click is then
                // dropped.
                if (getActivity() != null) {
                    getActivity().startActivity(intent);
                }
            }
        });
    }
}
