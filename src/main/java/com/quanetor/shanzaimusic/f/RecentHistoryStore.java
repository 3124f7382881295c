/*
 * Keeps a play history of song ids in the recenthistory table of the database from DatabaseHelper,
 * with one process-wide instance returned by getInstance. recordPlay inserts a timestamped row
 * inside a transaction, skipping a song that matches the newest entry, then trims the table to its
 * newest 100 timestamps. queryRecent reads song ids newest first. createTable and upgradeTable
 * work on the database passed to them rather than opening their own.
 */
package com.quanetor.shanzaimusic.f;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class RecentHistoryStore {
   private static RecentHistoryStore instance;
   private DatabaseHelper helper = null;

   public RecentHistoryStore(Context context) {
      this.helper = DatabaseHelper.getInstance(context);
   }

   /**
    * Synchronized so concurrent first calls create only one instance, which keeps the application
    * context rather than the caller's.
    */
   public static final synchronized RecentHistoryStore getInstance(Context context) {
       if(instance == null) {
           instance = new RecentHistoryStore(context.getApplicationContext());
       }

       return instance;
   }

   public void createTable(SQLiteDatabase sqlitedatabase) {
      sqlitedatabase.execSQL("CREATE TABLE IF NOT EXISTS recenthistory (songid LONG NOT NULL,timeplayed LONG NOT NULL);");
   }

   public void onUpgradeNoOp(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion) {
   }

   public void upgradeTable(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion) {
      // Dropping before recreating means all play history is lost on upgrade.
      sqlitedatabase.execSQL("DROP TABLE IF EXISTS recenthistory");
      this.createTable(sqlitedatabase);
   }

   public synchronized void recordPlay(long songId) {
      SQLiteDatabase sqlitedatabase = this.helper.getWritableDatabase();
      sqlitedatabase.beginTransaction();

      try {
         Cursor cursor = null;
         try {
            cursor = this.queryRecent("1");
            // Skip if the song is already the most recent entry
            if (cursor != null && cursor.moveToFirst()) {
               long lastSongId = cursor.getLong(0);
               if(songId == lastSongId) {
                  return;
               }
            }
         } finally {
            if(cursor != null) {
               cursor.close();
            }
         }

         ContentValues cv = new ContentValues(2);
         cv.put("songid", Long.valueOf(songId));
         cv.put("timeplayed", Long.valueOf(System.currentTimeMillis()));
         sqlitedatabase.insert("recenthistory", (String)null, cv);

         Cursor timeCursor = null;
         try {
            timeCursor = sqlitedatabase.query("recenthistory", new String[]{"timeplayed"}, (String)null, (String[])null, (String)null, (String)null, "timeplayed ASC");
            // Keep only the 100 most recent entries
            if(timeCursor != null && timeCursor.getCount() > 100) {
               // With 103 rows, position 3 holds the fourth oldest timestamp, and deleting rows
               // strictly older removes three, leaving 100, or more if timestamps tie.
               timeCursor.moveToPosition(timeCursor.getCount() - 100);
               sqlitedatabase.delete("recenthistory", "timeplayed < ?", new String[]{String.valueOf(timeCursor.getLong(0))});
            }
         } finally {
            if(timeCursor != null) {
               timeCursor.close();
            }
         }
      } finally {
         // Also runs on the early return above, so the transaction is committed and ended on every
         // path.
         sqlitedatabase.setTransactionSuccessful();
         sqlitedatabase.endTransaction();
      }
   }

   /**
    * The limit string becomes the SQL LIMIT, and null returns every row; the caller must close the
    * returned cursor.
    */
   public synchronized Cursor queryRecent(String limit) {
      SQLiteDatabase sqLiteDatabase = this.helper.getReadableDatabase();
      return sqLiteDatabase.query("recenthistory", new String[]{"songid"}, (String)null, (String[])null, (String)null, (String)null, "timeplayed DESC", limit);
   }
}
