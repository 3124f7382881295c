package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;

import org.junit.Test;

/**
 * J18: 恢复出厂设置, confirmed, resets the beads (a name given to them is gone), then
 * switches Bluetooth off and closes the device screen.
 */
public class ResetBeadsTest extends BeadsTest {

    @Test
    public void theConfirmedResetRestoresTheBeads() throws Exception {
        openDevice();
        run("tap 佛珠名称", "wait", "type Beads-0001 念珠", "tap 确认", "wait");
        assertEquals("念珠", beads().getName());
        run("tap 恢复出厂设置", "wait");
        assertShows("恢复系统设置将会关闭蓝牙");
        String seen = seen("tap 开始恢复") + waitFor("== HomeTabActivity ==", 10);
        assertTrue(seen, seen.contains("恢复系统设置…"));
        assertEquals("Beads-0001", beads().getName());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertFalse(beads().isConnected());
    }
}
