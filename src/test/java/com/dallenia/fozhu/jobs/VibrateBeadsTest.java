package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** J17: a tap on the device number row of the device screen makes the beads vibrate. */
public class VibrateBeadsTest extends BeadsTest {

    @Test
    public void theDeviceRowVibratesTheBeads() throws Exception {
        openDevice();
        int before = beads().getVibrations();
        run("tap 设备编号", "wait");
        assertEquals(before + 1, beads().getVibrations());
    }
}
