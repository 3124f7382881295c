/*
 * Owns the playlist table: DatabaseHelper calls createTable and upgradeTable while opening the
 * file, and the synchronized methods insert and read rows through that same shared helper.
 * getPlaylists returns each row as a SongInfo whose id is the playlist id.
 */
package com.quanetor.shanzaimusic.f;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quanetor.shanzaimusic.info.SongInfo;

import java.util.ArrayList;

/**
 * The user's playlists (table playlist): id, name, song count, cover and author. Their songs are
 * kept by FavoriteManager, which also keeps the count up to date.
 */
public class PlaylistStore {
    static final String TABLE = "playlist";

    /**
     * Lazily created singleton; the application context keeps it from holding an activity.
     */
    private static PlaylistStore instance;
    private final DatabaseHelper helper;

    private PlaylistStore(Context context) {
        helper = DatabaseHelper.getInstance(context);
    }

    public static synchronized PlaylistStore getInstance(Context context) {
        if (instance == null) {
            instance = new PlaylistStore(context.getApplicationContext());
        }
        return instance;
    }

    public void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes a second call harmless; id is the primary key, so inserting an
        // existing id is a conflict.
        db.execSQL("CREATE TABLE IF NOT EXISTS playlist (id LONG NOT NULL PRIMARY KEY, name TEXT NOT NULL,"
                + " count INT NOT NULL, albumart TEXT, author TEXT);");
    }

    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table first, so every saved playlist is lost.
        db.execSQL("DROP TABLE IF EXISTS playlist");
        createTable(db);
    }

    /** A playlist id that exists already keeps its row. */
    public synchronized void createPlaylist(long id, String name, int count, String albumArt, String author) {
        ContentValues cv = new ContentValues(5);
        cv.put("id", id);
        cv.put("name", name);
        cv.put("count", count);
        cv.put("albumart", albumArt);
        cv.put("author", author);
        // CONFLICT_IGNORE makes a duplicate id return -1 without error, keeping the old name,
        // count, cover and author.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** The playlists in the order they were made, as SongInfo rows (id = playlist id). */
    public synchronized ArrayList<SongInfo> getPlaylists() {
        ArrayList<SongInfo> playlists = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE,
                new String[]{"id", "name", "count", "albumart", "author"}, null, null, null, null, "rowid ASC");
        try {
            while (cursor.moveToNext()) {
                // The constructor gets id, name, -1, author and an empty string; name, song count
                // and cover are then written to the fields.
                SongInfo playlist = new SongInfo(cursor.getLong(0), cursor.getString(1), -1,
                        cursor.getString(4), "");
                playlist.name = cursor.getString(1);
                playlist.songCount = cursor.getInt(2);
                playlist.albumArt = cursor.getString(3);
                playlists.add(playlist);
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }
        return playlists;
    }
}
