/*
 * Keeps one shared SQLite helper for the music module's file and passes each create or upgrade to
 * the four stores, which work on the database object they are given.
 */
package com.quanetor.shanzaimusic.f;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The music module's database: playlists, playlist songs (favourites are playlist 10), recent
 * plays and searches. Each table belongs to its store, which creates it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String NAME = "shanzaimusic.db";
    private static final int VERSION = 1;

    /**
     * Built once from the application context, so it never holds an activity; later calls ignore
     * the context they pass.
     */
    private static DatabaseHelper instance;
    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, NAME, null, VERSION);
        this.context = context;
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The stores get db directly because this runs while the file is being opened, and opening
        // it again from here would fail.
        PlaylistStore.getInstance(context).createTable(db);
        FavoriteManager.getInstance(context).createTable(db);
        RecentHistoryStore.getInstance(context).createTable(db);
        SearchHistoryStore.getInstance(context).createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each store moves its own table; PlaylistStore drops and recreates its table, losing its
        // rows.
        PlaylistStore.getInstance(context).upgradeTable(db, oldVersion, newVersion);
        FavoriteManager.getInstance(context).upgradeTable(db, oldVersion, newVersion);
        RecentHistoryStore.getInstance(context).upgradeTable(db, oldVersion, newVersion);
        SearchHistoryStore.getInstance(context).upgradeTable(db, oldVersion, newVersion);
    }
}
