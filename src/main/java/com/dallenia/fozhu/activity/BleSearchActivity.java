/*
 * Scans for Bluetooth LE devices for a fixed time, then opens either a single-device screen or a
 * list of devices sorted by signal strength. onResume starts two frame animations and calls
 * initialize, which either asks the system to turn Bluetooth on or starts the scan right away.
 * mLeScanCallback builds a BlEHelper for each result and, on the UI thread, records devices
 * advertising a UUID whose text starts with "0000fef5" once per address. A handler runnable posted
 * for mDelayMillis stops the scan and calls judge, which picks the next screen. mReceiver appends
 * classic discovery results to BlEHelperList as well.
 */
package com.dallenia.fozhu.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quanetor.common.utils.Global;
import com.quanetor.common.utils.Tools;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.FAImageView;
import com.vise.baseble.a.a_2;
import com.vise.baseble.model.adrecord.AdRecord;
import com.vise.baseble.model.adrecord.AdRecordStore;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.activity.BleDeviceActivity.BlEHelper;
import com.dallenia.fozhu.bluetooth.Uuid;
import com.dallenia.fozhu.impl.utils.JumpUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BleSearchActivity extends TitleBarActivity implements android.view.View.OnClickListener{

    @BindView(R.id.btn_searching)
    TextView mSearching;

    @BindView(R.id.btn_jump)
    TextView mJump;

    @BindView(R.id.faimageview1)
    FAImageView mMoon;
    @BindView(R.id.faimageview2)
    FAImageView mMoon2;

    Set<BlEHelper> mBondedDevices = null;
    /**
     * Keys have the form "rssi=address", for example "-60=<address>"; judge parses the part before
     * SPLIT to order devices by signal strength.
     */
    Map<String,BlEHelper> mSortMap = new HashMap<String,BlEHelper>();
    private boolean isScanning = false;
    private static final String TAG = "BleSearchActivity";
    private static final String SPLIT = "=";
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Keyed by device address so a device enters the result collections once per scan; it is
     * rebuilt in initialize and cleared in startDeviceScan.
     */
    private HashMap<String,BlEHelper> scannedDevices ;//扫描到的设备集合
    private BluetoothAdapter mBluetoothAdapter;
    private Handler handler;
    private int mDelayMillis = 10000;//扫描超时时间(毫秒)
    /**
     * judge counts this list; it is filled by both the LE callback and mReceiver and cleared at
     * every scan start.
     */
    private ArrayList<BlEHelper> BlEHelperList;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_searchble;
    }

    @Override
    protected void initView() {
        super.initView();
        showTitleBar(true);
        setupTitle(true, "寻找设备中");
        mSearching.setOnClickListener(this);
        mJump.setOnClickListener(this);

        // Both images cycle the same four frames every 500 ms in a loop; the animations start in
        // onResume.
        mMoon.setInterval(500);
        mMoon.setLoop(true);
        mMoon.addImageFrame(R.drawable.ic_ble_1);
        mMoon.addImageFrame(R.drawable.ic_ble_2);
        mMoon.addImageFrame(R.drawable.ic_ble_3);
        mMoon.addImageFrame(R.drawable.ic_ble_4);

        mMoon2.setInterval(500);
        mMoon2.setLoop(true);
        mMoon2.addImageFrame(R.drawable.ic_ble_1);
        mMoon2.addImageFrame(R.drawable.ic_ble_2);
        mMoon2.addImageFrame(R.drawable.ic_ble_3);
        mMoon2.addImageFrame(R.drawable.ic_ble_4);
    }

    @OnClick(R.id.to_buyfozhu)
    void onclick(View v){
        JumpUtil.jumpCommonBrowser(this, Global.getBuyFozhuLink());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMoon.startAnimation();
        mMoon2.startAnimation();
        // Runs on every resume, including the return from the enable-Bluetooth dialog, so the
        // collections and handler are rebuilt and a scan starts once Bluetooth is on.
        initialize();
    }

    @Override
    public void onClick(View view) {
        // Tapping the search button restarts the scan, dropping devices found so far and resetting
        // the timeout.
        if (view == mSearching) {
            startDeviceScan();
        } else if (view == mJump) {
            //跳转到主页
            if (Tools.activityhelper.contains(WorkActivity.class)) {
                finish();
            }else{
                Intent intent = new Intent();
                intent.setClass(this, HomeTabActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // If any step throws, the rest are skipped but super.onDestroy still runs. This covers
        // unregisterReceiver when no scan registered mReceiver, or a null adapter when initialize
        // closed the screen early.
        try{
            stopScan();//停止蓝牙扫描
            mBluetoothAdapter.cancelDiscovery();
            unregisterReceiver(mReceiver);//注销扫描广播
            handler.removeCallbacksAndMessages(null);
        }catch (Exception e){}
        super.onDestroy();
    }

    private void initialize() {
        //初始化扫描需要的各种参数
        scannedDevices = new HashMap<>();
        BlEHelperList = new ArrayList<>();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter means the device has no Bluetooth, so the screen closes before a handler
        // is created.
        if (mBluetoothAdapter == null) {
            ULog.e(TAG,"Bluetooth not supported. Bluetooth is not supported on this device");
            finish();
            return;
        }
        // Drops a timeout pending from an earlier resume so it cannot fire against the fresh
        // collections.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler();

        // With Bluetooth off, no scan starts here. A cancel closes the screen in onActivityResult,
        // and otherwise the following onResume calls initialize again and scans.
        if(!mBluetoothAdapter.isEnabled()){
            // 弹出系统的设置开启对话框
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent,REQUEST_ENABLE_BT);
        }else{
            //直接开始扫码蓝牙设备
            startDeviceScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_ENABLE_BT){
            ULog.d(TAG,"resultCode:"+resultCode);
            // RESULT_OK is -1 on Android, which explains the logged value. Nothing happens here on
            // success; the scan starts from the next onResume.
            if (resultCode == RESULT_OK) {//这里会返回-1 为什么呢
            } else if (resultCode == RESULT_CANCELED) {//这里表示取消
                //退出该界面
                this.finish();
            }
        }
    }

    private void startDeviceScan() {//开始扫描
        // The flag lets stopScan call stopLeScan only once per scan.
        isScanning = true;
        BlEHelperList.clear();
        mSortMap.clear();
        scannedDevices.clear();
        mBluetoothAdapter.startLeScan(mLeScanCallback);
        // Cancels an earlier timeout so only the latest scan posts a result; a restart mid-scan
        // waits a full mDelayMillis again.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopDeviceScanAndPostResult();//到时间后停止扫描
            }
        }, mDelayMillis);
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);//过滤找到每个设备时传递的动作
        registerReceiver(mReceiver, filter);//注册监听当找到一个新的设备(触发BluetoothDevice.ACTION_FOUND)
    }

    private void stopDeviceScanAndPostResult() {//扫描时间到后停止扫描
        // The scan is stopped before judge so the LE callback is detached before the results are
        // read.
        stopScan();//停止扫描
        judge();//显示扫描到的结果
    }

    private void stopScan() {
        if (isScanning) {
            isScanning = false;
            ULog.d(TAG, "Stop scanning");
            mBluetoothAdapter.stopLeScan(mLeScanCallback);//停止扫描
        }
    }

    /**
     * With exactly one device, BleDeviceActivity opens with it under "KEY_DEVICE". With zero or
     * several, BleDeviceListActivity gets mSortMap's helpers in descending RSSI under
     * "KEY_DEVICES". The count comes from BlEHelperList, which can include receiver-found devices
     * that are not in mSortMap.
     */
    private void judge(){
        int size=BlEHelperList.size();
        Intent intent = new Intent();
        if(size == 1){//如果扫描到一个，直接进入该设备
            intent.setClass(this, BleDeviceActivity.class);
            intent.putExtra("KEY_DEVICE", BlEHelperList.get(0));
        }else {//进入列表显示
            //通过这种方式获取按照rssi信号强度排序过的设备
            ArrayList<BlEHelper> mLt = new ArrayList<>();
            // Arrays.asList returns a fixed-size list backed by a fresh array, which
            // Collections.sort can reorder in place.
            List<Object> list = Arrays.asList(mSortMap.keySet().toArray());
            Collections.sort(list, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    int a = 0;
                    int b = 0;
                    try {
                        // Takes the RSSI before '=', so "-48=<address>" gives -48. If parsing
                        // fails, that value and any not yet parsed stay 0.
                        a = Integer.parseInt(o1.toString().split(SPLIT)[0]);
                        b = Integer.parseInt(o2.toString().split(SPLIT)[0]);
                    } catch (Exception e) {

                    }
                    // Higher RSSI sorts first: comparing -48 with -70 returns -1, so the -48
                    // device comes before -70.
                    if (a == b) return 0;
                    if (a > b) return -1;
                    return 1;
                }
            });

            //得到按照排后的链表
            for (Object o : list) {
                mLt.add(mSortMap.get(o));
            }

            intent.setClass(this, BleDeviceListActivity.class);
            intent.putExtra("KEY_DEVICES", mLt);
        }
        startActivity(intent);
    }

    /*启动扫描蓝牙设备后，扫描结果会返回到onLeScan代码中*/
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                    // Used only for the debug log below.
                    final String result = device.toString() + "\r\n" + rssi + "\r\n" + Arrays.toString(scanRecord);
                    final SparseArray<AdRecord> records = a_2.a(scanRecord);
                    final AdRecordStore adRecordStore = new AdRecordStore(records);
                    Collection<AdRecord> adRecordList = adRecordStore.a();
                    String name = "";
                    // When several records have c() equal to 0xff, the last one sets the name.
                    if (adRecordList.size() > 0) {
                        for (AdRecord adRecord : adRecordList) {
                            if (adRecord.c() == 0xff) {
                                name = a_2.a(adRecord);
                                ULog.d(TAG, name);
                            }
                        }
                    }
                    // An empty name falls back to device.getName(), which may be null.
                    name = TextUtils.isEmpty(name) ? device.getName() : name;

                    final BlEHelper blEHelper = new BlEHelper();
                    blEHelper.setBluetoothDevice(device);
                    blEHelper.setName(name);
                    ULog.d(TAG, result);

                    // The bookkeeping runs on the UI thread, where startDeviceScan and judge also
                    // touch these collections.
                    BleSearchActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (UUID uuid : Uuid.parseFromAdvertisementData(scanRecord)) {
                                // The length check keeps substring(0, 8) from throwing.
                                if (uuid != null && (!TextUtils.isEmpty(uuid.toString())) && uuid.toString().length() >= 8) {
                                    if (uuid.toString().substring(0, 8).equals("0000fef5")) {
                                        // The first sighting of an address wins, so its mSortMap
                                        // key keeps that first RSSI. A record listing the matching
                                        // UUID twice still adds the device once.
                                        if (!scannedDevices.containsKey(device.getAddress())) {
                                            scannedDevices.put(device.getAddress(), blEHelper);
                                            mSortMap.put(rssi + SPLIT + device.getAddress(), blEHelper);
                                            BlEHelperList.add(blEHelper);
                                        }
                                    }
                                }
                            }
                        }
                    });
                }

            };


    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent){
            String action = intent.getAction();//获得该事件的动作
            if(BluetoothDevice.ACTION_FOUND.equals(action)) //如果动作是找到一个设备，则
            {
                try {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);//获得该设备
                    BlEHelper blEHelper = new BlEHelper();
                    blEHelper.setBluetoothDevice(device);
                    // These helpers use the plain device name and skip scannedDevices and
                    // mSortMap, so they raise judge's count without appearing in the sorted list.
                    blEHelper.setName(device.getName());
                    ULog.i(TAG, "action:" + action);
                    ULog.i(TAG, "device:" + blEHelper.toString());
                    BlEHelperList.add(blEHelper);//添加到设备列表
                }catch (Exception e){

                }

            }
        }
    };


}
