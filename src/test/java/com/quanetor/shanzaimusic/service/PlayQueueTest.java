package com.quanetor.shanzaimusic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dallenia.basic.ModelProto;
import com.quanetor.shanzaimusic.MediaAidlInterface;
import com.quanetor.shanzaimusic.info.MusicInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/** The play queue: next and previous wrap round, the modes pick what follows a track. */
@RunWith(RobolectricTestRunner.class)
public class PlayQueueTest {

    private static final int TRACK_MILLIS = 10_000;
    private MediaAidlInterface player;

    @Before
    public void queueOfThree() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_MILLIS, 0));
        MediaService service = Robolectric.buildService(MediaService.class).create().get();
        player = MediaAidlInterface.Stub.asInterface(service.onBind(null));
        MusicPlayer.service = player;
        HashMap<Long, MusicInfo> infos = new HashMap<>();
        for (int id = 1; id <= 3; id++) {
            infos.put((long) id, MusicInfo.of(ModelProto.ChantingSingle.newBuilder().setId(id).setName("t" + id).build()));
        }
        MusicPlayer.playAll(infos, new long[]{1, 2, 3}, 0, false);
        idle(100);
    }

    @After
    public void noService() {
        MusicPlayer.service = null;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void nextAndPreviousWrapRound() {
        assertEquals(1, MusicPlayer.getCurrentAudioId());
        MusicPlayer.previous(null, true);
        assertEquals(3, MusicPlayer.getCurrentAudioId());
        MusicPlayer.next();
        assertEquals(1, MusicPlayer.getCurrentAudioId());
        MusicPlayer.next();
        assertEquals(2, MusicPlayer.getCurrentAudioId());
        // the player's leading placeholder page asks for index = queue length: the last track
        MusicPlayer.setQueuePosition(3);
        assertEquals(3, MusicPlayer.getCurrentAudioId());
    }

    @Test
    public void previousRestartsATrackPlayedForAWhile() {
        MusicPlayer.next();
        idle(3000);
        MusicPlayer.previous(null, false);
        // the media player seeks on its own thread's turn
        idle(10);
        assertEquals(2, MusicPlayer.getCurrentAudioId());
        assertTrue(MusicPlayer.position() < 1000);
        MusicPlayer.previous(null, false);
        assertEquals(1, MusicPlayer.getCurrentAudioId());
    }

    @Test
    public void modesCycleAndChooseTheFollowingTrack() {
        // list loop: the last track is followed by the first
        MusicPlayer.setQueuePosition(2);
        idle(TRACK_MILLIS + 500);
        assertEquals(1, MusicPlayer.getCurrentAudioId());
        assertTrue(MusicPlayer.isPlaying());
        // single loop: the track starts again
        MusicPlayer.switchPlayMode();
        assertEquals(MediaService.REPEAT_CURRENT, MusicPlayer.getRepeatMode());
        idle(TRACK_MILLIS + 500);
        assertEquals(1, MusicPlayer.getCurrentAudioId());
        assertTrue(MusicPlayer.isPlaying());
        // shuffle: never the same track, in time every other one
        MusicPlayer.switchPlayMode();
        assertEquals(MediaService.SHUFFLE_NORMAL, MusicPlayer.getShuffleMode());
        Set<Long> followers = new HashSet<>();
        for (int i = 0; i < 40; i++) {
            long before = MusicPlayer.getCurrentAudioId();
            MusicPlayer.next();
            assertNotEquals(before, MusicPlayer.getCurrentAudioId());
            followers.add(MusicPlayer.getCurrentAudioId());
        }
        assertEquals(3, followers.size());
        // and back to the list loop
        MusicPlayer.switchPlayMode();
        assertEquals(MediaService.SHUFFLE_NONE, MusicPlayer.getShuffleMode());
        assertEquals(MediaService.REPEAT_ALL, MusicPlayer.getRepeatMode());
    }

    @Test
    public void theLoadedTrackAskedForAgainGoesOn() {
        idle(4000);
        long played = MusicPlayer.position();
        HashMap<Long, MusicInfo> infos = new HashMap<>(MusicPlayer.getPlayInfos());
        MusicPlayer.playAll(infos, new long[]{1, 2, 3}, 0, false);
        assertTrue(MusicPlayer.position() >= played);
        MusicPlayer.pause();
        assertEquals(false, MusicPlayer.isPlaying());
        MusicPlayer.playAll(infos, new long[]{1, 2, 3}, 0, false);
        assertTrue(MusicPlayer.isPlaying());
        assertTrue(MusicPlayer.position() >= played);
    }
}
