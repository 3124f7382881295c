package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * J44's mobile-data path: on a phone without Wi-Fi a track first asks; 暂不播放 keeps it paused
 * and the next track asks again; 继续播放 plays, and later tracks no longer ask.
 */
public class MobileDataPlayTest extends AppTest {

    private static final String ASK = "当前网络为移动网络";

    @Test
    public void onMobileDataPlayingAsksUntilTheUserGoesOn() throws Exception {
        home();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi off: the phone's networks are only its mobile data
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        run("tap rl_fanyin", "wait", "tap 播放过的梵音都在这里", "tap 经咒", "wait", "tap 心经念诵", "wait",
                "tap 心经（唱诵）", "wait");
        assertShows(ASK);
        answer("暂不播放");
        int paused = played();
        run("wait");
        assertEquals(paused, played());
        run("tap playing_next", "wait");
        assertShows(ASK);
        answer("继续播放");
        int playing = played();
        run("wait");
        assertNotEquals(playing, played());
        run("tap playing_next", "wait");
        assertShows("#title_bar_text \"心经（唱诵）\"");
        assertFalse(screen(), screen().contains(ASK));
    }

    /** Every open copy of the question gets the same answer (each open screen asks once). */
    private void answer(String button) throws Exception {
        for (int i = 0; i < 10 && screen().contains(ASK); i++) {
            run("tap " + button);
        }
        run("wait");
        assertFalse(screen(), screen().contains(ASK));
    }

    private int played() {
        Matcher m = Pattern.compile("#music_duration_played \"(\\d+):(\\d+)\"").matcher(screen());
        assertTrue(screen(), m.find());
        return Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2));
    }
}
