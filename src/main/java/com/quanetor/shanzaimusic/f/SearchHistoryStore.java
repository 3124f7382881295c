/*
 * Defines the searchhistory table of search strings and their times in the database from
 * DatabaseHelper, with one process-wide instance returned by getInstance. It offers table creation
 * and a drop-and-recreate upgrade, and no method that reads or writes rows.
 */
package com.quanetor.shanzaimusic.f;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class SearchHistoryStore {
   private static SearchHistoryStore instance;
   private DatabaseHelper helper = null;

   public SearchHistoryStore(Context context) {
      this.helper = DatabaseHelper.getInstance(context);
   }

   public static final synchronized SearchHistoryStore getInstance(Context context) {
       if(instance == null) {
           instance = new SearchHistoryStore(context.getApplicationContext());
       }

       return instance;
   }

   public void createTable(SQLiteDatabase sqlitedatabase) {
      sqlitedatabase.execSQL("CREATE TABLE IF NOT EXISTS searchhistory (searchstring TEXT NOT NULL,timesearched LONG NOT NULL);");
   }

   public void onUpgradeNoOp(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion) {
   }

   public void upgradeTable(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion) {
      // All saved searches are discarded before the table is recreated empty.
      sqlitedatabase.execSQL("DROP TABLE IF EXISTS searchhistory");
      this.createTable(sqlitedatabase);
   }
}
