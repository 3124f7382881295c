package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * PostActivity's rules: publishing needs a title and a body; a title counts a Chinese character
 * as 1 and any other as ½ (rounded up) and may have 30, a body 2000; over a limit nothing is
 * sent; leaving with changes asks whether to keep them.
 */
public class QuanziPostRulesTest extends MemberAppTest {

    private static String times(String s, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(s);
        }
        return b.toString();
    }

    @Test
    public void titleAndBodyLimits() throws Exception {
        signUp();
        run("tap 自在说", "wait", "tap 发布", "wait", "type titles " + times("佛", 31));
        assertShows("\"发布\" (disabled)");
        run("type editor 正文");
        assertShows("31/30");
        run("tap 发布", "wait");
        String shown = during("tap 学佛心得", "wait");
        assertSaw(shown, "toast: 字数超过限制31/30");
        assertShows("== PostActivity ==");
        // 60 letters count as 30: within the limit
        run("type titles " + times("a", 61));
        assertShows("31/30");
        run("type titles " + times("a", 60));
        assertShows("30/30");
        shown = during("type editor " + times("经", 2001));
        assertSaw(shown, "toast: 字数超过限制2001/2000");
        run("tap 发布", "wait");
        shown = during("tap 学佛心得", "wait");
        assertSaw(shown, "toast: 字数超过限制2001/2000");
        assertShows("== PostActivity ==");
        assertFalse(serverState(), serverState().contains(times("a", 60)));
        run("type editor 正文");
        shown = during("back");
        assertSaw(shown, "保留此处编辑？");
        run("tap 不保存", "wait");
        assertShows("== HomeTabActivity ==");
        assertFalse(serverState(), serverState().contains(times("a", 60)));
    }
}
