package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J15: the name dialog of the device screen takes 1 to 5 Chinese characters (letters and digits
 * too, at most 15 UTF-8 bytes); a valid name goes to the beads and the server.
 */
public class RenameBeadsTest extends BeadsTest {

    @Test
    public void aValidNameRenamesTheBeads() throws Exception {
        openDevice();
        run("tap 佛珠名称", "wait");
        assertShows("修改佛珠名称");
        run("type Beads-0001 念珠一二三四五六");
        assertShows("\"确认\" (disabled)");
        run("type 念珠一二三四五六 念珠!");
        assertShows("\"确认\" (disabled)");
        run("type 念珠! 念珠一二三");
        assertTrue(screen(), screen().contains("\"确认\"") && !screen().contains("(disabled)"));

        String seen = seen("tap 确认", "wait");
        assertTrue(seen, seen.contains("toast: 修改成功"));
        assertShows("#title_bar_text \"念珠一二三\"");
        assertShows("#fozhu_name \"念珠一二三\"");
        assertEquals("念珠一二三", beads().getName());
        assertEquals("念珠一二三", serverBead().get("name").getAsString());
    }
}
