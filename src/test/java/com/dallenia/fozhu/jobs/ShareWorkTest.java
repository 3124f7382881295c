package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;

/**
 * J83: a work's ⋯ menu → 分享 asks the server for the work's share link (ShareWork) and opens it:
 * the share screen's chooser; 取消 goes back to the work with nothing shared.
 */
public class ShareWorkTest extends ShareJobTest {

    @Test
    public void aWorksShareOpensTheChooser() throws Exception {
        home();
        shareTheWork();
        assertEquals(1, shares("work:"));
        run("tap 取消", "wait");
        assertShows("== WorkActivity ==");
        assertShows("南无阿弥陀佛");
        assertNull(WXAPIFactory.lastReq);
    }
}
