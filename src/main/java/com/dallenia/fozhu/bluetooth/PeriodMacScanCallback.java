package com.dallenia.fozhu.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * LE scan callback that waits for one device address. The first advertisement from that address
 * stops the scan on the given adapter and is reported through onDeviceFound; every other
 * advertisement is ignored. The caller still stops the scan itself when its time is up.
 */
public abstract class PeriodMacScanCallback implements BluetoothAdapter.LeScanCallback {

    private final String mac;
    private final BluetoothAdapter adapter;
    private boolean found;

    public PeriodMacScanCallback(String mac, BluetoothAdapter adapter) {
        this.mac = mac;
        this.adapter = adapter;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device == null || mac == null || !mac.equalsIgnoreCase(device.getAddress())) {
            return;
        }
        synchronized (this) {
            if (found) {
                return;
            }
            found = true;
        }
        if (adapter != null) {
            adapter.stopLeScan(this);
        }
        onDeviceFound(device, rssi, scanRecord);
    }

    /**
     * Called once, on the scan's thread, with the device of the wanted address.
     */
    public abstract void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord);
}
