package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * J31: 回向文 opens the work's dedication verse (the default verse at first); an edited verse is
 * saved with 保存 and the screen closes; 返回 with an unsaved edit asks first.
 */
public class DedicationTest extends PracticeTest {

    private static final String VERSE = "愿以此功德，普及于一切。";

    @Test
    public void theDedicationVerseIsSaved() throws Exception {
        practiceTab();
        run("tap 南无阿弥陀佛", "wait", "tap 回向文", "wait");
        assertShows("== EditHXWActivity ==");
        assertShows("愿以此功德，庄严佛净土。");
        run("type hxw " + VERSE, "tap title_bar_btn_back");
        assertShows("回向文未保存，是否保存？");
        run("tap 保存", "wait");
        assertShows("== WorkActivity ==");
        assertEquals(VERSE, serverWork("南无阿弥陀佛").get("dedication").getAsString());

        run("tap 回向文", "wait");
        assertShows(VERSE);
    }
}
