package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J89: the home feed with the server's content: the banner opens its link, the notice opens its
 * link and ✕ hides it, the wish grid shows two rows until 展开 (收起 folds it again), 佛经 and 梵音
 * carry red dots, and further down articles, assemblies, community posts and partner logos.
 */
public class HomeFeedTest extends MemberAppTest {

    @Test
    public void theHomeFeedShowsTheServersContent() throws Exception {
        home();
        assertShows("每逢农历初一、十五为朔望斋日，愿大家精进修持。");
        assertShows("#mMCenterIconFuben\n");
        assertShows("#mMCenterIconFuben2\n");

        // nine wishes: the ninth shows only when the grid is unfolded
        assertShows("增长智慧");
        assertFalse(screen().contains("护佑众生"));
        run("tap mZhankai");
        assertShows("护佑众生");
        run("tap mShouqi");
        assertFalse(screen().contains("护佑众生"));

        // The app settles before the tap on the banner (a tap while the banner turns its page,
        // every 2 s, only stops the turn).
        run("wait", "tap 180,72", "wait");
        assertTrue(screen(), screen().contains("== FanyinActivity ==") || screen().contains("== GxDetailPageActivity =="));
        dismissGuide("播放过的梵音都在这里");
        run("back", "wait");
        if (!screen().contains("== HomeTabActivity ==")) {
            run("back", "wait");
        }
        run("tap marqueeView1", "wait");
        assertShows("== CalendarActivity ==");
        run("back", "wait", "tap iv_closen");
        assertShows("== HomeTabActivity ==");
        assertFalse(screen().contains("marqueeView1"));

        run("swipe up crv_works");
        assertShows("清凉寺盂兰盆法会通告");
        assertTrue(onScreen("往期精选").left > 180); // at the end of 今日推荐's row
        run("swipe up crv_works", "swipe up crv_works");
        assertShows("盂兰盆供佛斋僧法会");
        run("swipe up mRecyclerview");
        assertShows("念佛时妄念纷飞怎么办？");
        assertShows("#iv_jigou");
    }
}
