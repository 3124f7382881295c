/*
 * Manages one Bluetooth LE GATT connection end to end. It scans for a bound address, connects,
 * discovers services, enables notifications on the read characteristic, then sends a fixed
 * start-up sequence of commands. Outgoing commands are Order objects whose "0x.."-joined hex
 * strings getByteOrder turns into bytes; write sends them on the write characteristic and arms a
 * 2-second timeout keyed by the first byte. Each GATT callback turns its event into an
 * android.os.Message posted on EventBus, and this class subscribes to those same messages in
 * handle, so every step of the connection chain passes through the main thread before the next one
 * starts. Received frames cancel their matching timeout and go to filter, which routes them into
 * battery, version, sync and real-time count handling, with counts built into FzBundle records for
 * SyncManager. Ping health, battery, versions and sync state live in SharePrefUtil rather than in
 * fields.
 */
package com.dallenia.fozhu.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.protobuf.ByteString;
import com.quanetor.common.utils.ByteUtil;
import com.quanetor.common.utils.GConstants;
import com.quanetor.common.utils.SharePrefUtil;
import com.quanetor.common.utils.TimeUtil;
import com.quanetor.common.utils.ULog;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.app.BaseApplication;
import com.dallenia.fozhu.bluetooth.BluetoothGattSingleton;
import com.dallenia.fozhu.bluetooth.Constant;
import com.dallenia.fozhu.bluetooth.PeriodMacScanCallback;
import com.dallenia.fozhu.bluetooth.Statics;
import com.dallenia.fozhu.fragment.DeviceFragment;
import com.dallenia.fozhu.report.MyDeviceConnectSTManager;
import com.dallenia.fozhu.report.MyDeviceSTManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * GATT callback and command sender in one object: connectGatt is given this instance, so the
 * callbacks below run here and post Messages that onMessage picks up again.
 */
public class BleManager extends BluetoothGattCallback {
    /**
     * Preference flag read by the 3001 handler; when it is true, one vibration request is sent and
     * the flag is reset to false.
     */
    public final static String KEY_bind_be_yixia = "KEY_bind_be_yixia";
    /**
     * Written by parseHardwareInfo as a dotted string of three unsigned bytes.
     */
    public final static String KEY_BLE_OS_VERION = "key-ble-osversion";
    public final static String KEY_BLE_VERION = "key-ble-version";
    /**
     * Raw power, stored as the device byte times 100, so a byte of 38 is stored as 3800;
     * getPowerPercent maps it to a percentage.
     */
    public final static String KEY_BLE_POWER = "key-ble-power";
    /**
     * Seconds registerTimeoutHandler waits before it posts 3026 for a command that got no reply.
     */
    public static final int TIME_OUT_COMMAND = 2;
    public static final int TIME_OUT_HOMETAB_CONNECT = 10;
    /**
     * Lower and upper bounds of the stored power used by getPowerPercent; both are in the same
     * byte-times-100 units.
     */
    public final static int LOWER_POWER = 3200;
    public final static int FULL_POWER = 4000;
    public static String TAG = "BleManager";
    /**
     * Command codes kept in the same "0x.." form that ByteUtil.byte2Hexstr yields, so one constant
     * can both build an Order and be compared with a received byte.
     */
    public static final String INTO_DFU_MODE_W = "0xa1";
    public static final String RECOVER_SYSTEM_SET_W = "0xa4";
    public static final String ERASE_BAND_DATA_W_0xaa = "0xaa";
    public static final String SET_USER_BAND_NAME_W = "0xb6";
    public static final String SET_BEAD_NUM_W = "0xad";
    public static final String GET_BAND_INFO_W = "0xa3";
    public static final String GET_BAND_BAT_W_0xb0 = "0xb0";
    public static final String APP_CTR_MOTOR_SHAKE_REMIND_W = "0xaf";
    public static final String APP_KEY_W = "0xa0";
    public static final String REQ_3AXIS_DATA_W = "0x00";
    public static final String TEST_MODE_ON_OFF_W = "0x0a";
    public static final String SET_START_CIRCLE_MODE_W = "0xae";
    public static final String UPDATE_DATA_REQUEST_W_0xa7 = "0xa7";
    public static final String UPDATE_DATA_N_0xa8 = "0xa8";
    public static final String UPDATE_DATA_END_N_0xa9 = "0xa9";
    public static final String REAL_DATA_UPDATE_N_0xab = "0xab";
    /**
     * Set true by requestSync and back to false when an 0xa9 frame arrives; while it is true,
     * real-time frames are staged rather than added.
     */
    public static final String KEY_BETWEEN_THIS_TIME_ALL_BUNDLE_MUST_BE_STAGE = "KEY_BETWEEN_THIS_TIME_ALL_BUNDLE_MUST_BE_STAGE";
    /**
     * Set false when scanAndConncect starts a scan and true when the 10-second window ends without
     * a live link.
     */
    public static final String KEY_SCAN_TIME_OUT = "KEY_SCAN_TIME_OUT";
    private static BleManager sInstance;
    //如果没有收到心跳 即ping ok 直接重新扫描
    private static final String KEY_PING = "key_ble_ping";
    /**
     * Epoch millis of the last ping that requestPing let through; it is stored only when a ping is
     * actually sent.
     */
    private static final String KEY_LAST_PING_TIME = "key_last_pin_time";
    /**
     * Adapter used to start and stop the address-filtered LE scan.
     */
    BluetoothAdapter defaultAdapter;
    /**
     * Set by conncect before connecting and again by onConnectionStateChange; the state checks and
     * genFzBundle read it through getDevice.
     */
    protected BluetoothDevice device;
    private Context context;

    /**
     * Registering on EventBus here is what lets onMessage receive the Messages that the callbacks
     * of this instance post.
     */
    public BleManager() {
        mStart = System.currentTimeMillis();
        context = BaseApplication.getContext();
        defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        EventBus.getDefault().register(this);
    }

    /**
     * Only a 12-byte reply whose byte 2 is 0xa3 is parsed: bytes 4-6 and 7-9 are read unsigned and
     * joined with dots, so 01 02 0A gives "1.2.10". The last byte times 100 becomes the stored
     * power. Any other length throws, and a 12-byte frame with a different byte 2 changes nothing.
     */
    private static void parseHardwareInfo(byte[] bytes) throws Exception {
        if (bytes.length != 12) {
            throw new Exception("pare GET_BAND_INFO_W rsp fail!");
        }
        String hexstr_commend = ByteUtil.byte2Hexstr(bytes[2]);
        if (hexstr_commend.equals(GET_BAND_INFO_W)) {
            byte fireWareInt_h = bytes[4];
            byte fireWareInt_l = bytes[5];
            byte fireWareInt = bytes[6];
            String fireWare = "" + ByteUtil.signedByte2UnsignedInt(fireWareInt_h) + "." + ByteUtil.signedByte2UnsignedInt(fireWareInt_l) + "." + ByteUtil.signedByte2UnsignedInt(fireWareInt);
            ULog.d(TAG, "osVersion->" + fireWare);
            SharePrefUtil.putString(KEY_BLE_OS_VERION, fireWare);

            byte hardWareInt_h = bytes[7];
            byte hardWareInt_l = bytes[8];
            byte hardWareInt = bytes[9];
            String hardWare = "" + ByteUtil.signedByte2UnsignedInt(hardWareInt_h) + "." + ByteUtil.signedByte2UnsignedInt(hardWareInt_l) + "." + ByteUtil.signedByte2UnsignedInt(hardWareInt);

            ULog.d(TAG, "hardwareVersion->" + hardWare);
            SharePrefUtil.putString(KEY_BLE_VERION, hardWare);

            int power = (int) ByteUtil.signedByte2UnsignedInt(bytes[bytes.length - 1]) * 100;
            ULog.d(TAG, "power->" + power);
            SharePrefUtil.putInt(KEY_BLE_POWER, power);

            //电池信息变更也要触发UI刷新电池信息的变更
            Message msg = Message.obtain();
            // The 0xb0 branch of filter posts the same 3037 code, so both sources of battery data
            // reach the same listeners.
            msg.what = 3037;
            EventBus.getDefault().post(msg);
        }


    }

    /**
     * Double-checked lazy creation; the first call builds the instance, which also registers it on
     * EventBus.
     */
    public static BleManager getInstance() {
        if (sInstance == null) {
            synchronized (BleManager.class) {
                if (sInstance == null) {
                    sInstance = new BleManager();
                }
            }
        }
        return sInstance;
    }


    /**
     * Support is judged only by whether the platform returns a default adapter.
     */
    public static boolean isBluetoothSupported() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            return false;
        }
        return true;
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            return mBluetoothAdapter.isEnabled();
        }
        return false;
    }

    /**
     * Returns false without a default adapter; otherwise it returns what BluetoothAdapter.enable
     * reports.
     */
    public static boolean turnOnBluetooth() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            return mBluetoothAdapter.enable();
        }
        return false;
    }

    public static boolean turnOffBluetooth() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            return mBluetoothAdapter.disable();
        }
        return false;
    }

    /**
     * Clamps at both ends and maps linearly in between. For example, a stored power of 3600 gives
     * (3600-3200)/(800/95)+5 = 47.5+5 = 52.5, which truncates to "52". Anything at or below 3200,
     * including the default 0, gives "5".
     */
    public String getPowerPercent() {
        int power = SharePrefUtil.getInt(BleManager.KEY_BLE_POWER, 0);
        if (power <= LOWER_POWER) {
            return "5";
        } else if (power >= FULL_POWER) {
            return "100";
        } else {
            // 将 LOWER_POWER..FULL_POWER 线性映射到 5..100
            return String.valueOf((int) ((power - LOWER_POWER) / ((double) (FULL_POWER - LOWER_POWER) / 95) + 5));
        }
    }


    /**
     * 修改band名称
     */
    public boolean setFozhuName(String name) throws Exception {
        // The limit is 15 UTF-8 bytes, not 15 characters: five three-byte CJK characters (15
        // bytes) pass, six (18 bytes) throw. The payload is the hex of each byte, and the length
        // field is the byte count.
        if (TextUtils.isEmpty(name)) throw new Exception("佛珠名称不能为空");
        byte[] bson = new byte[0];
        try {
            bson = name.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        int len = bson.length;
        if (len > 15) throw new Exception("长度超过15位");
        if (!isAlive()) {
            ULog.d(TAG, "设备未连接！");
            throw new Exception("设备未连接，无法修改");
        }
        Order order = new Order();
        order.setCommand(SET_USER_BAND_NAME_W);
        order.setCommandLen(ByteUtil.int2Hexstr(len));
        StringBuilder sb = new StringBuilder();
        for (byte single : bson) {
            sb.append(ByteUtil.byte2Hexstr(single));
        }
        order.setCommandData(sb.toString());
        order.setGroup(OrderSet.GROUP_PRODUCT);
        ULog.d(TAG, order.toString());
        write(order.getByteOrder());
        return true;
    }

    /**
     * 主动请求蓝牙连接后发送的 同步指令
     */
    public void requestSync() throws Exception {
        // The flag is stored before the write, so real-time frames that arrive before the 0xa9 end
        // frame are already staged.
        if (!isAlive()) throw new Exception("设备未连接！");
        SharePrefUtil.putBoolean(KEY_BETWEEN_THIS_TIME_ALL_BUNDLE_MUST_BE_STAGE, true);
        Order order = new Order();
        order.setCommand(UPDATE_DATA_REQUEST_W_0xa7);
        order.setCommandLen("0x01");
        order.setCommandData("0x00");
        order.setGroup(OrderSet.GROUP_PRODUCT);
        write(order.getByteOrder());
    }

    /**
     * 主动请求恢复出厂
     */
    public void requestRecovery() {
        // Unlike most of the requests, this one and requestDfu write without an isAlive check.
        Order order = new Order();
        order.setCommand(RECOVER_SYSTEM_SET_W);
        order.setCommandLen("0x01");
        order.setCommandData("0x01");
        order.setGroup(OrderSet.GROUP_PRODUCT);
        write(order.getByteOrder());
    }

    /**
     * 主动请求dfu
     */
    public void requestDfu() {
        Order order = new Order();
        order.setCommand(INTO_DFU_MODE_W);
        order.setCommandLen("0x01");
        order.setCommandData("0x01");
        order.setGroup(OrderSet.GROUP_PRODUCT);
        write(order.getByteOrder());
    }

    /**
     * 主动请求进入转轮模式
     */
    public void requestStartCircle() throws Exception {
        if (!isAlive()) throw new Exception("设备未连接！");
        Order order = new Order();
        order.setCommand(SET_START_CIRCLE_MODE_W);
        order.setCommandLen("0x01");
        order.setCommandData("0x01");
        order.setGroup(OrderSet.GROUP_PRODUCT);
        write(order.getByteOrder());
    }

    /**
     * 主动请求  打开关闭测试模式
     */
    public void requestTest(boolean toOpen) throws Exception {
        if (!isAlive()) throw new Exception("设备未连接！");
        Order order = new Order();
        order.setCommand(TEST_MODE_ON_OFF_W);
        order.setCommandLen("0x01");
        if (toOpen) {
            order.setCommandData("0x01");
        } else {
            order.setCommandData("0x02");
        }
        order.setGroup(OrderSet.GROUP_PRODUCT);
        write(order.getByteOrder());
    }

    /**
     * 主动请求  打开关闭三轴数据
     */
    public void requestSanzhou(boolean toOpen) throws Exception {
        if (!isAlive()) throw new Exception("设备未连接！");
        Order order = new Order();
        order.setCommand(REQ_3AXIS_DATA_W);
        order.setCommandLen("0x01");
        if (toOpen) {
            order.setCommandData("0x01");
        } else {
            order.setCommandData("0x02");
        }
        order.setGroup(OrderSet.GROUP_PRODUCT);
        write(order.getByteOrder());
    }

    /**
     * 请求马达震动
     */
    public void requestBean(int counts, int peoiods_on, int peroids_off) throws Exception {
        // Both periods are divided by 10 before sending, so requestBean(1, 500, 1000) sends the
        // values 1, 50 and 100 as its three data bytes.
        if (!isAlive()) throw new Exception("设备未连接！");
        Order order = new Order();
        order.setCommand(APP_CTR_MOTOR_SHAKE_REMIND_W);
        order.setCommandLen("0x03");
        order.setCommandData(ByteUtil.int2Hexstr(counts) + ByteUtil.int2Hexstr(peoiods_on / 10) + ByteUtil.int2Hexstr(peroids_off / 10));
        order.setGroup(OrderSet.GROUP_PRODUCT);
        write(order.getByteOrder());
    }

    /**
     * 主动请求断开连接
     */
    public void requestBandActiveDisconnect() throws Exception {
        if (!isAlive()) throw new Exception("设备未连接！");
        Order order = new Order();
        // Sent by disconnect one second before the GATT link itself is dropped.
        order.setCommand("0xc0");
        order.setCommandLen("0x01");
        order.setCommandData("0x00");
        order.setGroup(OrderSet.GROUP_PRODUCT);
        write(order.getByteOrder());
    }

    /**
     * 请求ping
     */
    public void requestPing() throws Exception {
        // Throttles to one ping per 2 seconds, measured across process restarts because the time
        // is in preferences. For example, a last ping at 10 000 and now at 11 500 gives 1500, so
        // the ping is skipped. A first ping sees 0 and goes through.
        long last = SharePrefUtil.getLong(KEY_LAST_PING_TIME, 0);
        long now = System.currentTimeMillis();
        long deltaTime = now - last;
        ULog.d(TAG, "after last ping：" + deltaTime + "ms");
        if (deltaTime > 2000) {//至少2s之后才能ping
            SharePrefUtil.putLong(KEY_LAST_PING_TIME, now);
            requestBandBat();
        } else {
            ULog.d(TAG, "我的哥不要这么频繁！");
        }
    }

    /**
     * 请求ping 其实是查询电池状态
     */
    public void requestBandBat() throws Exception {
        // Logs and returns instead of throwing when the link is not alive. Because isAlive
        // includes pingSuccess, once an 0xb0 timeout clears KEY_PING no further ping is sent until
        // a new connection sets it true again.
        if (!isAlive()) {
            ULog.d(TAG, "设备未连接");
            return;
        }
        Order order = new Order();
        order.setCommand(GET_BAND_BAT_W_0xb0);
        order.setCommandLen("0x01");
        order.setCommandData("0x00");
        order.setGroup(OrderSet.GROUP_PRODUCT);
        write(order.getByteOrder());
    }

    /**
     * 请求固件硬件信息
     * <p>
     * 在这其中添加电池指数
     */
    public void requestBandInfo() throws Exception {
        // The reply is parsed by parseHardwareInfo on an io thread through filter.
        if (!isAlive()) {
            ULog.d(TAG, "设备未连接");
            return;
        }
        Order order = new Order();
        order.setCommand(GET_BAND_INFO_W);
        order.setCommandLen("0x01");
        order.setCommandData("0x00");
        order.setGroup(OrderSet.GROUP_PRODUCT);
        write(order.getByteOrder());
    }

    /**
     * 注册指令超时回调
     */
    private void registerTimeoutHandler(final String commend) {
        // The delayed emission on a new thread posts 3026 with the command string under the key
        // "3026"; a reply that arrives first removes and unsubscribes it through
        // unRegisterTimeoutHandler.
        Subscription sub = Observable.just(commend)
                .delay(TIME_OUT_COMMAND, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        ULog.fAsyncDev("command:" + s + " timeout(" + TIME_OUT_COMMAND + "s" + ")", "ble.log", true);
                        Message msg = Message.obtain();
                        Bundle data = new Bundle();
                        data.putString(String.valueOf(3026), commend);
                        msg.setData(data);
                        msg.what = 3026;
                        EventBus.getDefault().post(msg);
                    }
                });
        // Keyed by command string; a second write of the same command cancels and replaces the
        // stored subscription.
        unRegisterTimeoutHandler(commend);
        mTimeoutMap.put(commend, sub);
    }

    /**
     * 根据指令解除超时回调
     */
    private void unRegisterTimeoutHandler(String commend) {
        // The key is the hex of byte 2 of the reply, which is matched against byte 0 of the
        // command that was sent.
        Subscription sub = mTimeoutMap.remove(commend);
        if (sub == null) return;
        if (!sub.isUnsubscribed()) {
            sub.unsubscribe();
        }
    }

    /**
     * 处理收到的数据
     */
    public void filter(final byte[] bytes) {
        // Frames under 3 bytes are dropped. The branches are tested in order, so a frame whose
        // byte 2 is 0xb0 is treated as a battery reply even if byte 0 matches a later branch; byte
        // 0 selects the data frames and byte 2 selects the replies.
        if (bytes == null || bytes.length < 3) return;
        String command = ByteUtil.byte2Hexstr(bytes[0]);
        Order order;

        if (ByteUtil.byte2Hexstr(bytes[2]).equals(GET_BAND_BAT_W_0xb0)) {
            SharePrefUtil.putBoolean(KEY_PING, true);
            // Storage and the 3037 post run on an io thread; power is read from byte 4, and frames
            // of 4 bytes or fewer are ignored inside.
            Observable.just(bytes)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<byte[]>() {
                        @Override
                        public void call(byte[] bytes) {
                            if (bytes.length <= 4) return;
                            int power = (int) ByteUtil.signedByte2UnsignedInt(bytes[4]) * 100;
                            ULog.d(TAG, "power->" + power);
                            SharePrefUtil.putInt(KEY_BLE_POWER, power);

                            //电池信息变更也要触发UI刷新电池信息的变更
                            Message msg = Message.obtain();
                            msg.what = 3037;
                            EventBus.getDefault().post(msg);
                        }
                    });
        } else if (command.equals(UPDATE_DATA_END_N_0xa9)) {
            // The end-of-sync frame clears the staging flag, answers with the 0xaa command and
            // then posts 3040.
            SharePrefUtil.putBoolean(KEY_BETWEEN_THIS_TIME_ALL_BUNDLE_MUST_BE_STAGE, false);

            order = new Order();
            order.setCommand(ERASE_BAND_DATA_W_0xaa);
            order.setCommandLen("0x01");
            order.setCommandData("0x00");
            order.setGroup(OrderSet.GROUP_PRODUCT);
            write(order.getByteOrder());

            Message msg = Message.obtain();
            msg.what = 3040;
            EventBus.getDefault().post(msg);

        } else if (command.equals(UPDATE_DATA_N_0xa8)) {
            // History frames are always staged, whatever the current staging state.
            Observable.just(bytes)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<byte[]>() {
                        @Override
                        public void call(byte[] bytes) {
                            ModelProto.FzBundle.Builder fzBundle_build = genFzBundle(bytes, true, false);
                            SyncManager.getInstance().stageBundle(fzBundle_build.build());
                        }
                    });

        } else if (command.equals(REAL_DATA_UPDATE_N_0xab)) {
            Observable.just(bytes)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<byte[]>() {
                        @Override
                        public void call(byte[] bytes) {
                            //同步过程中收到的实时数据也先暂存
                            boolean stage = SyncManager.getInstance().isStage() || SharePrefUtil.getBoolen(KEY_BETWEEN_THIS_TIME_ALL_BUNDLE_MUST_BE_STAGE, false);
                            ModelProto.FzBundle.Builder fzBundle_build = genFzBundle(bytes, stage, true);
                            if (stage) {
                                SyncManager.getInstance().stageBundle(fzBundle_build.build());
                            } else {
                                SyncManager.getInstance().addBundle(fzBundle_build.build());
                            }

                        }
                    });
        } else if (ByteUtil.byte2Hexstr(bytes[2]).equals(GET_BAND_INFO_W)) {
            Observable.just(bytes)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<byte[]>() {
                        @Override
                        public void call(byte[] bytes) {
                            // 解析硬件信息  主要是版本信息
                            try {
                                parseHardwareInfo(bytes);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

        } else if (ByteUtil.byte2Hexstr(bytes[2]).equals(INTO_DFU_MODE_W)) {
            // A byte 4 of 1 posts 3028 and a 2 posts 3029; a short frame or any other value still
            // posts the Message, with what left at 0.
            Message msg = Message.obtain();
            if (bytes.length <= 4) {
                // 长度不足，不做处理
            } else if (bytes[4] == 0x01) {
                msg.what = 3028;
            } else if (bytes[4] == 0x02) {
                msg.what = 3029;
            }
            EventBus.getDefault().post(msg);
        }
    }

    /**
     * 构造FzBundle
     */
    @NonNull
    private ModelProto.FzBundle.Builder genFzBundle(byte[] bytes, boolean stage, boolean realTimeReport) {
        // Always fills the user id, the work id (0 when there is no current work), the device
        // address and the raw frame. The time, type, count and happy type are added only for
        // frames of at least 8 bytes. getDevice must be set, since its address is read.
        ModelProto.FzBundle.Builder fzBundle_build = ModelProto.FzBundle.newBuilder();
        fzBundle_build.setUserId(AccountManager.getInstance().getUserId());
        ModelProto.Work currentWork = AccountManager.getInstance().getCurrentWork();
        fzBundle_build.setWorkId(currentWork == null ? 0 : currentWork.getId());
        fzBundle_build.setHandAddress(getDevice().getAddress());
        fzBundle_build.setOriginBytes(ByteString.copyFrom(bytes));
        if (bytes.length >= 8) {
            if (!realTimeReport) {// 历史
                byte d2 = bytes[2];
                byte d3 = bytes[3];
                byte d4 = bytes[4];
                byte d5 = bytes[5];

                // History frames carry big-endian epoch seconds in bytes 2-5; for example the hex
                // "0000003C" parses to 60 seconds and is stored as 60000 ms. Real-time frames use
                // the phone's clock instead.
                String timeStampHexTmp = ByteUtil.byte2HexAppend2(d2) +
                        ByteUtil.byte2HexAppend2(d3) +
                        ByteUtil.byte2HexAppend2(d4) +
                        ByteUtil.byte2HexAppend2(d5);
                long timeStampLong = Long.parseLong(timeStampHexTmp, 16);
                fzBundle_build.setTimestamp(timeStampLong * 1000);
                ULog.d(TAG, "realTimeReport:" + realTimeReport + ",timeStampHex:" + timeStampHexTmp + ",len:" + timeStampHexTmp.length());
            } else {//实时
                long nowT = System.currentTimeMillis();
                fzBundle_build.setTimestamp(nowT);
                ULog.d(TAG, "realTimeReport:" + realTimeReport + ",timeStampHex:" + nowT);
            }


            // The top three bits of byte 6 hold the type. The shift works on the unsigned byte, so
            // 0x21 gives 1 and 0xE1 gives 7.
            int type = (bytes[6] & 0xFF) >> 5;
            // Type and count both come from byte 6, so the same byte feeds two fields.
            fzBundle_build.setType(type);

            // The count is 13 bits: the low 5 bits of byte 6 above byte 7. Example: 0x21 0x05
            // gives (1 << 8) + 5 = 261. Byte 7 is added unsigned, so 0x01 0xFF gives 256 + 255 =
            // 511.
            int temp_6 = 0x1F & bytes[6];
            int temp_7 = 0xFF & bytes[7];
            fzBundle_build.setCount((temp_6 << 8) + temp_7);
            // Happy type is 0 when the user setting isGft is true and 1 otherwise.
            fzBundle_build.setHappyType(SplashManager.getsInstance().getUserSettingJSONO().isGft() ? 0 : 1);
        }


        // Staged bundles skip the target check; only bundles added directly can trigger 3035.
        if (!stage && currentWork != null) {
            //达到当日目标时通知
            int everydayTarget = currentWork.getEverydayTarget();
            int currentCnt = currentWork.getCnt();
            int append = SyncManager.getCnt(0, fzBundle_build.build());
            ULog.d(TAG, "everydayTarget:" + everydayTarget + ";currentCnt:" + currentCnt + ";will append:" + append);
            // Fires only for the bundle that crosses the target: with a target of 108, a count of
            // 100 and 10 appended, 110 >= 108 and 100 < 108, so 3035 is posted. Once the count
            // reaches 110, later bundles fail the second test.
            if (append + currentCnt >= everydayTarget && currentCnt < everydayTarget) {
                Message msgU = Message.obtain();
                Bundle data = new Bundle();
                msgU.setData(data);
                msgU.what = 3035;
                EventBus.getDefault().post(msgU);
            }
        }
        return fzBundle_build;
    }

    /**
     * 判断是否在连接过程中
     */
    public boolean isConnecting() {
        // The state comes from the GATT profile state of the stored device, as returned by
        // getConnectionState.
        BluetoothDevice device = getDevice();
        if (device == null) return false;
        int connectionState = getConnectionState(getDevice());
        return connectionState == BluetoothProfile.STATE_CONNECTING;
    }

    /**
     * 已连接 并不意味着可通信
     */
    public boolean isConnected() {
        // Only the link state is checked; whether the device answers is judged by pingSuccess.
        BluetoothDevice device = getDevice();
        if (device == null) return false;
        int connectionState = getConnectionState(getDevice());
        return connectionState == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * 判断是否可通信
     */
    public boolean isAlive() {
        // Both the persisted ping flag and the live GATT state must agree; most requests throw or
        // return when this is false.
        return pingSuccess() && isConnected();
    }

    /**
     * 是否ping成功
     */
    public boolean pingSuccess() {
        // Defaults to true, so a missing preference counts as a successful ping until a 0xb0
        // timeout writes false.
        return SharePrefUtil.getBoolen(KEY_PING, true);
    }

    /**
     * Runs on the main thread with priority 100, so handle runs before lower-priority main-thread
     * subscribers, and the sleeps in the 3001 case block the main thread.
     */
    @Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
    public void onMessage(Message msg) {
        handle(msg);
    }

    /**
     * Each case continues one step of the chain that the callbacks start: 3004 after discovery,
     * 3001 after notifications are enabled, 3002 for each notification, and 3026 and 3041 for
     * timeouts and rescans.
     */
    private void handle(Message msg) {
        Bundle data = msg.getData();
        switch (msg.what) {
            case 3026:

                // Only a 0xb0 timeout marks the ping as failed and posts 3003 with state 0; every
                // timeout, whatever the command, then falls through to the 3041 rescan below.
                if (data.getString(String.valueOf(3026), "").equals(GET_BAND_BAT_W_0xb0)) {//ping 超时
                    SharePrefUtil.putBoolean(KEY_PING, false);
                    Message msg_A = Message.obtain();
                    msg_A.what = 3003;
                    Bundle data_A = new Bundle();
                    data_A.putInt(String.valueOf(3003), 0);
                    msg_A.setData(data_A);
                    EventBus.getDefault().post(msg_A);
                }
                // 指令超时后同样重新扫描
            case 3041:
                //重新扫描并连接最后绑定的设备
                List<ModelProto.HandDevice> devices = AccountManager.getInstance().getUser().getDeviceList();
                // The last device in the user's list is the one rescanned; an empty list skips the
                // scan.
                if (devices.size() > 0) {//防止未连接过模块
                    BleManager.getInstance().scanAndConncect(devices.get(devices.size() - 1).getAddress());
                }
                break;

            case 3003:
                // The value is read but not used; 3003 is handled here only so that it reaches the
                // default-free path.
                data.getInt("state", 0);
                break;

            case 3004:
                // Posted by onServicesDiscovered after the gatt has been stored in
                // BluetoothGattSingleton, which enableNotifications reads.
                enableNotifications();
                break;

            case 3001:
                //通知开启后依次下发初始化指令
                ULog.fAsyncDev("begin auto send：", "工厂测试.log", true);
                Order order;

                order = new Order();
                order.setCommand(APP_KEY_W);
                // The length is 9 but no data is set: getByteOrder appends the bytes itself when
                // the order starts with 0xa0.
                order.setCommandLen("0x09");
                order.setGroup(OrderSet.GROUP_PRODUCT);
                Order order_8 = new Order();
                order_8.setCommand("0xac");
                // The 5 bytes are four bytes of epoch seconds plus one time-zone byte, which
                // getByteOrder appends at send time.
                order_8.setCommandLen("0x05");
                order_8.setGroup(OrderSet.GROUP_PRODUCT);
                try {
                    // requestBean writes at once, so the vibration goes out before the 0xa0 order;
                    // when the link is not alive it throws, the exception is caught here and the
                    // flag stays set.
                    if (SharePrefUtil.getBoolen(KEY_bind_be_yixia, false)) {//刚配对成功
                        BleManager.getInstance().requestBean(1, 500, 1000);
                        SharePrefUtil.putBoolean(KEY_bind_be_yixia, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Order order_3 = new Order();
                order_3.setCommand(BleManager.GET_BAND_INFO_W);
                order_3.setCommandLen("0x01");
                order_3.setCommandData("0x00");
                order_3.setGroup(OrderSet.GROUP_PRODUCT);

                Order order_4 = new Order();
                order_4.setCommand(SET_BEAD_NUM_W);
                order_4.setCommandLen("0x01");
                ModelProto.HandDevice curDevice = AccountManager.getInstance().getCurrentDevice();
                // Falls back to "0x0c" when there is no current device and caps larger numbers at
                // 108, so 120 becomes 108.
                String beadnumStr = "0x0c";
                if (curDevice != null) {
                    int bead = curDevice.getNumber();
                    beadnumStr = ByteUtil.byte2Hexstr((byte) (bead > 108 ? 108 : bead));
                }
                order_4.setCommandData(beadnumStr);
                order_4.setGroup(OrderSet.GROUP_PRODUCT);


                // Every write reuses the one write characteristic and calls writeCharacteristic
                // without waiting for onCharacteristicWrite, so the 20 ms sleeps space the writes
                // apart.
                write(order.getByteOrder());

                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                write(order_8.getByteOrder());

                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                write(order_3.getByteOrder());


                try {
                    Thread.sleep(20);
                    // If requestSync throws because the link is not alive, the exception is caught
                    // and the remaining writes still run.
                    requestSync();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                write(order_4.getByteOrder());


                try {
                    Thread.sleep(20);
                    requestStartCircle();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 3002:
                if (data != null) {
                    // The frame comes from onCharacteristicChanged under the key "3002"; the
                    // timeout for its command is cancelled before the frame is parsed.
                    byte[] bytes_rec = data.getByteArray(String.valueOf(3002));
                    if (bytes_rec == null || bytes_rec.length < 3) return;
                    unRegisterTimeoutHandler(ByteUtil.byte2Hexstr(bytes_rec[2]));
                    filter(bytes_rec);
                }
                break;
            default:
                break;
        }
    }

    /**
     * If the stored device already has this address, the helper below either keeps the link or
     * reconnects and no scan starts. Otherwise an address-filtered scan runs for 10 seconds and
     * connects to the first match it finds.
     */
    public void scanAndConncect(final String address) {
        if (currentDeviceConnectedOrConnecting(address, getDevice())) {
            return;
        }
        //指定mac扫描
        final PeriodMacScanCallback mCallback = new PeriodMacScanCallback(address, defaultAdapter) {
            @Override
            public void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
                if (currentDeviceConnectedOrConnecting(address, device)) {
                    return;
                }
                conncect(device);
            }
        };
        // The scan is not stopped when a device is found; it runs until the 10-second timer below
        // ends it.
        defaultAdapter.startLeScan(mCallback);
        SharePrefUtil.putBoolean(KEY_SCAN_TIME_OUT, false);

        // 3032 marks the start of the scan window, and 3031 below marks a window that ended
        // without a live link.
        Message msgO = Message.obtain();
        msgO.what = 3032;
        EventBus.getDefault().post(msgO);

        Observable.just("")
                .delay(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        defaultAdapter.stopLeScan(mCallback);
                        // The timer always stops the scan, but it reports a timeout only if the
                        // link is not alive by then.
                        if (!isAlive()) {
                            ULog.d(TAG, "timeout!");
                            SharePrefUtil.putBoolean(KEY_SCAN_TIME_OUT, true);
                            Message msgX = Message.obtain();
                            Bundle data = new Bundle();
                            data.putString(String.valueOf(3031), s);
                            msgX.setData(data);
                            msgX.what = 3031;
                            EventBus.getDefault().post(msgX);
                        }
                    }
                });
    }

    /**
     * Returns true whenever the device matches the address, whether it was already connected or a
     * reconnect was just started, so callers then skip their own connect.
     */
    private boolean currentDeviceConnectedOrConnecting(String address, BluetoothDevice device) {
        if (device != null && device.getAddress().equals(address)) {
            //ping成功才是有效心跳，不同于gatt连上
            int connectionState = getConnectionState(device);
            ULog.d(TAG, "2 wtf!");
            // A ping failure forces a reconnect even when the GATT link reports connected.
            if (pingSuccess() && (isConnected() || connectionState == BluetoothProfile.STATE_CONNECTING)) {
                ULog.d(TAG, "address:" + address + " 已连接！");
            } else {
                conncect(device);
            }
            return true;
        }
        return false;
    }

    /**
     * int BluetoothProfile.STATE_CONNECTED = 2
     * int BluetoothProfile.STATE_CONNECTING = 1
     * int BluetoothProfile.STATE_DISCONNECTED = 0
     * int BluetoothProfile.STATE_DISCONNECTING = 3
     */
    private int getConnectionState(BluetoothDevice device) {
        // Both the GATT and GATT_SERVER states are queried, but only the GATT state is returned;
        // the GATT_SERVER state is just logged.
        BluetoothManager btLeManager = (BluetoothManager) BaseApplication.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        //The profile argument must be BluetoothProfile.GATT or BluetoothProfile.GATT_SERVER
        int connectionStateGATT = btLeManager.getConnectionState(device, BluetoothProfile.GATT);
        int connectionStateGATTServer = btLeManager.getConnectionState(device, BluetoothProfile.GATT_SERVER);
        ULog.d(TAG, "connectionState GATT:" + connectionStateGATT);
        ULog.d(TAG, "connectionState GATT_SERVER:" + connectionStateGATTServer);
        return connectionStateGATT;
    }

    /**
     * The device is stored on the caller's thread so that state checks see it at once, while the
     * GATT connection itself is opened on an io thread.
     */
    public void conncect(BluetoothDevice device) {
        this.setDevice(device);
        Observable.just(getDevice())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<BluetoothDevice>() {
                    @Override
                    public void call(BluetoothDevice device) {
                        try {
                            ULog.fAsyncDev("begin connect:" + device.getAddress(), "工厂测试.log", true);
                            Message msgX = Message.obtain();
                            msgX.what = 3025;
                            EventBus.getDefault().post(msgX);
                            // The previous gatt is closed before a new one is opened, so this
                            // class keeps at most one gatt open that it created.
                            if (mLastGatt != null) {
                                mLastGatt.close();
                            }
                            // autoConnect is false and this instance is the callback, so
                            // onConnectionStateChange below receives the result.
                            BluetoothGatt gatt = getDevice().connectGatt(context, false, BleManager.this);
                            mLastGatt = gatt;
                            // Reset here so that monitorConnectState reports the time from this
                            // attempt to the next state change.
                            mStart = System.currentTimeMillis();//起始开始连接
                            gatt.connect();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    /**
     * 关闭
     */
    public void disconnect() {
        // The 0xc0 request needs a live link; if it throws, the exception is caught and the
        // delayed disconnect below still runs.
        try {
            requestBandActiveDisconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The refresh call and the disconnect run one second later on the main thread, after the
        // 0xc0 command has been written.
        Observable.just("")
                .delay(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        try {
                            ULog.fAsyncDev("user disconnect", "工厂测试.log", true);
                            // 通过反射调用隐藏的refresh
                            try {
                                // refresh is looked up by reflection because BluetoothGatt does
                                // not expose it publicly; any failure there is ignored and the
                                // disconnect still runs.
                                BluetoothGatt localBluetoothGatt = BluetoothGattSingleton.getGatt();
                                // 清空原有蓝牙服务缓存
                                Method localMethod = localBluetoothGatt.getClass().getMethod("refresh");
                                if (localMethod != null) {
                                    boolean bool = ((Boolean)localMethod.invoke(localBluetoothGatt)).booleanValue();
                                }
                            }catch (Exception localException){

                            }
                            BluetoothGattSingleton.getGatt().disconnect();
                        }catch (Exception e){
                            e.printStackTrace();
                            ULog.fAsyncDev("user disconnect error:"+e.toString(), "工厂测试.log", true);
                        }
                    }
                });
    }

    /**
     * Reports the MAC, the connect cost in ms and the state to MyDeviceConnectSTManager; any
     * Throwable is logged and not rethrown.
     */
    private void monitorConnectState(String address,long connectionCast, CommProto.BleConnectState bleConnectState) {
        try {
            CommProto.StatFromMyDeviceConnect.Builder builder = CommProto.StatFromMyDeviceConnect.newBuilder();
            ModelProto.UserProfile user = AccountManager.getInstance().getUser();
            builder.setUserId(user == null ? 0 : user.getUserId());
            builder.setMac(address);
            builder.setTimestamp(System.currentTimeMillis());
            builder.setCost(connectionCast);
            builder.setStatus(bleConnectState);
            MyDeviceConnectSTManager.getInstance().reportStatInfo(builder.build());
        } catch (Throwable e) {
            ULog.e(TAG, "monitorConnectState ex.", e);
        }
    }

    /**
     * Start time of the current connect attempt, set in the constructor and again in conncect.
     */
    long mStart = 0;

    /**
     * The gatt opened by the last conncect call, kept so that the next call can close it.
     */
    private BluetoothGatt mLastGatt;

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        CommProto.BleConnectState bleConnectState = CommProto.BleConnectState.STATE_CONNECTED;
        ULog.d(TAG, "onConnectionStateChange=>status:" + status + ";" + "newState:" + newState);
        if (newState == BluetoothProfile.STATE_CONNECTED) {

            bleConnectState = CommProto.BleConnectState.STATE_CONNECTED;
            //ble连接成功 直接置为响应
            SharePrefUtil.putBoolean(KEY_PING, true);
            ULog.fAsyncDev("device connected", "工厂测试.log", true);
            ULog.fLog(TAG, this.toString(), false);
            // Service discovery continues the chain through onServicesDiscovered; the ping flag
            // was set true first, so isAlive holds as soon as the link state reads connected.
            gatt.discoverServices();
            this.setDevice(gatt.getDevice());

        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {

            bleConnectState = CommProto.BleConnectState.STATE_DISCONNECTED;
            ULog.fAsyncDev("device disconnected", "工厂测试.log", true);
            // Closes the gatt that reported the disconnect.
            gatt.close();
        }

        // Runs for every state change, so a failed attempt is also reported with its cost.
        monitorConnectState(gatt.getDevice().getAddress(), System.currentTimeMillis() - mStart, bleConnectState);
        // 3003 carries newState under the key "3003"; handle itself does nothing with it.
        Message msg_C = Message.obtain();
        msg_C.what = 3003;
        Bundle data = new Bundle();
        data.putInt(String.valueOf(3003), newState);
        msg_C.setData(data);
        EventBus.getDefault().post(msg_C);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        ULog.fAsyncDev("onServicesDiscovered", "工厂测试.log", true);
        // Stored before 3004 is posted, because enableNotifications and write both read the gatt
        // from BluetoothGattSingleton; the discovery status is not checked.
        BluetoothGattSingleton.setGatt(gatt);
        Message msgX = Message.obtain();
        msgX.what = 3004;
        EventBus.getDefault().post(msgX);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
                                     BluetoothGattCharacteristic characteristic, int status) {
        String uuid = characteristic.getUuid().toString();
        ULog.fAsyncDev("onCharacteristicRead" + uuid, "工厂测试.log", true);
        // Reads of the app's own service or characteristics are ignored here; the rest are mapped
        // to an index for the device-info characteristics or to a step for the memory-info read,
        // and then posted as 3030.
        if (!uuid.equals(Constant.mUuid_char_read.toString())
                && !uuid.equals(Constant.mUuid_char_write.toString())
                && !uuid.equals(Constant.mUuid_service.toString())) {
            boolean read_success = false;
            int index = -1;
            int step = -1;
            if (characteristic.getUuid().equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_BATTERY_LEVEL_STRING)) {
                index = 0;
                read_success = true;
            } else if (characteristic.getUuid().equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_MODEL_NUMBER_STRING)) {
                index = 1;
                read_success = true;
            } else if (characteristic.getUuid().equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_FIRMWARE_REVISION_STRING)) {
                index = 2;
                read_success = true;
            } else if (characteristic.getUuid().equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_SOFTWARE_REVISION_STRING)) {
                index = 3;
                read_success = true;
            } else if (characteristic.getUuid().equals(Statics.SPOTA_MEM_INFO_UUID)) {
                step = 5;
                read_success = true;
            }

            if (read_success) {
                Log.d(TAG, "onCharacteristicRead: " + index);
                Bundle b = new Bundle();
                if (index >= 0) {
                    b.putInt("characteristic", index);
                    // Index 0 is formatted as an unsigned byte plus "%", for example 87 becomes
                    // "87%"; indexes 1-3 post the raw value as a String.
                    if (index == 0) {
                        Log.d(TAG, "Batter level get " + characteristic.getIntValue(
                                BluetoothGattCharacteristic.FORMAT_UINT8, 0));
                        b.putString("value", Integer.toString(
                                characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0))
                                + "%");
                    } else
                        b.putString("value", new String(characteristic.getValue()));
                } else {
                    // The step case posts the value as a UINT32 read from offset 0.
                    b.putInt("step", step);
                    b.putInt("value", characteristic.getIntValue(
                            BluetoothGattCharacteristic.FORMAT_UINT32, 0));
                }
                Message msgX = Message.obtain();
                msgX.what = 3030;

                msgX.setData(b);
                EventBus.getDefault().post(msgX);
            }
        }
        super.onCharacteristicRead(gatt, characteristic, status);
    }

    /**
     * 录制所有数据
     */
    private void monitorDataRec(final String sendorRec, final byte[] bytes) {
        // Each frame sent or received is logged as hex with a millisecond timestamp and reported
        // to MyDeviceSTManager; any failure is logged and swallowed.
        ULog.d("monitorDataRec");
        String msg = ByteUtil.bytes2Hexstr(bytes);
        final String dataMsg = TimeUtil.getNowTimeMills() + " " + sendorRec + "=>" + msg;
        try {
            CommProto.StatFromMyDevice.Builder builder = CommProto.StatFromMyDevice.newBuilder();
            ModelProto.UserProfile user = AccountManager.getInstance().getUser();
            builder.setUserId(user == null ? 0 : user.getUserId());
            builder.setData(dataMsg);
            MyDeviceSTManager.getInstance().reportStatInfo(builder.build());
        } catch (Throwable e) {
            ULog.e(TAG, "monitorDataRec ex.", e);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);

        String uuid = characteristic.getUuid().toString();
        ULog.fAsyncDev("onCharacteristicChanged->" + uuid, "工厂测试.log", true);
        // Notifications from the app's own UUIDs are copied out as bytes and passed to handle as
        // 3002; every other characteristic goes through the status-code branch below.
        if (uuid.equals(Constant.mUuid_char_read.toString())
                || uuid.equals(Constant.mUuid_char_write.toString())
                || uuid.equals(Constant.mUuid_service.toString())) {
            final byte[] barry = characteristic.getValue();
            ULog.fAsyncDev("notify:" + ByteUtil.bytes2Hexstr(barry), "工厂测试.log", true);
            //采集所有数据 用于copy以便分析
            monitorDataRec("notify", barry);
            Message msgX = Message.obtain();
            msgX.what = 3002;
            Bundle data = new Bundle();
            data.putByteArray(String.valueOf(3002), barry);
            msgX.setData(data);

            EventBus.getDefault().post(msgX);
        } else {
            // The value is read as a signed big-endian BigInteger, so {0x10} gives 16, while
            // {0x85} gives -123, which fails every >= 0 test below and posts nothing.
            int index_change = new BigInteger(characteristic.getValue()).intValue();
            // "%#10x" left-pads to width 10 with spaces, for example 16 becomes "      0x10",
            // which is why each comparison trims.
            String hex = String.format("%#10x", index_change);
            Log.d("changed", hex);
            int step_temp = -1;
            int error = -1;
            int memDevValue = -1;
            if (hex.trim().equals("0x10")) {
                step_temp = 3;
            } else if (hex.trim().equals("0x2")) {
                if (DeviceFragment.getInstance().bluetoothManager.type == 1) {
                    step_temp = 5;
                } else {
                    step_temp = 8;
                }
            } else if (hex.trim().equals("0x3") || hex.trim().equals("0x1")) {
                // 原值作为memDevValue上报
                memDevValue = index_change;
            } else {
                // Any other non-negative value is posted as an error, with step and memDevValue
                // left at -1.
                error = index_change;
            }
            // All three values are always put in the Bundle; unused ones stay at -1.
            if (step_temp >= 0 || error >= 0 || memDevValue >= 0) {
                Bundle b = new Bundle();
                b.putInt("step", step_temp);
                b.putInt("error", error);
                b.putInt("memDevValue", memDevValue);
                Message msgX = Message.obtain();
                msgX.what = 3030;

                msgX.setData(b);
                EventBus.getDefault().post(msgX);
            }
        }

        super.onCharacteristicChanged(gatt, characteristic);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
                                      BluetoothGattCharacteristic characteristic, int status) {
        String uuid = characteristic.getUuid().toString();
        ULog.fAsyncDev("onCharacteristicWrite" + uuid, "工厂测试.log", true);
        // Writes to the command characteristic are only logged; timeouts, not this callback,
        // detect missing replies.
        if (uuid.equals(Constant.mUuid_char_write.toString())) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                ULog.fAsyncDev("write succeeded:" + ByteUtil.bytes2Hexstr(characteristic.getValue()), "工厂测试.log", true);
            } else {
                ULog.fAsyncDev("write failed(status): " + status, "工厂测试.log", true);
            }
        } else {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                ULog.d(TAG, "write succeeded");
                int step = -1;

                // A successful write to a Statics characteristic advances a step number that is
                // posted as 3030; a failed write is only logged.
                if (characteristic.getUuid().equals(Statics.SPOTA_GPIO_MAP_UUID)) {
                    step = 4;
                } else if (characteristic.getUuid().equals(Statics.SPOTA_PATCH_LEN_UUID)) {

                    if (DeviceFragment.getInstance().bluetoothManager.type == 1) {
                        step = 5;
                    } else {
                        step = 7;
                    }
                } else if (characteristic.getUuid().equals(Statics.SPOTA_MEM_DEV_UUID)) {
                } else if (characteristic.getUuid().equals(Statics.SPOTA_PATCH_DATA_UUID)
                        && DeviceFragment.getInstance().bluetoothManager.chunkCounter != -1) {
                    // Each completed data write triggers the next block until chunkCounter is -1,
                    // so the blocks are sent one after another through this callback.
                    DeviceFragment.getInstance().bluetoothManager.sendBlock();
                }
                if (step > 0) {
                    Bundle b = new Bundle();
                    b.putInt("step", step);

                    Message msgX = Message.obtain();
                    msgX.what = 3030;

                    msgX.setData(b);
                    EventBus.getDefault().post(msgX);
                }
            } else {
                Log.e(TAG, "write failed: " + status);
            }
        }
        super.onCharacteristicWrite(gatt, characteristic, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        ULog.fAsyncDev("onDescriptorWrite", "工厂测试.log", true);
        // A descriptor write on the status characteristic posts step 2 whatever its status.
        if (descriptor.getCharacteristic().getUuid().equals(Statics.SPOTA_SERV_STATUS_UUID)) {

            Bundle b = new Bundle();
            b.putInt("step", 2);

            Message msgX = Message.obtain();
            msgX.what = 3030;

            msgX.setData(b);
            EventBus.getDefault().post(msgX);
        } else {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                byte[] r_barry = descriptor.getValue();
                ULog.fAsyncDev("write succeeded:" + ByteUtil.bytes2Hexstr(r_barry), "工厂测试.log", true);
                // Only a descriptor whose value equals ENABLE_NOTIFICATION_VALUE posts 3001, which
                // starts the start-up command sequence in handle.
                if (Arrays.equals(r_barry, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                    ULog.fAsyncDev("ENABLE_NOTIFICATION success，notify ui!", "工厂测试.log", true);
                    Message msgX = Message.obtain();
                    msgX.what = 3001;
                    EventBus.getDefault().post(msgX);
                }
            } else {
                ULog.fAsyncDev("write failed(status): " + status, "工厂测试.log", true);
            }
        }
        super.onDescriptorWrite(gatt, descriptor, status);
    }

    /**
     * Needs a gatt already stored by onServicesDiscovered. For each read characteristic in the
     * app's service it enables local notifications and then writes the descriptor, whose result
     * arrives in onDescriptorWrite.
     */
    public void enableNotifications() {
        ULog.fAsyncDev("enableNotifications", "工厂测试.log", true);
        for (BluetoothGattService gattService : BluetoothGattSingleton.getGatt().getServices()) {
            if (gattService.getUuid().equals(Constant.mUuid_service)) {
                ULog.fAsyncDev("found service：" + gattService.getUuid().toString(), "工厂测试.log", true);
                for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
                    if (characteristic.getUuid().equals(Constant.mUuid_char_read)) {
                        ULog.fAsyncDev("found read characteristic：" + characteristic.getUuid().toString(), "工厂测试.log", true);
                        BluetoothGattSingleton.getGatt().setCharacteristicNotification(characteristic, true);
                        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(Constant.QUANETOR_DESCRIPTOR_UUID);
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        ULog.fAsyncDev("writeDescriptor：ENABLE_NOTIFICATION_VALUE", "工厂测试.log", true);
                        BluetoothGattSingleton.getGatt().writeDescriptor(descriptor);
                    }
                }
            }
        }
    }

    /**
     * 下发指令
     */
    public void write(byte[] bytes) {
        // The frame is reported before it is sent. A gatt must be stored and the service must
        // expose the write characteristic, since neither lookup is null-checked here.
        monitorDataRec("write", bytes);
        BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(Constant.mUuid_service).getCharacteristic(Constant.mUuid_char_write);

        characteristic.setValue(bytes);
        ULog.fAsyncDev("write:" + ByteUtil.bytes2Hexstr(bytes), "工厂测试.log", true);
        BluetoothGattSingleton.getGatt().writeCharacteristic(characteristic);
        //注册回调 超时时 自动触发写回调
        registerTimeoutHandler(ByteUtil.byte2Hexstr(bytes[0]));
    }

    /**
     * Maps a "0x.." command string to its pending timeout; entries are replaced per command and
     * removed when the reply arrives.
     */
    Map<String, Subscription> mTimeoutMap = new HashMap<>();

    /**
     * Holds Orders grouped by title; TITLE lists the two groups in display order.
     */
    public static class OrderSet {
        public static String GROUP_TEST = "测试指令";
        public static String GROUP_PRODUCT = "产品指令";
        public static String[] TITLE = {GROUP_TEST, GROUP_PRODUCT};
        List<Order> orders = new ArrayList<>();

        public List<Order> getOrders() {
            return orders;
        }

        public void setOrders(List<Order> orders) {
            this.orders = orders;
        }

        /**
         * 根据分组标题过滤写指令
         */
        public List<Order> filterOrdersByTitle(String title) {
            // Keeps only orders of type "w" in the given group, and drops duplicates using
            // Order.equals, that is, by the built order string.
            List<Order> orderes_ = new ArrayList<>();
            for (Order o : this.getOrders()) {
                if (o.getCommandType().equals("w") && o.getGroup().equals(title)) {
                    if (!orderes_.contains(o)) {
                        orderes_.add(o);
                    }
                }
            }
            return orderes_;
        }

        public List<Order> getOrderByCommand(String... commends) {
            return null;
        }

    }

    /**
     * A command built from the code, length and data strings, each in "0x.." form; group defaults
     * to the test group until setGroup is called.
     */
    public static class Order {
        String group = "测试指令";
        String commandType;
        String des;
        String command = "";
        String commandLen = "";
        String commandData = "";
        /**
         * Cached by getOrder the first time it is read and then reused.
         */
        String order;

        /**
         * Two Orders are equal when their order strings match, whatever their group, type or
         * description.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Order)) return false;

            Order order1 = (Order) o;
            return getOrder().equals(order1.getOrder());
        }

        @Override
        public int hashCode() {
            return getOrder().hashCode();
        }

        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        /**
         * The string is built on the first call and then cached, so setters used afterwards do not
         * change it unless setOrder replaces it. Spaces and tabs are removed.
         */
        public String getOrder() {
            if (TextUtils.isEmpty(order)) {
                order = (this.getCommand() + this.getCommandLen() + this.getCommandData()).replaceAll(" ", "").replaceAll("\t", "");//去掉空格
            }
            return order;
        }

        public String getCommandType() {
            return commandType;
        }

        public void setCommandType(String commandType) {
            this.commandType = commandType;
        }

        public String getDes() {
            return des.replaceAll(" ", "");
        }

        public void setDes(String des) {
            this.des = des;
        }

        public String getCommand() {
            return command.replaceAll(" ", "");
        }

        public void setCommand(String command) {
            this.command = command;
        }

        public String getCommandLen() {
            return commandLen.replaceAll(" ", "");
        }

        public void setCommandLen(String commandLen) {
            this.commandLen = commandLen;
        }


        public String getCommandData() {
            return commandData.replaceAll(" ", "");
        }

        public void setCommandData(String commandData) {
            this.commandData = commandData;
        }

        /**
         * 规定的转化方式 字符串转化成16进制字节
         * 校时指令在发送时追加当前时间戳和时区
         */
        public byte[] getByteOrder() {
            // Time and zone bytes are computed here at each send rather than when the Order is
            // built, so a resent 0xac order carries the current time.
            String orderStr = this.getOrder();

            /**
             * 验证指令追加密钥
             */
            if (orderStr.toLowerCase().startsWith("0xa0")) {
                // An order starting with 0xa0 gets the hex of each byte of a fixed string
                // appended, which is why the start-up 0xa0 order has no data of its own.
                String secret = "homebandA";
                byte[] bson = secret.getBytes();
                for (byte b : bson) {
                    orderStr += (ByteUtil.byte2Hexstr(b));
                }
            }
            /*
            *  在发送时去取时间戳和时区，不然在反复发送的时候就会一直是第一次的发送时间
            * */
            if (orderStr.toLowerCase().startsWith("0xac")) {
                // The hex of the epoch seconds is cut into four two-digit parts; for example
                // "abcdef12" becomes 0xAB 0xCD 0xEF 0x12, most significant byte first.
                String utcHexStr = Long.toHexString(System.currentTimeMillis() / 1000);
                String hex_1 = utcHexStr.substring(0, 2);
                String hex_2 = utcHexStr.substring(2, 4);
                String hex_3 = utcHexStr.substring(4, 6);
                String hex_4 = utcHexStr.substring(6, 8);


                Calendar myCalendar = Calendar.getInstance();
                TimeZone myTimeZone = myCalendar.getTimeZone();

                // Only the raw offset is used, so daylight saving is not added.
                long rawOffsetMills = myTimeZone.getRawOffset();
                long rawOffsetSecond = rawOffsetMills / 1000;
                long rawOffsetHouer = rawOffsetSecond / 60 / 60;//为0时表示与UTC时间相吻合，大于0表示时区在UTC的东边，小于0则反之
                // Whole hours, truncated toward zero: +8 h becomes 0x08, -5 h becomes 0xFB as a
                // two's-complement byte, and +5:30 becomes 5.
                byte b_time_zone = (byte) rawOffsetHouer;
                String b_time_zone_str = ByteUtil.byte2Hexstr(b_time_zone);
                orderStr += ("0x" + hex_1.toUpperCase()) +
                        ("0x" + hex_2.toUpperCase()) +
                        ("0x" + hex_3.toUpperCase()) +
                        ("0x" + hex_4.toUpperCase()) +
                        b_time_zone_str;
            }


            ULog.fAsyncDev("order is:" + orderStr, "ble.log", true);

            // Splitting on "0x" leaves an empty first item, which is skipped; for example
            // "0xa70x010x00" gives the items a7, 01 and 00, that is the bytes A7 01 00.
            String[] items = orderStr.split("0x");
            // Fixed buffer of 20 bytes, so an order must hold at most 20 bytes.
            byte[] temp = new byte[20];
            int index = 0;
            for (int i = 0; i < items.length; i++) {
                // 元素转成十六进制
                String item = items[i];
                if (item != null && item.length() > 0) {
                    byte b = (byte) Integer.parseInt(item, 16);
                    temp[index++] = b;
                }
            }

            // Trims the buffer to the number of bytes actually parsed.
            byte[] finalBytes = new byte[index];
            for (int i = 0; i < index; i++) {
                finalBytes[i] = temp[i];
            }
            return finalBytes;
        }
    }

}
