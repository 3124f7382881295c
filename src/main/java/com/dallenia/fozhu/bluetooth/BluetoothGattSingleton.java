/*
 * Holds one process-wide BluetoothGatt and one characteristic in static fields, so different
 * classes share the current connection.
 */
package com.dallenia.fozhu.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public  class BluetoothGattSingleton {

    private static BluetoothGatt gatt = null;
    private static BluetoothGattCharacteristic spotaMemInfoCharacteristic;

    public static BluetoothGatt getGatt() {
        return BluetoothGattSingleton.gatt;
    }

    public static  void setGatt(BluetoothGatt gatt) {
        // Replacing the stored gatt with a different one, or with null, closes the old connection
        // first. Passing the same instance again keeps it open.
        if(BluetoothGattSingleton.gatt != gatt && BluetoothGattSingleton.gatt != null){
            BluetoothGattSingleton.gatt.close();
        }
        BluetoothGattSingleton.gatt = gatt;
    }

    public static BluetoothGattCharacteristic getSpotaMemInfoCharacteristic() {
        return BluetoothGattSingleton.spotaMemInfoCharacteristic;
    }

    public static void setSpotaMemInfoCharacteristic(BluetoothGattCharacteristic spotaMemInfoCharacteristic) {
        BluetoothGattSingleton.spotaMemInfoCharacteristic = spotaMemInfoCharacteristic;
    }

}
