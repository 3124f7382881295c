package com.dallenia.fozhu.jobs;

import org.junit.Test;

/** J56: a member leaves a message (sent only with text): it is on the practice's timeline. */
public class GongxiuMessageTest extends GongxiuAppTest {

    @Test
    public void aMessageGoesOnTheTimeline() throws Exception {
        signUp();
        openPractice();
        run("tap 参与共修", "wait", "tap 留言");
        assertShows("\"发送\" (disabled)");
        run("type rc_edit_text 随喜赞叹，一起精进");
        String shown = during("tap 发送", "wait");
        assertSaw(shown, "toast: 留言成功");
        run("swipe up drag_content", "wait");
        assertShows("随喜赞叹，一起精进");
    }
}
