/*
 * Base for Bluetooth managers that hold a Context and a target BluetoothDevice, with subclasses
 * handling each Intent in processStep. disconnect() works on the shared connection in
 * BluetoothGattSingleton, not on device.
 */
package com.dallenia.fozhu.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;

import com.quanetor.common.utils.ULog;

import java.lang.reflect.Method;

public abstract class Manager {
    Context context;
    protected  BluetoothDevice device;

    public Manager(Context context) {
        this.context = context;
    }
    public abstract void processStep(Intent step);


    public BluetoothDevice getDevice() {
        return device;
    }
    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public void disconnect() {
        try {
            ULog.fAsyncDev("user disconnect", "工厂测试.log",true);

            // Clear the GATT cache through the hidden refresh() method
            try {
                BluetoothGatt localBluetoothGatt = BluetoothGattSingleton.getGatt();
                // refresh is not public API, so it is looked up by reflection. Its Boolean result
                // is unboxed and discarded, and any failure here, including a null gatt, is
                // ignored.
                Method   localMethod = localBluetoothGatt.getClass().getMethod("refresh", new Class[0]);
                if (localMethod != null) {
                    ((Boolean) localMethod.invoke(localBluetoothGatt, new Object[0])).booleanValue();
                }
            } catch (Exception localException) {
            }

            // With no stored gatt these calls throw NullPointerException, which the outer catch
            // prints and writes to the log file.
            BluetoothGattSingleton.getGatt().disconnect();
            BluetoothGattSingleton.getGatt().close();
        } catch (Exception e) {
            e.printStackTrace();
            ULog.fAsyncDev("user disconnect error:" + e.toString(), "工厂测试.log",true);
        }
    }


}
