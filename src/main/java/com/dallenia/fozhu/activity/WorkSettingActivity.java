/*
 * Edits one user setting object, taken from SplashManager, through on/off switches, a time picker
 * and edit screens opened for a result. Each handler changes mUserSettingJSONO in place, redraws
 * the text fields with refreshUI, and calls update. update serializes the object and sends it
 * through SystemEngine on an io thread. mUpdateSeq and mLastSentSeq, with mUpdateLock, stop an
 * older queued update from being sent after a newer one. SysCallback is registered between onStart
 * and onStop, and when the server accepts a change it stores the returned config in SplashManager.
 */
package com.dallenia.fozhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.google.gson.Gson;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.quanetor.common.utils.TimeUtil;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.CusTextView;
import com.quanetor.common.widget.UISwitchButton;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.SplashManager;
import com.dallenia.fozhu.protocol.SystemCallback;
import com.dallenia.fozhu.protocol.SystemEngine;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The activity is its own click, switch and time-picker listener. onClick tells sources apart by
 * view identity, and onCheckedChanged by view ID.
 */
public class WorkSettingActivity extends TitleBarActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnDateSetListener {
    @BindView(R.id.rl_contnet1)
    LinearLayout mEverydayTargetItem;
    @BindView(R.id.rl_contnet2)
    LinearLayout mTargetItem;
    /**
     * This is the parent switch for finish_remind_switch. Its state also shows or hides
     * mNotifyChildPanel, which holds the two child switches.
     */
    @BindView(R.id.setting_notify_type)
    UISwitchButton mNotifyEveryday;
    @BindView(R.id.setting_notify_zhendong)
    UISwitchButton mNotifyEverydayTypeZhendong;
    @BindView(R.id.setting_notify_suoping)
    UISwitchButton mNotifyEverydayTypeSuoping;
    @BindView(R.id.ll_notify_panel)
    LinearLayout mNotifyChildPanel;
    @BindView(R.id.ll_huixiangwen)
    LinearLayout mHuixiangwen;

    /**
     * Switch for hxw_switch. When it is on, the time row mNotifyTimeItem and its divider
     * mNotifyTimeItemLine are visible.
     */
    @BindView(R.id.setting_switch_voice)
    UISwitchButton mNotifyTimeSwitch;
    @BindView(R.id.ll_notify_time)
    LinearLayout mNotifyTimeItem;
    @BindView(R.id.ll_notify_time_yiqidong)
    View mNotifyTimeItemLine;
    @BindView(R.id.ctv_notify_time)
    CusTextView mNotifyTime;

    @BindView(R.id.ctv_evertyday_target)
    CusTextView mEverydayTarget;

    @BindView(R.id.ctv_target)
    CusTextView mTarget;


    /**
     * A new picker is built on every tap of the time row, so this only holds the one shown last.
     */
    private TimePickerDialog mDialogAll;

    /**
     * These request codes are passed to JumpUtil.jumpCommonEdit and matched in onActivityResult to
     * decide which setting field gets the returned text.
     */
    private static final int REQUEST_EDIT_EVERY_TARGET = 0;
    private static final int REQUEST_EDIT_TARGET = 1;
    private static final int REQUEST_EDIT_HUIXIANGWEN = 2;

    SystemEngine mSystemEngine;
    private SysCallback mSysCallback;

    /**
     * All handlers change this setting object. It is assigned in onCreate, so it is null before
     * that.
     */
    private SplashManager.Setting mUserSettingJSONO;

    private final Object mUpdateLock = new Object();
    /**
     * Incremented on the thread that calls update. The order of the calls therefore fixes the
     * numbers, even if the io subscribers run out of order.
     */
    private int mUpdateSeq;
    /**
     * Highest update number already stored and sent. It is read and written only inside
     * mUpdateLock.
     */
    private int mLastSentSeq;

    private void initEvents() {
        mHuixiangwen.setOnClickListener(this);
        mNotifyTimeItem.setOnClickListener(this);
        mEverydayTargetItem.setOnClickListener(this);
        mTargetItem.setOnClickListener(this);
        mNotifyTimeSwitch.setOnCheckedChangeListener(this);
        mNotifyEveryday.setOnCheckedChangeListener(this);
        mNotifyEverydayTypeZhendong.setOnCheckedChangeListener(this);
        mNotifyEverydayTypeSuoping.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.setting_switch_voice) {
            mUserSettingJSONO.setHxw_switch(isChecked);
            if (isChecked) {
                mNotifyTimeItem.setVisibility(View.VISIBLE);
                mNotifyTimeItemLine.setVisibility(View.VISIBLE);
            } else {
                mNotifyTimeItem.setVisibility(View.GONE);
                mNotifyTimeItemLine.setVisibility(View.GONE);
            }
        } else if (id == R.id.setting_notify_type) {
            mUserSettingJSONO.setFinish_remind_switch(isChecked);
            if (isChecked) {
                mNotifyChildPanel.setVisibility(View.VISIBLE);
            } else {
                mNotifyChildPanel.setVisibility(View.GONE);
            }
        } else if (id == R.id.setting_notify_zhendong) {
            mUserSettingJSONO.setFinish_remind_beads(isChecked);
        } else if (id == R.id.setting_notify_suoping) {
            mUserSettingJSONO.setFinish_remind_phone(isChecked);
        }
        refreshUI();
        update();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_work_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLeft(false, true, 0);

        mSystemEngine = new SystemEngine();
        mSysCallback = new SysCallback();
        mUserSettingJSONO = SplashManager.getsInstance().getUserSettingJSONO();
        boolean everyday = mUserSettingJSONO.isFinish_remind_switch();
        mNotifyEveryday.setChecked(everyday);
        mNotifyEverydayTypeZhendong.setChecked(mUserSettingJSONO.isFinish_remind_beads());
        mNotifyEverydayTypeSuoping.setChecked(mUserSettingJSONO.isFinish_remind_phone());

        boolean boolpanel = mUserSettingJSONO.isHxw_switch();

        mNotifyTimeSwitch.setChecked(boolpanel);
        // Visibility is set directly here because onCheckedChanged, which normally toggles it, is
        // not attached yet.
        if (boolpanel) {
            mNotifyTimeItem.setVisibility(View.VISIBLE);
            mNotifyTimeItemLine.setVisibility(View.VISIBLE);
        } else {
            mNotifyTimeItem.setVisibility(View.GONE);
            mNotifyTimeItemLine.setVisibility(View.GONE);
        }
        if (everyday) {
            mNotifyChildPanel.setVisibility(View.VISIBLE);
        } else {
            mNotifyChildPanel.setVisibility(View.GONE);
        }
        // Must stay after the setChecked calls above. With the listeners attached first, restoring
        // the saved state could run onCheckedChanged and send an update for each switch.
        initEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawn on each resume as well as after each edit, so the shown values follow the
        // setting object.
        refreshUI();
    }

    private void refreshUI() {
        mEverydayTarget.setText(String.valueOf(mUserSettingJSONO.getEveryday_target()));
        mTarget.setText(String.valueOf(mUserSettingJSONO.getTotal_target()));
        // hxw_time is minutes since midnight. For 510 this gives 510 / 60 = 8 and 510 % 60 = 30,
        // shown as "08:30".
        String time = String.format("%02d:%02d", mUserSettingJSONO.getHxw_time() / 60,
                mUserSettingJSONO.getHxw_time() % 60);
        mNotifyTime.setText(time);
    }

    /**
     * Serializes the setting to JSON with Gson on the calling thread. On the io scheduler the
     * result is stored in SplashManager and then sent through mSystemEngine, unless a newer one
     * was already sent. The caller returns before the io part runs.
     */
    public void update() {
        final String json = new Gson().toJson(mUserSettingJSONO);
        final int seq = ++mUpdateSeq;
        Observable.just(json).subscribeOn(Schedulers.io()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                synchronized (mUpdateLock) {
                    // Drops an update older than one already sent. If update #2 runs first and
                    // sets mLastSentSeq to 2, update #1 then finds 1 < 2 and returns without
                    // storing or sending. The lock makes the check, the store and the send one
                    // step.
                    if (seq < mLastSentSeq) {
                        return;
                    }
                    mLastSentSeq = seq;
                    ModelProto.UserConfig config = ModelProto.UserConfig.newBuilder()
                            .setConfig(s)
                            .build();
                    // Stored locally before the server answers. onUpdateUserConfigSuccess later
                    // replaces it with the config the server returns.
                    SplashManager.getsInstance().setUserSetting(config);
                    mSystemEngine.updateUserConfig(config);
                }
            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Paired with register in onStart, so mSysCallback is registered only while the activity
        // is started.
        mSystemEngine.unregister(mSysCallback);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mSystemEngine.register(mSysCallback);
    }

    @Override
    public void onEvent(Message event) {
        int what = event.what;
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        ULog.i(TAG, String.valueOf(millseconds));
        ULog.d(TAG, TimeUtil.getDateandMillisecondFromMillisecond(millseconds));
        ULog.d(TAG, TimeUtil.getDateandMillisecondFromMillisecond(TimeUtil.getTruncateTimeToday()));

        // stored as minutes since midnight
        long passedMilsecondsTillToday = millseconds - TimeUtil.getTruncateTimeToday();
        // Picking 08:30 today gives 30,600,000 ms past midnight, and 30,600,000 / 60,000 = 510
        // minutes. onClick limits the picker to the 24 hours from today's midnight, so the result
        // stays within 0..1440.
        mUserSettingJSONO.setHxw_time((int) (passedMilsecondsTillToday / (60 * 1000)));
        update();
        refreshUI();
    }


    @Override
    public void onClick(View v) {
        if (v == mNotifyTimeItem) {
            // The picker opens at the stored time, which is midnight plus hxw_time minutes. It is
            // limited to today's midnight through 86,400,000 ms (24 hours) later, and it reports
            // back through onDateSet.
            mDialogAll = new TimePickerDialog.Builder()
                    .setType(Type.HOURS_MINS)
                    .setCancelStringId("取消")
                    .setSureStringId("确定")
                    .setThemeColor(getResources().getColor(R.color.dark_slate_blue))
                    .setTitleStringId("请选择回向时间")
                    .setCurrentMillseconds(TimeUtil.getTruncateTimeToday() + 60 * 1000 * mUserSettingJSONO.getHxw_time())
                    .setMinMillseconds(TimeUtil.getTruncateTimeToday())
                    .setMaxMillseconds(TimeUtil.getTruncateTimeToday() + 86400000L)
                    .setCallBack(this)
                    .build();

            mDialogAll.show(getSupportFragmentManager(), "hour_minute");
        } else if (v == mEverydayTargetItem) {
            // The current value is passed as text. The edited value returns to onActivityResult
            // under REQUEST_EDIT_EVERY_TARGET.
            JumpUtil.jumpCommonEdit(this, REQUEST_EDIT_EVERY_TARGET, String.valueOf(mUserSettingJSONO.getEveryday_target()),
                                    26,
                                    9);
        } else if (v == mTargetItem) {
            JumpUtil.jumpCommonEdit(this, REQUEST_EDIT_TARGET, String.valueOf(mUserSettingJSONO.getTotal_target()),
                                    26,
                                    9);
        } else if (v == mHuixiangwen) {
            JumpUtil.jumpCommonEdit(this, REQUEST_EDIT_HUIXIANGWEN, mUserSettingJSONO.getHxw(),
                                    27,
                                    100);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit changes nothing and sends no update.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == REQUEST_EDIT_EVERY_TARGET) {
            String stringExtra = data.getStringExtra("key_result");
            // The edit screen must return a decimal integer under "key_result". Long.parseLong
            // throws NumberFormatException for any other text.
            long target = Long.parseLong(stringExtra);
            mUserSettingJSONO.setEveryday_target(target);
        } else if (requestCode == REQUEST_EDIT_TARGET) {
            String stringExtra = data.getStringExtra("key_result");
            long target = Long.parseLong(stringExtra);
            mUserSettingJSONO.setTotal_target(target);
        } else if (requestCode == REQUEST_EDIT_HUIXIANGWEN) {
            String stringExtra = data.getStringExtra("key_result");
            // The text is stored as returned, without parsing.
            mUserSettingJSONO.setHxw(stringExtra);
        }
        // Runs for any OK result, even one with an unmatched request code; such a result sends the
        // setting unchanged.
        refreshUI();
        update();

    }

    /**
     * Receives SystemEngine results for config updates, but only between onStart and onStop.
     */
    class SysCallback extends SystemCallback.Stub {

        @Override
        public void onUpdateUserConfigFail(int reason) {
            super.onUpdateUserConfigFail(reason);
        }

        @Override
        public void onUpdateUserConfigSuccess(InterfaceProto.ResponseItem response) {
            super.onUpdateUserConfigSuccess(response);
            UserResponse.GetUserConfigRsp config = null;
            try {
                // The response body is a serialized GetUserConfigRsp. A parse failure is printed
                // and leaves config null, so the check below keeps the value update already stored
                // in SplashManager.
                config = UserResponse.GetUserConfigRsp.parseFrom(response.getBinBody());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (null == config) {
                return;
            }
            SplashManager.getsInstance().setUserSetting(config.getConfig());

        }
    }

}
