package com.dallenia.fozhu.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;

import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.CustomToast;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.fragment.DeviceFragment;

/**
 * The steps of a SUOTA firmware upload, driven by the events DeviceFragment hands to processStep
 * (extras "step", "error", "memDevValue", or "characteristic"/"value" for a read):
 * <ol>
 * <li>turn on the status notifications (SPOTA_SERV_STATUS);</li>
 * <li>the descriptor is written: choose the memory (SPOTA_MEM_DEV, SPI flash, oldest bank);</li>
 * <li>the device notifies 0x10 (image started): write the pins of the flash (SPOTA_GPIO_MAP);</li>
 * <li>the pins are written: announce the block size (SPOTA_PATCH_LEN);</li>
 * <li>the size is written, or the device notified 0x02 (block stored): send the next block chunk
 * by chunk (re-announcing the size first when the last block is shorter); after the last block
 * the end command; when the device has checked the image (0x02 again) the reboot command, and the
 * upload is done.</li>
 * </ol>
 * Any other status notification is an error code and ends the upload.
 */
public class SuotaManager extends BluetoothManager {

    public static final int TYPE = 1;

    /** SPOTA_MEM_DEV high byte: image in SPI flash. */
    private static final int MEMORY_TYPE_SPI = 0x13;
    /** SPOTA_MEM_DEV low byte: the bank holding the older image. */
    private static final int IMAGE_BANK_OLDEST = 0;
    /** SPI pins MISO P0_5, MOSI P0_6, CS P0_3, SCK P0_0, one byte each. */
    private static final int GPIO_MAP_SPI = 0x05060300;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private int step = -1;
    /** Block size last written to SPOTA_PATCH_LEN. */
    private int patchLength = -1;
    private boolean finished = false;
    private boolean hasError = false;

    public SuotaManager(Context context) {
        super(context);
        type = TYPE;
    }

    @Override
    public void processStep(Intent intent) {
        int error = intent.getIntExtra("error", -1);
        int memDevValue = intent.getIntExtra("memDevValue", -1);
        int newStep = intent.getIntExtra("step", -1);
        if (error >= 0) {
            onError(error);
            return;
        }
        if (memDevValue >= 0) {
            ULog.d(TAG, "memDevValue " + memDevValue);
            return;
        }
        if (newStep < 0) {
            // a standard characteristic was read: show it, read the next one
            if (intent.hasExtra("characteristic")) {
                DeviceFragment fragment = DeviceFragment.getInstance();
                if (fragment != null) {
                    fragment.setItemValue(intent.getIntExtra("characteristic", -1), intent.getStringExtra("value"));
                }
                readNextCharacteristic();
            }
            return;
        }
        if (finished || hasError) {
            return;
        }
        step = newStep;
        ULog.d(TAG, "step " + step);
        switch (step) {
            case 1:
                // DeviceFragment has set the file's block size (240)
                enableNotifications();
                break;
            case 2:
                writeMemDev((MEMORY_TYPE_SPI << 24) | IMAGE_BANK_OLDEST);
                break;
            case 3:
                writeGpioMap(GPIO_MAP_SPI);
                break;
            case 4:
                patchLength = file.getBlockSize(0);
                setPatchLength(patchLength);
                break;
            case 5:
                if (chunkCounter != -1) {
                    // a block is still going out chunk by chunk
                    return;
                }
                if (!lastBlockSent) {
                    int size = file.getBlockSize(blockCounter);
                    if (size != patchLength) {
                        // the last block is shorter: its size first, then step 5 again
                        patchLength = size;
                        setPatchLength(size);
                    } else {
                        sendBlock();
                    }
                } else if (!endSignalSent) {
                    log("send end signal");
                    sendEndSignal();
                } else {
                    onSuccess();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onProgress(final int percent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DeviceFragment fragment = DeviceFragment.getInstance();
                if (fragment == null || fragment.progressCircle == null) {
                    return;
                }
                fragment.progressCircle.setProgress(percent);
                fragment.progressCircleIMG.setText(percent + "%");
            }
        });
    }

    private void onSuccess() {
        finished = true;
        log("upload completed, reboot");
        sendRebootSignal();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DeviceFragment fragment = DeviceFragment.getInstance();
                if (fragment == null || fragment.progressCircle == null) {
                    return;
                }
                fragment.progressCircle.setProgress(100);
                fragment.progressCircleIMG.setText("100%");
                fragment.enableCloseButton();
            }
        });
    }

    /**
     * Ends the upload. The code is the device's status as BleManager reads it (e.g. 4 for a bad
     * check byte); the user can start again with the update button.
     */
    private void onError(final int code) {
        if (hasError) {
            return;
        }
        hasError = true;
        log("error " + code + " at step " + step);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DeviceFragment fragment = DeviceFragment.getInstance();
                if (fragment == null || fragment.progressCircle == null) {
                    return;
                }
                fragment.progressCircleIMG.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                fragment.progressCircleIMG.setText("升级失败\n请重试");
                CustomToast.makeText(context, R.drawable.common_alert_icon, "固件升级失败(" + code + ")", 0).show();
            }
        });
    }

    private void log(String message) {
        ULog.d(TAG, message);
        DeviceFragment fragment = DeviceFragment.getInstance();
        if (fragment != null) {
            fragment.log(message);
        }
    }
}
