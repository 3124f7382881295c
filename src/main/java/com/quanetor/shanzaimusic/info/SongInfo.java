package com.quanetor.shanzaimusic.info;

public class SongInfo {
    public final long id;
    public final String title;
    public final String artist;
    public final String album;
    public final int trackNumber;
    /**
     * Set on the rows PlaylistStore.getPlaylists() gives, which are playlists held as SongInfo
     * (id = playlist id): the playlist's name, number of songs and cover.
     */
    public String name;
    public int songCount;
    public String albumArt;
    /**
     * Placeholder for no song, with id and trackNumber -1 and strings empty rather than null.
     */
    public SongInfo() {
        id = -1;
        title = "";
        trackNumber = -1;
        artist = "";
        album = "";
    }
    public SongInfo(long songId, String songTitle, int trackNum, String artistName, String albumName) {
        id = songId;
        title = songTitle;
        trackNumber = trackNum;
        artist = artistName;
        album = albumName;
    }
}
