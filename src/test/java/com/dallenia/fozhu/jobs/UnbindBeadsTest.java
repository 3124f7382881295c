package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J19: 解除绑定 unbinds the beads at the server, drops the link, and Me shows the bind panel again. */
public class UnbindBeadsTest extends BeadsTest {

    @Test
    public void unbindingShowsTheBindPanel() throws Exception {
        openDevice();
        String seen = seen("tap 解除绑定") + waitFor("== HomeTabActivity ==", 10);
        assertTrue(seen, seen.contains("正在断开连接"));
        assertTrue(seen, seen.contains("toast: 解除绑定成功"));
        assertShows("我的佛珠");
        assertShows("未连接");
        assertEquals(0, serverBead().get("owner").getAsLong());
        assertFalse(beads().isConnected());
    }
}
