package com.quanetor.shanzaimusic.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.quanetor.shanzaimusic.MediaAidlInterface;
import com.quanetor.shanzaimusic.info.MusicInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Static front end of MediaService for the screens. service is set by whoever receives the
 * connection (BaseActivity.onServiceConnected); until then every call does nothing and every
 * query answers "nothing playing".
 */
public class MusicPlayer {
    public static MediaAidlInterface service;

    /** A binding made by bindService, to be given back to unbindService. */
    public static final class ServiceToken {
        final Context context;
        final ServiceConnection connection;

        ServiceToken(Context context, ServiceConnection connection) {
            this.context = context;
            this.connection = connection;
        }
    }

    /**
     * Starts MediaService (so it outlives the screens) and binds callback to it. Null when the
     * service cannot be bound.
     */
    public static ServiceToken bindService(Context context, ServiceConnection callback) {
        context.startService(new Intent(context, MediaService.class));
        if (context.bindService(new Intent(context, MediaService.class), callback, Context.BIND_AUTO_CREATE)) {
            return new ServiceToken(context, callback);
        }
        return null;
    }

    public static void unbindService(ServiceToken token) {
        if (token != null) {
            token.context.unbindService(token.connection);
        }
    }

    // ---- playback ----

    /**
     * Plays list (ids of infos' tracks) from position. forceShuffle turns shuffle on first. The
     * same list and position as the loaded track goes on with that track.
     */
    public static void playAll(HashMap<Long, MusicInfo> infos, long[] list, int position, boolean forceShuffle) {
        if (service != null && list != null && list.length > 0) {
            service.open(infos, list, position, forceShuffle);
        }
    }

    public static void play(HashMap<Long, MusicInfo> infos, long[] list, int position, boolean forceShuffle) {
        playAll(infos, list, position, forceShuffle);
    }

    public static void playOrPause() {
        if (service != null) {
            if (service.isPlaying()) {
                service.pause();
            } else {
                service.play();
            }
        }
    }

    public static void pause() {
        if (service != null) {
            service.pause();
        }
    }

    public static void resume() {
        if (service != null) {
            service.play();
        }
    }

    public static void stop() {
        if (service != null) {
            service.stop();
        }
    }

    public static void next() {
        if (service != null) {
            service.next();
        }
    }

    /**
     * The previous track; without force, a track more than 2 s in starts again instead.
     */
    public static void previous(Context context, boolean force) {
        if (service != null) {
            if (!force && service.position() > 2000) {
                service.seek(0);
            } else {
                service.prev();
            }
        }
    }

    public static void seek(long position) {
        if (service != null) {
            service.seek(position);
        }
    }

    /** Milliseconds played of the current track. */
    public static long position() {
        return service != null ? service.position() : 0;
    }

    /** Milliseconds of the current track, 0 until it is loaded. */
    public static long duration() {
        return service != null ? service.duration() : 0;
    }

    public static boolean isPlaying() {
        return service != null && service.isPlaying();
    }

    public static int getBufferPercent() {
        return service != null ? service.getBufferPercent() : 0;
    }

    public static boolean isFullyBuffered() {
        return getBufferPercent() >= 100;
    }

    // ---- queue ----

    public static long[] getQueue() {
        return service != null ? service.getQueue() : new long[0];
    }

    public static long[] getQueueIds() {
        return getQueue();
    }

    public static int getQueueSize() {
        return getQueue().length;
    }

    public static int getQueuePosition() {
        return service != null ? service.getQueuePosition() : -1;
    }

    public static void setQueuePosition(int position) {
        if (service != null) {
            service.setQueuePosition(position);
        }
    }

    public static void clearQueue() {
        if (service != null) {
            service.clearQueue();
        }
    }

    /** The queue's tracks by id. */
    public static Map<Long, MusicInfo> getPlayInfos() {
        return service != null ? service.getPlayInfos() : new HashMap<Long, MusicInfo>();
    }

    public static Map<Long, MusicInfo> getTrackMap() {
        return getPlayInfos();
    }

    // ---- current track ----

    /** Id of the current track (playing or not), -1 with an empty queue. */
    public static long getCurrentAudioId() {
        return service != null ? service.getAudioId() : -1;
    }

    /** Id of the track that is playing, -1 while nothing plays. */
    public static long getPlayingId() {
        return isPlaying() ? getCurrentAudioId() : -1;
    }

    private static MusicInfo currentInfo() {
        return getPlayInfos().get(getCurrentAudioId());
    }

    public static long getCurrentAlbumId() {
        MusicInfo info = currentInfo();
        return info != null ? info.albumId : -1;
    }

    /** Cover URL of the current track; null with an empty queue. */
    public static String getAlbumArt() {
        MusicInfo info = currentInfo();
        return info != null ? info.albumData : null;
    }

    public static String getCoverUrl() {
        return getAlbumArt();
    }

    /** Cover URLs of the queue, in queue order. */
    public static String[] getAlbumArtArray() {
        long[] queue = getQueue();
        Map<Long, MusicInfo> infos = getPlayInfos();
        String[] arts = new String[queue.length];
        for (int i = 0; i < queue.length; i++) {
            MusicInfo info = infos.get(queue[i]);
            arts[i] = info != null ? info.albumData : "";
        }
        return arts;
    }

    public static boolean isFavoriteCurrent() {
        return service != null && service.isFavorite();
    }

    /** Fetches the current track's lyrics; MediaService.LRC_UPDATED follows when they are there. */
    public static void requestLrc() {
        if (service != null) {
            service.requestLrc();
        }
    }

    // ---- modes ----

    public static int getRepeatMode() {
        return service != null ? service.getRepeatMode() : MediaService.REPEAT_ALL;
    }

    public static int getShuffleMode() {
        return service != null ? service.getShuffleMode() : MediaService.SHUFFLE_NONE;
    }

    /** Cycles list loop → single loop → shuffle → list loop. */
    public static void switchPlayMode() {
        if (service == null) {
            return;
        }
        if (service.getShuffleMode() == MediaService.SHUFFLE_NORMAL) {
            service.setShuffleMode(MediaService.SHUFFLE_NONE);
            service.setRepeatMode(MediaService.REPEAT_ALL);
        } else if (service.getRepeatMode() == MediaService.REPEAT_CURRENT) {
            service.setRepeatMode(MediaService.REPEAT_ALL);
            service.setShuffleMode(MediaService.SHUFFLE_NORMAL);
        } else {
            service.setRepeatMode(MediaService.REPEAT_CURRENT);
        }
    }

    // ---- mobile data ----

    /**
     * Whether a track about to play over mobile data first asks (MediaService.NOT_WIFI). The
     * dialog's 继续播放 passes false: no more asking.
     */
    public static void setMobileDataAllowed(boolean ask) {
        if (service != null) {
            service.setMobileDataAllowed(ask);
        }
    }

    /** The dialog's 暂不播放 passes false: the question is closed, the next track asks again. */
    public static void setMobileDataPending(boolean pending) {
        if (service != null) {
            service.setMobileDataPending(pending);
        }
    }

    /** The queue is the user's: logging out stops playback and empties it. */
    public static void onLogout() {
        clearQueue();
    }
}
