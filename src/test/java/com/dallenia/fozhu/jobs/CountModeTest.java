package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J21: the count-mode switch of the device screen saves the user's setting (gft) with the server;
 * the screen shows the saved setting. */
public class CountModeTest extends BeadsTest {

    @Test
    public void theSwitchSavesTheCountMode() throws Exception {
        openDevice();
        assertShows("#setting_happy_type [x]"); // the saved setting (gft true)
        run("tap setting_happy_type", "wait");
        assertShows("#setting_happy_type [ ]");
        run("back", "wait", "tap 禅在念珠", "wait");
        assertShows("#setting_happy_type [ ]");
        String config = serverState().getAsJsonObject("users").entrySet().iterator().next().getValue()
                .getAsJsonObject().get("config").getAsString();
        assertTrue(config, config.replace(" ", "").contains("\"gft\":false"));
    }
}
