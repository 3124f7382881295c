package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * J47: played tracks are listed newest first under the history icon; a row plays its track (one
 * play reported), a swipe deletes one, 清空 clears them all (then the list is empty).
 */
public class RecentlyPlayedTest extends AppTest {

    @Test
    public void playedTracksListPlayDeleteAndClear() throws Exception {
        home();
        run("tap rl_fanyin", "wait", "tap 播放过的梵音都在这里", "tap 经咒", "wait", "tap 心经念诵", "wait",
                "tap 心经（唱诵）", "wait", "tap playing_fav", "tap playing_next", "wait", "back", "wait", "back", "wait");
        run("tap title_right_img_2", "wait");
        assertShows("== HistoryActivity ==");
        assertShows("#tv_no \"1\"\n        CusTextView #tv_name \"心经（念诵）\"");
        assertShows("#tv_no \"2\"\n        CusTextView #tv_name \"心经（唱诵）\"");
        int plays = plays(101);
        run("tap 心经（唱诵）", "wait");
        assertShows("#title_bar_text \"心经（唱诵）\"");
        // one play reported, though the track is a favourite (the screens report those)
        assertEquals(plays + 1, plays(101));
        run("back", "wait", "swipe left 心经（念诵）", "tap 删除", "wait");
        assertFalse(screen(), screen().contains("心经（念诵）"));
        run("back", "wait", "tap title_right_img_2", "wait");
        assertFalse(screen(), screen().contains("心经（念诵）"));
        assertShows("\"心经（唱诵）\"");
        run("tap 清空", "wait", "tap 删除", "wait");
        assertShows("== FanyinActivity ==");
        run("tap title_right_img_2", "wait");
        assertFalse(screen(), screen().contains("心经"));
        assertShows("#empty_");
    }

    /** The server's play count of the single. */
    private int plays(int single) throws Exception {
        JsonObject state = JsonParser.parseString(new String(Files.readAllBytes(serverData.resolve("state.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        return state.getAsJsonObject("content").getAsJsonObject("singlePlays").get(String.valueOf(single)).getAsInt();
    }
}
