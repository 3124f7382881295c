package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J16: the bead number picked on the device screen (1 to 18) is saved with the server and shown. */
public class BeadNumberTest extends BeadsTest {

    @Test
    public void aPickedBeadNumberIsSaved() throws Exception {
        openDevice();
        assertShows("#ctv_zhushu \"108\"");
        // the picker opens on 1 (108 is out of its range); a tap on the row below picks 2
        run("tap 珠数", "wait", "tap 180,194", "wait");
        String seen = seen("tap 确定", "wait");
        assertTrue(seen, seen.contains("toast: 修改成功"));
        assertShows("#ctv_zhushu \"2\"");
        assertEquals(2, serverBead().get("number").getAsInt());
    }
}
