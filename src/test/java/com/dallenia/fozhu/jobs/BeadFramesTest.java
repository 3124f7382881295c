package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;

import com.dallenia.fozhu.manager.BleManager;

import org.junit.Test;

import java.time.LocalDate;
import java.time.ZoneId;

/**
 * The frames the beads notify, as BleManager reads them (BleManager.filter, the handler of every
 * notified frame) and SyncManager keeps and sends them: the 13-bit count of a count frame (low 5
 * bits of byte 6 above all of byte 7); stored counts (0xa8, up to the upload's end 0xa9) counted on the day of their own time stamp,
 * a frame sent twice counted once.
 */
public class BeadFramesTest extends BeadsTest {

    private static final String WORK = "南无阿弥陀佛";

    @Test
    public void framesAreReadAsTheBeadsMeanThem() throws Exception {
        bind();
        BleManager ble = BleManager.getInstance();

        // live counts: 0x01 0xff is 256 + 255; 0x1f 0xff the largest, 8191
        long now = System.currentTimeMillis() / 1000;
        ble.filter(countFrame(0xab, now, 0x01, 0xff));
        assertEquals(511, serverCountAfterSync(WORK, LocalDate.now(), 511));
        ble.filter(countFrame(0xab, now, 0x1f, 0xff));
        assertEquals(511 + 8191, serverCountAfterSync(WORK, LocalDate.now(), 511 + 8191));

        // stored counts of yesterday, the same frame twice, then the upload's end
        LocalDate yesterday = LocalDate.now().minusDays(1);
        long then = yesterday.atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        ble.filter(countFrame(0xa8, then, 0x00, 0x21));
        ble.filter(countFrame(0xa8, then, 0x00, 0x21));
        ble.filter(countFrame(0xa8, then + 60, 0x00, 0x02));
        ble.filter(new byte[]{(byte) 0xa9, 1, 0});
        assertEquals(0x21 + 2, serverCountAfterSync(WORK, yesterday, 0x21 + 2));
        assertEquals(511 + 8191, serverToday(WORK));
    }

    /** kind, 06, device seconds (big endian), type and count high bits, count low byte. */
    private static byte[] countFrame(int kind, long seconds, int high, int low) {
        return new byte[]{(byte) kind, 6, (byte) (seconds >> 24), (byte) (seconds >> 16), (byte) (seconds >> 8),
                (byte) seconds, (byte) high, (byte) low};
    }
}
