/*
 * Drives a firmware upgrade screen for the connected Bluetooth device. When the view is created,
 * it queues standard device-information characteristics for reading. It then starts an upgrade
 * attempt that loads the image file, asks BleManager for DFU and shows a progress dialog. The rest
 * runs on EventBus Message events, handled in onEvent on the main thread: one code triggers
 * startUpdate, which sets the file block size and posts a step-1 Message that the 3030 case passes
 * to bluetoothManager.processStep, and another shows a failure toast and closes the activity. A
 * TimeCount countdown gates the completion button that leads to HomeTabActivity.
 */
package com.dallenia.fozhu.fragment;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

import butterknife.BindView;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.quanetor.common.utils.SharePrefUtil;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.CusButton;
import com.quanetor.common.widget.CusTextView;
import com.quanetor.common.widget.CustomToast;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.activity.HomeTabActivity;
import com.dallenia.fozhu.bluetooth.BluetoothGattSingleton;
import com.dallenia.fozhu.bluetooth.BluetoothManager;
import com.dallenia.fozhu.bluetooth.File;
import com.dallenia.fozhu.bluetooth.Statics;
import com.dallenia.fozhu.bluetooth.SuotaManager;
import com.dallenia.fozhu.manager.BleManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class DeviceFragment extends BaseLazyFragment implements  View.OnClickListener {

    /**
     * Countdown length in milliseconds for timeCount; with the 1000 ms interval it ticks once a
     * second for five seconds before mComplete is enabled.
     */
    protected static final int SMS_TIME = 5000;

    static final String TAG = "DeviceActivity";

    @BindView(R.id.deviceLayoutContainer)
    ViewFlipper deviceContainer;

    /**
     * 圆形的ProgressBar
     */
    public CircleProgressBar progressCircle;
    public CusTextView progressCircleIMG;
    LayoutInflater inflater;

    View deviceMain;

    private MenuItem menuItemDisconnect;

    /**
     * Global buttons
     */
    Button updateDevice;
    CusButton mComplete;

    public BluetoothManager bluetoothManager;

    /**
     * Filled from File.list() in start(); initFileList copies its keys into filesList.
     */
    Map filesMap;

    ArrayList filesList = new ArrayList();

    int memoryType;

    static DeviceFragment instance;

    /**
     * Returns null until some instance has run onCreate. After that it returns the last one
     * created, until that one is destroyed.
     */
    public static DeviceFragment getInstance() {
        return instance;
    }

    public static Fragment newInstance(Bundle bundle) {
        DeviceFragment fragment = new DeviceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = DeviceFragment.this;
        inflater = LayoutInflater.from(getContext());
        // This first manager is the one that receives the characteristic queue built in
        // initMainScreenItems; start() later swaps in another one.
        bluetoothManager = new SuotaManager(getContext());
        // 设置 dst addr
        bluetoothManager.setDevice(BleManager.getInstance().getDevice());
    }

    @Override
    @Subscribe(priority = 100000, sticky = false, threadMode = ThreadMode.MAIN)
    public void onEvent(Message message) {
        super.onEvent(message);
        switch (message.what) {
            case 3026:
                Bundle bundle = message.getData();
                String text = bundle.getString(String.valueOf(3026));
                break;
            // Runs startUpdate, then resets the centre text to a large 0% before any progress
            // arrives.
            case 3028:
                {
                    //开始dfu
                    startUpdate();
                    progressCircleIMG.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
                    progressCircleIMG.setText("0%");
                }
                break;
            case 3029:
                {

                    // Dismisses the dialog shown by start(), shows the failure toast and finishes
                    // the host activity, which ends this screen.
                    getProgressDlg().dismiss();

                    CustomToast.makeText(getContext(), R.drawable.common_alert_icon, "dfu 请求失败，请连接充电器", 0).show();
                    DeviceFragment.this.mActivity.finish();
                }
                break;
            case 3030:
                {
                    // The step's extras travel as a Bundle on the Message; wrapping them in an
                    // Intent lets processStep read them as intent extras, for example the step 1
                    // bundle posted by startUpdate.
                    getProgressDlg().dismiss();
                    Bundle bundle2 = message.getData();
                    Intent intent = new Intent();
                    intent.putExtras(bundle2);
                    bluetoothManager.processStep(intent);
                }
                break;
            default:
                break;
        }
    }

    private void switchView(int viewId) {
        deviceContainer.setDisplayedChild(viewId);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // With attachToRoot true, inflate returns deviceContainer itself, so deviceMain is the
        // flipper and the later findViewById calls search the device_main views added inside it.
        deviceMain = inflater.inflate(R.layout.device_main, deviceContainer, true);

        // Created here rather than in onCreate because its callbacks update mComplete, which only
        // exists once the layout has been inflated.
        timeCount = new TimeCount(SMS_TIME, 1000);

        mComplete = (CusButton) deviceMain.findViewById(R.id.mLogin);
        mComplete.setOnClickListener(this);

        switchView(0);
        initMainScreen();

        // Begins an upgrade attempt as soon as the screen appears; the update button repeats the
        // same call.
        start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static handle only if it still points here, so destroying an older fragment
        // does not wipe out a newer one.
        if (instance == this) {
            instance = null;
        }
        if (timeCount != null) {
            timeCount.cancel();
            // onFinish is called by hand after cancel so the button is left enabled with its final
            // text instead of mid-countdown.
            timeCount.onFinish();
        }
    }


    public void initMainScreen() {
        Log.d(TAG, "initMainScreen");

        initMainScreenItems();

        progressCircle = (CircleProgressBar) deviceMain.findViewById(R.id.line_progress);
        // 中间文字
        progressCircleIMG = (CusTextView) deviceMain.findViewById(R.id.tv_progress);
        // Falls back to 0.0.0 when nothing is saved, which gives the heading 发现新的固件版本 followed by
        // v0.0.0 on a second line.
        String hardwareVersionCode = SharePrefUtil.getString("key-mHardWareVersionCode", "0.0.0");
        progressCircleIMG.setText("发现新的固件版本\nv" + hardwareVersionCode);
        // 升级按钮
        updateDevice = (Button) deviceMain.findViewById(R.id.updateButton);
        updateDevice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                start();
            }
        });
    }

    private void start() {

        // Only the device carries over, because each attempt starts with a fresh SuotaManager and
        // any state from a previous attempt is dropped.
        BluetoothDevice currentDevice = bluetoothManager.getDevice();
        bluetoothManager = new SuotaManager(getContext());
        bluetoothManager.setDevice(currentDevice);

        filesMap = File.list();

        // The image name is fixed, so File.getByFileName must find this entry; otherwise the
        // IOException path below ends the attempt.
        String fileName = "chanzai.img";
        bluetoothManager.setFileName(fileName);
        ULog.d(TAG, "Clicked: " + fileName);
        // get the file
        try {
            // On IOException no file is set, and no DFU request is sent.
            bluetoothManager.setFile(File.getByFileName(fileName));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // request DFU
        BleManager.getInstance().requestDfu();

        // 开启设备升级进度条
        getProgressDlg().show();
    }


    private void initMainScreenItems() {
        Log.d(TAG, "initMainScreenItems");
        // getGatt() must return a gatt with discovered services, because the loop dereferences it
        // directly. Four device-information characteristics are queued, the SPOTA memory-info one
        // is stored on the singleton, and every other characteristic is ignored.
        for (BluetoothGattService s : BluetoothGattSingleton.getGatt()
                .getServices()) {

            for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                if (c
                        .getUuid()
                        .equals(
                                Statics.ORG_BLUETOOTH_CHARACTERISTIC_BATTERY_LEVEL_STRING)) {
                    bluetoothManager.characteristicsQueue.add(c);
                } else if (c
                        .getUuid()
                        .equals(
                                Statics.ORG_BLUETOOTH_CHARACTERISTIC_MODEL_NUMBER_STRING)) {
                    bluetoothManager.characteristicsQueue.add(c);
                } else if (c
                        .getUuid()
                        .equals(
                                Statics.ORG_BLUETOOTH_CHARACTERISTIC_FIRMWARE_REVISION_STRING)) {
                    bluetoothManager.characteristicsQueue.add(c);
                } else if (c
                        .getUuid()
                        .equals(
                                Statics.ORG_BLUETOOTH_CHARACTERISTIC_SOFTWARE_REVISION_STRING)) {
                    bluetoothManager.characteristicsQueue.add(c);
                } else if (c.getUuid().equals(Statics.SPOTA_MEM_INFO_UUID)) {
                    BluetoothGattSingleton.setSpotaMemInfoCharacteristic(c);
                }
            }
        }
        // Kicks off reading the queued characteristics only after the whole queue has been built.
        bluetoothManager.readNextCharacteristic();
    }

    /**
     * Only logs the value; negative ids are ignored.
     */
    public void setItemValue(int id, String value) {
        if (id >= 0) {
            Log.d("test", value);
        }
    }

    public void log(String message) {
    }

    private void initFileList() {
        // filesMap must already be set by start(); each call appends the keys again, so calling it
        // twice duplicates entries in filesList.
        for (Map.Entry entry : (Set<Map.Entry>) filesMap.entrySet()) {
            Log.d("File", entry.getKey().toString());
            filesList.add(entry.getKey());
        }
    }


    /**
     * Generate the DFU start command according to the file type selected
     */
    private void startUpdate() {
        // Needs the file set by start(), because getFile() is dereferenced below without a check.
        Bundle bundle = new Bundle();

        int memBlockSize;
        // Type 1 gives a block size of 240 and any other type gives 1; for example, type 0 ends in
        // setFileBlockSize(1).
        if (bluetoothManager.type == 1) {
            memBlockSize = Integer.parseInt("240");

        } else {
            memBlockSize = 1;
        }

        //set the mem block size
        bluetoothManager.getFile().setFileBlockSize(memBlockSize);

        // Step 1 is posted under the code that the 3030 case of onEvent handles, and that case
        // hands this bundle to processStep.
        bundle.putInt("step", 1);
        Message msg = Message.obtain();
        msg.what = 3030;
        msg.setData(bundle);
        EventBus.getDefault().post(msg);
    }

    @Override
    public int setLayoutId() {
        return R.layout.device_container;
    }

    @Override
    public String tag() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Only mComplete is wired to this listener; the update button has its own anonymous
        // listener.
        if (v == mComplete) {   //跳转到主框架页面
            Intent intent = new Intent();
            intent.setClass(getActivity(), HomeTabActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Countdown that drives mComplete: each tick disables it and shows the whole seconds left
     * (3400 ms shows 3), and finishing re-enables it with the text 完成. Any exception from these
     * button updates is swallowed, so the timer callbacks never throw.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }// 参数依次为总时长,和计时的时间间隔

        @Override
        public void onFinish() {
            try {
                DeviceFragment.this.mComplete.setEnabled(true);
                DeviceFragment.this.mComplete.setText("完成");
            } catch (Exception e) {
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            try {
                DeviceFragment.this.mComplete.setEnabled(false);
                DeviceFragment.this.mComplete.setText(getString(R.string.toast_sms_s, millisUntilFinished / 1000));
            } catch (Exception e) {
            }
        }
    }

    protected TimeCount timeCount;

    /**
     * Requires onViewCreated to have run, since timeCount and mComplete are created there. It
     * makes mComplete visible while the countdown keeps it disabled.
     */
    public void enableCloseButton() {
        timeCount.start();
        mComplete.setVisibility(View.VISIBLE);
    }
}
