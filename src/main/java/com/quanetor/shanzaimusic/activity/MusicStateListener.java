package com.quanetor.shanzaimusic.activity;

/**
 * Told by BaseActivity about the player (see BaseActivity.setMusicStateListenerListener).
 */
public interface MusicStateListener {
    /** Playing, paused or stopped. */
    void onPlayerStateChanged();

    /** Another track, or its details. */
    void onTrackInfoChanged();

    /** The track is loaded and its times known. */
    void onTimeChanged();

    void onThemeChanged();
}
