package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J21: the count-mode switch of the device screen saves the user's setting (gft) with the server. */
public class CountModeTest extends BeadsTest {

    @Test
    public void theSwitchSavesTheCountMode() throws Exception {
        openDevice();
        run("tap setting_happy_type", "wait");
        assertShows("#setting_happy_type [x]");
        run("tap setting_happy_type", "wait");
        assertShows("#setting_happy_type [ ]");
        String config = serverState().getAsJsonObject("users").entrySet().iterator().next().getValue()
                .getAsJsonObject().get("config").getAsString();
        assertTrue(config, config.replace(" ", "").contains("\"gft\":false"));
    }
}
