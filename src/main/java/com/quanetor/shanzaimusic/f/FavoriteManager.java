/*
 * Stores playlist membership in one table of the shared DatabaseHelper, one row for each song in a
 * playlist, with a track_order that keeps insertion order. addSongs and removeFromPlaylist change
 * the rows and then write the playlist's row count into PlaylistStore's table through updateCount.
 * getPlaylistIds reads the ids back in that order. The public methods are synchronized on the
 * single instance.
 */
package com.quanetor.shanzaimusic.f;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.quanetor.shanzaimusic.info.MusicInfo;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Which songs each playlist holds (table playlists). The favourites are playlist 10. After a
 * change the playlist's song count in PlaylistStore's table is set to the number of its songs.
 */
public class FavoriteManager {
    private static final String TABLE = "playlists";

    private static FavoriteManager instance;
    private final DatabaseHelper helper;

    private FavoriteManager(Context context) {
        helper = DatabaseHelper.getInstance(context);
    }

    public static synchronized FavoriteManager getInstance(Context context) {
        if (instance == null) {
            instance = new FavoriteManager(context.getApplicationContext());
        }
        return instance;
    }

    public void createTable(SQLiteDatabase db) {
        // The unique pair lets a song appear only once in a playlist; a repeat insert is ignored.
        db.execSQL("CREATE TABLE IF NOT EXISTS playlists (playlist_id LONG NOT NULL, track_id LONG NOT NULL,"
                + " track_name TEXT, album_art TEXT, artist TEXT, track_order INT NOT NULL,"
                + " UNIQUE (playlist_id, track_id));");
    }

    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table, so every playlist loses its songs.
        db.execSQL("DROP TABLE IF EXISTS playlists");
        createTable(db);
    }

    public void addToPlaylist(Context context, long playlistId, MusicInfo info) {
        addSongs(context, playlistId, new ArrayList<>(Collections.singletonList(info)));
    }

    /** Songs already in the playlist are left where they are. */
    public synchronized void addSongs(Context context, long playlistId, ArrayList<MusicInfo> songs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // The next order is the highest so far plus one, or 0 for an empty playlist; orders 0,
            // 1 and 2 give 3.
            int order = (int) DatabaseUtils.longForQuery(db,
                    "SELECT COALESCE(MAX(track_order) + 1, 0) FROM playlists WHERE playlist_id = ?",
                    new String[]{String.valueOf(playlistId)});
            for (MusicInfo song : songs) {
                ContentValues cv = new ContentValues(6);
                cv.put("playlist_id", playlistId);
                cv.put("track_id", song.songId);
                cv.put("track_name", song.musicName);
                cv.put("album_art", song.albumData);
                cv.put("artist", song.artist);
                cv.put("track_order", order);
                // The insert returns -1 when the song is already there, so order only advances on
                // real inserts. With max order 2, adding new A, existing B and new C gives A 3 and
                // C 4.
                if (db.insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_IGNORE) != -1) {
                    order++;
                }
            }
            // Counted inside the transaction, so the songs and the count commit together or not at
            // all.
            updateCount(db, playlistId);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void removeFromPlaylist(Context context, long playlistId, long audioId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(TABLE, "playlist_id = ? AND track_id = ?",
                new String[]{String.valueOf(playlistId), String.valueOf(audioId)});
        // The count is rewritten even when nothing was deleted.
        updateCount(db, playlistId);
    }

    /** The song ids of the playlist, in the order they were added. */
    public synchronized long[] getPlaylistIds(long playlistId) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"track_id"},
                "playlist_id = ?", new String[]{String.valueOf(playlistId)}, null, null, "track_order ASC");
        try {
            // The array is sized from the cursor count and filled in track_order order.
            long[] ids = new long[cursor.getCount()];
            for (int i = 0; cursor.moveToNext(); i++) {
                ids[i] = cursor.getLong(0);
            }
            return ids;
        } finally {
            cursor.close();
        }
    }

    private static int count(SQLiteDatabase db, long playlistId) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM playlists WHERE playlist_id = ?",
                new String[]{String.valueOf(playlistId)});
        try {
            // An empty result counts as 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private static void updateCount(SQLiteDatabase db, long playlistId) {
        ContentValues cv = new ContentValues(1);
        cv.put("count", count(db, playlistId));
        // Writes to the row whose id equals the playlist id; when PlaylistStore has no such row,
        // nothing changes.
        db.update(PlaylistStore.TABLE, cv, "id = ?", new String[]{String.valueOf(playlistId)});
    }
}
