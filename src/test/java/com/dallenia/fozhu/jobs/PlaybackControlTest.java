package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.quanetor.shanzai.R;
import com.quanetor.shanzaimusic.service.MediaService;

import org.junit.Test;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * J44: the player's next/previous (a next track starts at 00:00), mode, pause and seek act on the
 * queue; opened again on the track that plays, it shows its time, state and mode; its lyrics are
 * fetched and shown; the queue is saved as a new playlist; the mini player on the chanting page
 * shows the track and pauses it.
 */
public class PlaybackControlTest extends AppTest {

    @Test
    public void controlsActOnTheQueueAndTheMiniPlayerFollows() throws Exception {
        home();
        run("tap rl_fanyin", "wait", "tap 播放过的梵音都在这里", "tap 经咒", "wait", "tap 心经念诵", "wait",
                "tap 心经（唱诵）", "wait");
        assertShows("#title_bar_text \"心经（唱诵）\"");
        run("tap playing_next");
        assertShows("#title_bar_text \"心经（念诵）\"");
        assertTrue(screen(), played() < 3); // the next track starts at its start
        run("wait", "tap playing_next", "wait");
        assertShows("#title_bar_text \"心经（唱诵）\"");
        run("tap playing_pre", "wait");
        assertShows("#title_bar_text \"心经（念诵）\"");
        run("tap playing_mode");
        assertShows("toast: 单曲循环");
        // the player opened again on the track that plays shows its time, state and mode
        run("back", "wait", "tap 心经（念诵）", "wait");
        assertShows("#music_duration \"03:00\"");
        assertShowsIcon("playing_play", R.drawable.play_rdi_btn_pause);
        assertShowsIcon("playing_mode", R.drawable.play_icn_one);
        // the lyrics: the album art gives way to them; their file came from the server
        run("tap view_pager", "wait");
        assertShows("LrcView #lrcview");
        assertTrue(new File(MediaService.LRC_PATH + "102").isFile());
        run("tap lrcview");
        run("drag play_seek 270,0");
        assertTrue(screen(), played() >= 110 && played() < 170);
        run("tap playing_play", "wait");
        int paused = played();
        run("wait");
        assertEquals(paused, played());
        run("tap playing_play", "wait");
        assertNotEquals(paused, played());
        run("tap playing_playlist", "tap 添加到歌单", "tap 新建歌单", "type message 早课", "tap 确定", "wait");
        run("tap 添加到歌单");
        assertShows("\"早课\"");
        assertShows("\"2\"");
        run("back", "back", "back", "wait", "back", "wait");
        assertShows("== FanyinActivity ==");
        assertShows("#control_title \"心经（念诵）\"");
        run("tap control_play", "wait");
        run("tap control_title", "wait");
        paused = played();
        run("wait");
        assertEquals(paused, played());
    }

    private void assertShowsIcon(String id, int drawable) {
        ImageView view = (ImageView) shownView(id);
        assertEquals(id, view.getResources().getDrawable(drawable).getConstantState(),
                view.getDrawable().getConstantState());
    }

    /** Seconds played, as the player shows them. */
    private int played() {
        Matcher m = Pattern.compile("#music_duration_played \"(\\d+):(\\d+)\"").matcher(screen());
        assertTrue(screen(), m.find());
        return Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2));
    }
}
