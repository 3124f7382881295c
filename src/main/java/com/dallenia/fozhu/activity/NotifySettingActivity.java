/*
 * Reminder settings screen that shows a settings object taken from SplashManager as switches and
 * text rows, and saves the whole object after each change. onCreate copies the object's values
 * into the widgets and only then attaches listeners. After that, each switch flip, picked time or
 * value returned from the editor screen changes the object, refreshes the three text rows and
 * calls update. update writes the object to JSON and then stores and sends it on an IO thread, in
 * call order. The SystemEngine callback is registered only between onStart and onStop, and a
 * successful reply replaces the stored setting with the config the reply carries.
 */
package com.dallenia.fozhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;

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

public class NotifySettingActivity extends TitleBarActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        OnDateSetListener {
    @BindView(R.id.rl_contnet1)
    View mEverydayTargetItem;
    @BindView(R.id.rl_contnet2)
    View mTargetItem;
    @BindView(R.id.setting_notify_type)
    UISwitchButton mNotifyEveryday;
    @BindView(R.id.setting_notify_zhendong)
    UISwitchButton mNotifyEverydayTypeZhendong;
    @BindView(R.id.setting_notify_suoping)
    UISwitchButton mNotifyEverydayTypeSuoping;
    @BindView(R.id.ll_notify_panel)
    View mNotifyChildPanel;
    @BindView(R.id.ll_huixiangwen)
    View mHuixiangwen;
    @BindView(R.id.setting_switch_voice)
    UISwitchButton mNotifyTimeSwitch;
    @BindView(R.id.ll_notify_time)
    View mNotifyTimeItem;
    @BindView(R.id.ctv_notify_time)
    CusTextView mNotifyTime;
    @BindView(R.id.ctv_evertyday_target)
    CusTextView mEverydayTarget;
    @BindView(R.id.ctv_target)
    CusTextView mTarget;
    @BindView(R.id.setting_zfpsdr)
    UISwitchButton mZFPSDRSwitch;
    @BindView(R.id.setting_gsdddc)
    UISwitchButton mGSDDDCSwitch;
    @BindView(R.id.setting_lzr)
    UISwitchButton mLZRSwitch;
    @BindView(R.id.setting_szr)
    UISwitchButton mSZRSwitch;
    @BindView(R.id.setting_swz)
    UISwitchButton mSWZSwitch;
    @BindView(R.id.setting_gyz)
    UISwitchButton mGYZSwitch;

    /**
     * Rebuilt each time the time row is clicked, so it always opens at the currently stored time.
     */
    private TimePickerDialog mDialogAll;
    /**
     * Every handler edits this object in place, and update serializes all of it rather than only
     * the changed field.
     */
    private SplashManager.Setting mUserSettingJSONO;
    SystemEngine mSystemEngine;
    private SysCallback mSysCallback;
    /**
     * Guards mLastStoredSeq so that the IO-thread stores in update run one at a time.
     */
    private final Object mUpdateLock = new Object();
    /**
     * Incremented on the calling thread by each update call; each snapshot carries its own number.
     */
    private long mUpdateSeq;
    /**
     * Highest snapshot number already stored; an IO task holding a lower number returns without
     * storing.
     */
    private long mLastStoredSeq;

    /**
     * Sends clicks from the four rows to onClick and changes from all ten switches to
     * onCheckedChanged; onCreate calls this last.
     */
    private void initEvents() {
        mHuixiangwen.setOnClickListener(this);
        mNotifyTimeItem.setOnClickListener(this);
        mEverydayTargetItem.setOnClickListener(this);
        mTargetItem.setOnClickListener(this);
        mNotifyTimeSwitch.setOnCheckedChangeListener(this);
        mNotifyEveryday.setOnCheckedChangeListener(this);
        mNotifyEverydayTypeZhendong.setOnCheckedChangeListener(this);
        mNotifyEverydayTypeSuoping.setOnCheckedChangeListener(this);
        mZFPSDRSwitch.setOnCheckedChangeListener(this);
        mGSDDDCSwitch.setOnCheckedChangeListener(this);
        mLZRSwitch.setOnCheckedChangeListener(this);
        mSZRSwitch.setOnCheckedChangeListener(this);
        mSWZSwitch.setOnCheckedChangeListener(this);
        mGYZSwitch.setOnCheckedChangeListener(this);
    }


    /**
     * Picks the settings setter from the switch id. Two of the switches also show or hide a
     * dependent view. Every branch ends by refreshing the text rows and saving the whole object.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The time switch decides whether the reminder time row is visible.
        if (buttonView.getId() == R.id.setting_switch_voice) {
            mUserSettingJSONO.setHxw_switch(isChecked);
            if (isChecked)
                mNotifyTimeItem.setVisibility(View.VISIBLE);
            else
                mNotifyTimeItem.setVisibility(View.GONE);
        } else if (buttonView.getId() == R.id.setting_notify_type) {
            // The daily reminder switch shows or hides the panel that holds its two sub-switches.
            mUserSettingJSONO.setFinish_remind_switch(isChecked);
            if (isChecked)
                mNotifyChildPanel.setVisibility(View.VISIBLE);
            else
                mNotifyChildPanel.setVisibility(View.GONE);
        } else if (buttonView.getId() == R.id.setting_notify_zhendong) {
            mUserSettingJSONO.setFinish_remind_beads(isChecked);
        } else if (buttonView.getId() == R.id.setting_notify_suoping) {
            mUserSettingJSONO.setFinish_remind_phone(isChecked);
        } else if (buttonView.getId() == R.id.setting_zfpsdr) {
            mUserSettingJSONO.setZFPSSDR(isChecked);
        } else if (buttonView.getId() == R.id.setting_gsdddc) {
            mUserSettingJSONO.setGSDDDY(isChecked);
        } else if (buttonView.getId() == R.id.setting_lzr) {
            mUserSettingJSONO.setLZR(isChecked);
        } else if (buttonView.getId() == R.id.setting_szr) {
            mUserSettingJSONO.setSZR(isChecked);
        } else if (buttonView.getId() == R.id.setting_swz) {
            mUserSettingJSONO.setSWZ(isChecked);
        } else if (buttonView.getId() == R.id.setting_gyz) {
            mUserSettingJSONO.setGYZ(isChecked);
        }
        // Runs even when the id matches no branch, so any checked change leads to a full save.
        refreshUI();
        update();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupTitle(true, "提醒设置");
        mSystemEngine = new SystemEngine();
        mSysCallback = new SysCallback();
        // All the widget values set below are read from this object.
        mUserSettingJSONO = SplashManager.getsInstance().getUserSettingJSONO();

        // These setChecked calls run before initEvents, so they reach no listener and cause no
        // save.
        boolean finished = mUserSettingJSONO.isFinish_remind_switch();
        mNotifyEveryday.setChecked(finished);
        mZFPSDRSwitch.setChecked(mUserSettingJSONO.isZFPSSDR());
        mGSDDDCSwitch.setChecked(mUserSettingJSONO.isGSDDDY());
        mLZRSwitch.setChecked(mUserSettingJSONO.isLZR());
        mSZRSwitch.setChecked(mUserSettingJSONO.isSZR());
        mSWZSwitch.setChecked(mUserSettingJSONO.isSWZ());
        mGYZSwitch.setChecked(mUserSettingJSONO.isGYZ());
        mNotifyEverydayTypeZhendong.setChecked(mUserSettingJSONO.isFinish_remind_beads());
        mNotifyEverydayTypeSuoping.setChecked(mUserSettingJSONO.isFinish_remind_phone());
        boolean hxwFinished = mUserSettingJSONO.isHxw_switch();
        mNotifyTimeSwitch.setChecked(hxwFinished);
        // Visibility has to be applied by hand here because onCheckedChanged, which normally does
        // it, is not attached yet.
        if (hxwFinished)
            mNotifyTimeItem.setVisibility(View.VISIBLE);
        else
            mNotifyTimeItem.setVisibility(View.GONE);

        if (finished)
            mNotifyChildPanel.setVisibility(View.VISIBLE);
        else
            mNotifyChildPanel.setVisibility(View.GONE);
        // Attached last so that loading the stored values above does not fire onCheckedChanged and
        // save an unchanged object.
        initEvents();
    }


    @Override
    protected int setLayoutId() {
        return R.layout.activity_notify_setting;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts the stored targets and time into the text rows when the screen first appears and on
        // each return to it.
        refreshUI();
    }

    /**
     * Updates only the three text rows; switch states are set once in onCreate and after that
     * follow the user.
     */
    private void refreshUI() {
        mEverydayTarget.setText(String.valueOf(mUserSettingJSONO.getEveryday_target()));
        mTarget.setText(String.valueOf(mUserSettingJSONO.getTotal_target()));
        // The time is held as minutes after midnight; for example 485 gives 485 / 60 = 8 and 485 %
        // 60 = 5, shown as "08:05".
        String notifyTime = String.format("%02d:%02d", mUserSettingJSONO.getHxw_time() / 60, mUserSettingJSONO.getHxw_time() % 60);
        mNotifyTime.setText(notifyTime);
    }

    public void update(){
        Gson gson= new Gson();
        // Serialized on the calling thread before the switch to IO, so this save holds the
        // settings exactly as they are at the time of the call.
        final String json = gson.toJson(mUserSettingJSONO);
        final long seq = ++mUpdateSeq;
        // The emitted value is ignored; the Observable only moves the block onto an IO thread.
        Observable.just("").subscribeOn(Schedulers.io()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                synchronized (mUpdateLock) {
                    // IO tasks may run in a different order from the calls. If call 2 stores
                    // first, mLastStoredSeq becomes 2, and call 1 then finds 1 < 2 and returns, so
                    // an older snapshot never replaces a newer one.
                    if (seq < mLastStoredSeq)
                        return;
                    mLastStoredSeq = seq;
                    // The JSON text is sent as the config string of a UserConfig message.
                    ModelProto.UserConfig config= ModelProto.UserConfig.newBuilder().setConfig(json).build();
                    // The local store and the server request are both made under the lock, so they
                    // follow the same order as the snapshot numbers.
                    SplashManager.getsInstance().setUserSetting(config);
                    mSystemEngine.updateUserConfig(config);
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Replies that arrive after this point are not delivered to this screen's callback.
        mSystemEngine.unregister(mSysCallback);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mSystemEngine.register(mSysCallback);
    }

    @Override
    public void onEvent(Message msg) {

        switch (msg.what){

        }
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        ULog.i(TAG, String.valueOf(millseconds));
        ULog.d(TAG, TimeUtil.getDateandMillisecondFromMillisecond(millseconds));
        ULog.d(TAG, TimeUtil.getDateandMillisecondFromMillisecond(TimeUtil.getTruncateTimeToday()));

        long delt = millseconds - TimeUtil.getTruncateTimeToday();
        // Integer division drops any seconds and milliseconds.
        mUserSettingJSONO.setHxw_time((int) (delt / (1000 * 60)));
        update();
        refreshUI();
    }

    @Override
    public void onClick(View v) {
        if (v == mNotifyTimeItem) {
            // Limits the picker to hours and minutes between today's midnight and the next
            // midnight.
            mDialogAll = new TimePickerDialog.Builder()
                    .setType(Type.HOURS_MINS)
                    .setCancelStringId("取消")
                    .setSureStringId("确定")
                    .setThemeColor(getResources().getColor(R.color.sand))
                    .setTitleStringId("请选择回向时间")
                    .setCurrentMillseconds(TimeUtil.getTruncateTimeToday() + mUserSettingJSONO.getHxw_time() * 60 * 1000)
                    .setMinMillseconds(TimeUtil.getTruncateTimeToday())
                    .setMaxMillseconds(TimeUtil.getTruncateTimeToday() + 24 * 60 * 60 * 1000)
                    .setCallBack(this)
                    .build();

            mDialogAll.show(getSupportFragmentManager(), "hour_minute");
        } else if (v == mEverydayTargetItem) {
            // The request code tells onActivityResult which field the edited value belongs to; the
            // current value is passed so the editor starts from it.
            JumpUtil.jumpCommonEdit(NotifySettingActivity.this, REQUEST_EDIT_EVERY_TARGET, String.valueOf(mUserSettingJSONO.getEveryday_target()), 26, 9);
        } else if (v == mTargetItem) {
            JumpUtil.jumpCommonEdit(NotifySettingActivity.this, REQUEST_EDIT_TARGET, String.valueOf(mUserSettingJSONO.getTotal_target()), 26, 9);
        } else if (v == mHuixiangwen) {
            JumpUtil.jumpCommonEdit(NotifySettingActivity.this, REQUEST_EDIT_HUIXIANGWEN, mUserSettingJSONO.getHxw(), 27, 100);
        }

    }

    /**
     * Each code sends the editor result to one setter in onActivityResult.
     */
    private static final int REQUEST_EDIT_EVERY_TARGET = 0;
    private static final int REQUEST_EDIT_TARGET = 1;
    private static final int REQUEST_EDIT_HUIXIANGWEN = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit leaves both the settings and the screen unchanged.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == REQUEST_EDIT_EVERY_TARGET) {
            // For both targets the editor must return a decimal string in "key_result";
            // Long.parseLong throws NumberFormatException on anything else.
            long result = Long.parseLong(data.getStringExtra("key_result"));
            mUserSettingJSONO.setEveryday_target(result);
        } else if (requestCode == REQUEST_EDIT_TARGET) {
            long result = Long.parseLong(data.getStringExtra("key_result"));
            mUserSettingJSONO.setTotal_target(result);
        } else if (requestCode == REQUEST_EDIT_HUIXIANGWEN) {
            // The dedication text is stored as returned, with no parsing.
            String result = data.getStringExtra("key_result");
            mUserSettingJSONO.setHxw(result);
        }
        refreshUI();
        update();
    }

    /**
     * Receives replies to updateUserConfig once it is registered in onStart.
     */
    class SysCallback extends SystemCallback.Stub {

        @Override
        public void onUpdateUserConfigSuccess(InterfaceProto.ResponseItem resp) {
            super.onUpdateUserConfigSuccess(resp);

            UserResponse.GetUserConfigRsp res = null;
            try {
                // If the binary body cannot be parsed, the stack trace is printed and the reply is
                // ignored.
                res = UserResponse.GetUserConfigRsp.parseFrom(resp.getBinBody());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (res == null)
                return;

            // Stores the config from the reply through SplashManager; mUserSettingJSONO on this
            // screen is not reloaded.
            SplashManager.getsInstance().setUserSetting(res.getConfig());
        }

        @Override
        public void onUpdateUserConfigFail(int errCode) {
            // A failed update leaves the local settings as they were saved in update.
            super.onUpdateUserConfigFail(errCode);

        }

    }
}
