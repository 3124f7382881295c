package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J45: the player's ⋯ → 收藏 keeps the track on the server; its heart then shows and takes it back
 * off.
 */
public class FavouriteTrackTest extends MemberAppTest {

    private static final String LINK = "chanzai://chantingsingle?id=101";

    @Test
    public void collectThenUncollectTheTrack() throws Exception {
        signUp();
        run("tap 首页", "tap rl_fanyin", "wait", "tap 播放过的梵音都在这里", "tap 经咒", "wait", "tap 心经念诵",
                "wait", "tap 心经（唱诵）", "wait", "tap title_right_img", "wait");
        assertTrue(toastAfter("tap 收藏").contains("toast: 收藏成功"));
        assertShows("#title_right_img_2");
        assertTrue(serverState().contains(LINK));
        assertTrue(toastAfter("tap title_right_img_2").contains("toast: 已取消收藏"));
        assertFalse(serverState().contains(LINK));
    }

    /** What the screen showed during a command and the wait after it (a toast shows once). */
    private String toastAfter(String command) throws Exception {
        run(command);
        String during = screen();
        run("wait");
        return during + screen();
    }
}
