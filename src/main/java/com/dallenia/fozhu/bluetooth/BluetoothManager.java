package com.dallenia.fozhu.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.quanetor.common.utils.ULog;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Manager with the state of a firmware upload over the SUOTA service (Statics): the image, where
 * the upload stands, and the GATT writes of the protocol. The steps themselves (processStep) are
 * the subclass's.
 * <p>
 * The GATT answers arrive through BleManager, which posts them as event 3030 (DeviceFragment hands
 * them to processStep) or, for each written chunk, calls sendBlock directly while chunkCounter is
 * not -1.
 */
public abstract class BluetoothManager extends Manager {

    static final String TAG = "BluetoothManager";

    /** SPOTA_MEM_DEV command: the whole image has been sent, check it. */
    public static final int END_SIGNAL = 0xfe000000;
    /** SPOTA_MEM_DEV command: start the new image. */
    public static final int REBOOT_SIGNAL = 0xfd000000;

    /** Standard characteristics queued for reading (one read at a time). */
    public Queue<BluetoothGattCharacteristic> characteristicsQueue = new LinkedList<>();

    /** 1 = SUOTA (whole image, blocks of 240 bytes). */
    public int type;

    /** Index of the last chunk written of the current block; -1 when no block is being sent. */
    public int chunkCounter = -1;

    protected String fileName;
    protected File file;

    /** Index of the block being sent. */
    protected int blockCounter = 0;
    protected boolean lastBlockSent = false;
    protected boolean endSignalSent = false;

    public BluetoothManager(Context context) {
        super(context);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    /**
     * Starts the read of the next queued characteristic; its value comes back as event 3030.
     */
    public void readNextCharacteristic() {
        BluetoothGattCharacteristic characteristic = characteristicsQueue.poll();
        if (characteristic != null) {
            BluetoothGattSingleton.getGatt().readCharacteristic(characteristic);
        }
    }

    /**
     * Writes the next chunk of the current block. After the block's last chunk chunkCounter is -1
     * again and the device answers with a status notification once it has stored the block.
     */
    public synchronized void sendBlock() {
        if (lastBlockSent || file == null) {
            return;
        }
        byte[][] block = file.getBlock(blockCounter);
        int i = ++chunkCounter;
        if (i == block.length - 1) {
            chunkCounter = -1;
            if (blockCounter == file.getNumberOfBlocks() - 1) {
                lastBlockSent = true;
            } else {
                blockCounter++;
            }
        }
        onProgress(100 * (blockCounter + (lastBlockSent ? 1 : 0)) / file.getNumberOfBlocks());
        BluetoothGattCharacteristic characteristic = getSpotaCharacteristic(Statics.SPOTA_PATCH_DATA_UUID);
        characteristic.setValue(block[i]);
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        BluetoothGattSingleton.getGatt().writeCharacteristic(characteristic);
    }

    /**
     * Percent of the image sent; called on the thread that sends.
     */
    protected void onProgress(int percent) {
    }

    /**
     * Turns on the status notifications of the device; the descriptor write comes back as step 2.
     */
    protected void enableNotifications() {
        BluetoothGattCharacteristic characteristic = getSpotaCharacteristic(Statics.SPOTA_SERV_STATUS_UUID);
        BluetoothGatt gatt = BluetoothGattSingleton.getGatt();
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(Statics.SPOTA_DESCRIPTOR_UUID);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }

    protected void writeMemDev(int value) {
        writeUint32(Statics.SPOTA_MEM_DEV_UUID, value);
    }

    protected void writeGpioMap(int value) {
        writeUint32(Statics.SPOTA_GPIO_MAP_UUID, value);
    }

    /**
     * Announces the size of the next block (uint16, little endian).
     */
    protected void setPatchLength(int length) {
        ULog.d(TAG, "patch length " + length);
        BluetoothGattCharacteristic characteristic = getSpotaCharacteristic(Statics.SPOTA_PATCH_LEN_UUID);
        characteristic.setValue(new byte[]{(byte) length, (byte) (length >> 8)});
        BluetoothGattSingleton.getGatt().writeCharacteristic(characteristic);
    }

    protected void sendEndSignal() {
        endSignalSent = true;
        writeMemDev(END_SIGNAL);
    }

    protected void sendRebootSignal() {
        writeMemDev(REBOOT_SIGNAL);
    }

    private void writeUint32(java.util.UUID uuid, int value) {
        BluetoothGattCharacteristic characteristic = getSpotaCharacteristic(uuid);
        // little endian, as the device reads a uint32
        characteristic.setValue(new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)});
        BluetoothGattSingleton.getGatt().writeCharacteristic(characteristic);
    }

    private BluetoothGattCharacteristic getSpotaCharacteristic(java.util.UUID uuid) {
        BluetoothGattService service = BluetoothGattSingleton.getGatt().getService(Statics.SPOTA_SERVICE_UUID);
        return service.getCharacteristic(uuid);
    }
}
