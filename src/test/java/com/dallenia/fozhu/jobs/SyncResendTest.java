package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;

import com.dallenia.fozhu.manager.SyncManager;
import com.quanetor.common.utils.GConstants;

import org.junit.Test;

import java.time.LocalDate;

/**
 * SyncManager's resend rule: bead counts whose Sync fails (the server cannot be reached) stay on
 * the phone, still shown in the work's count, and go with the next Sync, counted once.
 */
public class SyncResendTest extends BeadsTest {

    @Test
    public void countsOfAFailedSyncGoWithTheNextOne() throws Exception {
        bind();
        run("tap 修行", "wait");
        String server = GConstants.CGI_DEV;
        GConstants.CGI_DEV = "http://localhost:1/";
        run("beads 5", "wait");
        assertEquals(0, serverToday("南无阿弥陀佛"));
        run("tap 我的", "wait", "tap 修行", "wait");
        assertShows("#tv_today_count \"5\"");

        // the failed sync has ended (counts made while a sync runs wait for its end)
        waitUntil(() -> !SyncManager.getInstance().isStage());
        GConstants.CGI_DEV = server;
        run("beads 3", "wait");
        assertEquals(8, serverCountAfterSync("南无阿弥陀佛", LocalDate.now(), 8));
        run("tap 我的", "wait", "tap 修行", "wait");
        assertShows("#tv_today_count \"8\"");
    }
}
