package com.dallenia.fozhu.jobs;

import org.junit.Test;

/** J50: Me → 我的收藏 lists what the user collected (a track, by its name); a favourite opens again. */
public class FavouritesTest extends MemberAppTest {

    @Test
    public void collectedTrackIsListedAndPlaysAgain() throws Exception {
        signUp();
        run("tap 首页", "tap rl_fanyin", "wait", "tap 播放过的梵音都在这里", "tap 经咒", "wait", "tap 心经念诵",
                "wait", "tap 心经（唱诵）", "wait", "tap title_right_img", "wait", "tap 收藏", "wait");
        run("back", "wait", "back", "wait", "back", "wait", "tap 我的", "wait", "tap 我的收藏", "wait");
        assertShows("== CollectionsActivity ==");
        assertShows("#tv_name \"心经（唱诵）\"");
        run("tap 心经（唱诵）", "wait");
        assertShows("== PlayingActivity ==");
        assertShows("#title_bar_text \"心经（唱诵）\"");
    }
}
