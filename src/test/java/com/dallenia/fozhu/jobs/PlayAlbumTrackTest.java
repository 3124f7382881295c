package com.dallenia.fozhu.jobs;

import org.junit.Test;

/** J43: an album's track starts the player with the whole album queued, the tapped track first. */
public class PlayAlbumTrackTest extends AppTest {

    @Test
    public void tappedTrackPlaysWithTheAlbumQueued() throws Exception {
        home();
        run("tap rl_fanyin", "wait", "tap 播放过的梵音都在这里", "tap 经咒", "wait", "tap 心经念诵", "wait");
        assertShows("== ZhuanDetailActivity ==");
        assertShows("\"心经（念诵）\"");
        run("tap 心经（念诵）", "wait");
        assertShows("== PlayingActivity ==");
        assertShows("#title_bar_text \"心经（念诵）\"");
        assertShows("#music_duration \"03:00\"");
        run("tap playing_playlist", "wait");
        assertShows("\"播放列表（2）\"");
        assertShows("\"心经（唱诵）\"");
    }
}
