/*
 * Keeps a local SQLite file, base.db, holding a generic key/blob table named base and an area
 * table of province, city and county rows. Callers usually reach it through the lazily built
 * shared instance from getInstance, and every public data method is synchronized, so calls on one
 * instance run one at a time. Base rows serve three uses: single cached items stored by key,
 * batches of stat log blobs loaded with their _id values and later deleted by those ids, and
 * FzBundle protobuf records whose keys carry a staged or non-staged prefix and whose subkey and
 * timestamp columns allow filtered queries. onLogout drops the base table, and onOpen recreates it
 * the next time the file is opened.
 */
package com.dallenia.fozhu.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import com.google.protobuf.ProtocolStringList;
import com.quanetor.common.utils.ULog;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.app.BaseApplication;
import com.dallenia.fozhu.report.BaseSTManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The Common database helper.
 */
public class CommonDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on devices holding an older file,
     * which discards the base table.
     */
    private static final int DATABASE_VERSION = 6;

    private static final String TAG = "CommonDatabaseHelper";

    protected static final String  DATABASE_NAME = "base.db";

    protected static final String DROP_BASE = "DROP TABLE IF EXISTS base";

    /**
     * The key column is not unique, so several rows may share one key, which the stat log methods
     * rely on; the single-item save methods instead update every row matching the key.
     */
    protected static final String CREATE_BASE = "CREATE TABLE IF NOT EXISTS base( " +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
            "key TEXT,"+
            "subkey TEXT,"+
            "keysort TEXT,"+
            "timestamp INTEGER,"+
            "blob BLOB" +//内容
            ");";

    protected static final String CREATE_BASE_INDEX = "CREATE INDEX IF NOT EXISTS key_index " +
            "ON base(key)";

    protected static final String CREATE_BASE_SUB_INDEX = "CREATE INDEX IF NOT EXISTS subkey_index " +
            "ON base(subkey)";

    protected static final String TABLE_NAME = "base";

    /**id*/
    protected static final String COL_KEY = "key";
    /**id*/
    protected static final String COL_SUB_KEY = "subkey";
    /**
     * sort的值
     */
    protected static final String COL_SORT = "keysort";
    /**生成的时间戳 用于配合 where 语句*/
    protected static final String COL_TS = "timestamp";
    /**数据内容*/
    protected static final String COL_BLOB = "blob";


    //area
    protected static final String TABLE_AREA_NAME = "area";
    /** 省份 ID */
    protected static final String COL_PROVINCE_ID = "province_id";
    /** 省份名称 */
    protected static final String COL_PROVINCE_NAME = "province_name";

    /** 城市 ID */
    protected static final String COL_CITY_ID = "city_id";

    protected static final String COL_CITY_NAME = "city_name";

    protected static final String COL_CITY_HOT = "city_hot";

    protected static final String COL_COUNTY_ID = "county_id";

    protected static final String COL_COUNTY_NAME = "county_name";

    protected static final String COL_COUNTY_BLOB = "county_blob";

    /**
     * Here _id is a plain INTEGER PRIMARY KEY without AUTOINCREMENT, so rows may be inserted with
     * caller-chosen ids.
     */
    protected static final String CREATE_AREA = "CREATE TABLE IF NOT EXISTS area( " +
            "_id INTEGER PRIMARY KEY,"+
            "province_id INTEGER,"+
            "province_name TEXT,"+
            "city_id INTEGER,"+
            "city_name TEXT,"+
            "city_hot INTEGER,"+
            "county_id INTEGER,"+
            "county_name TEXT,"+
            "county_blob BLOB" +//内容
            ");";

    protected static final String CREATE_AREA_PROVINCE_ID_INDEX = "CREATE INDEX IF NOT EXISTS provice_id_index " +
            "ON area(province_id)";

    protected static final String CREATE_AREA_CITY_ID_INDEX = "CREATE INDEX IF NOT EXISTS city_id_index " +
            "ON area(city_id)";

    protected static final String CREATE_AREA_COUNTY_ID_INDEX = "CREATE INDEX IF NOT EXISTS county_id_index " +
            "ON area(county_id)";

    /**
     * Values meant for the city_hot column.
     */
    protected static final int HOT = 1;

    protected static final int NOT_HOT = 0;

    /**
     * Public limit of 20, a value callers can pass as maxSaveCount to isStatLogOverLimit.
     */
    public static final int MAX_SAVE_COUNT = 20;

    /**
     * Shared instance built on the first getInstance call; protected so subclasses can reach it.
     */
    protected static CommonDatabaseHelper sInstance;

    public CommonDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening eagerly runs onCreate or onUpgrade at construction; a failure is swallowed, so
        // the next getReadableDatabase or getWritableDatabase call tries again and raises its own
        // error.
        try {
            this.getWritableDatabase();
        } catch (Exception e) {
        }
    }

    /**
     * Synchronized on the class so two threads cannot each build an instance; it uses the
     * application context from BaseApplication.
     */
    public synchronized static CommonDatabaseHelper getInstance() {
        if (sInstance == null) {
            sInstance = new CommonDatabaseHelper(BaseApplication.getContext());
        }
        return sInstance;
    }

    /**
     * Creates both tables and their indexes for a new file; IF NOT EXISTS lets onUpgrade and
     * onOpen reuse the same statements without error.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_BASE);
        db.execSQL(CREATE_BASE_INDEX);
        db.execSQL(CREATE_BASE_SUB_INDEX);
        db.execSQL(CREATE_AREA);
        db.execSQL(CREATE_AREA_PROVINCE_ID_INDEX);
        db.execSQL(CREATE_AREA_CITY_ID_INDEX);
        db.execSQL(CREATE_AREA_COUNTY_ID_INDEX);
    }

    /**
     * Only base is dropped; onCreate then rebuilds it, and since every statement uses IF NOT
     * EXISTS, the area table and its indexes keep their rows across version changes.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(DROP_BASE);
        onCreate(db);

    }

    /**
     * Runs on every open; recreating base and its indexes here restores the table after onLogout
     * dropped it, because onLogout closes the database and the next request opens it again.
     */
    @Override
    public void onOpen(final SQLiteDatabase db) {
        super.onOpen(db);
        db.execSQL(CREATE_BASE);
        db.execSQL(CREATE_BASE_INDEX);
        db.execSQL(CREATE_BASE_SUB_INDEX);
    }

    /**
     * Removes all stored items, stat logs and FzBundles at once by dropping the base table and its
     * indexes; the area table is left as it is.
     */
    public synchronized void onLogout() {
        SQLiteDatabase db = this.getWritableDatabase();
        if (db == null) {
            return;
        }
        db.execSQL(DROP_BASE);
        db.execSQL(DROP_BASE_INDEX);
        db.execSQL(DROP_BASE_SUB_INDEX);
        // Closing makes the next database request reopen the file, which runs onOpen and yields an
        // empty base table.
        db.close();
    }

    protected static final String DROP_BASE_INDEX = "DROP INDEX IF EXISTS key_index";
    protected static final String DROP_BASE_SUB_INDEX = "DROP INDEX IF EXISTS subkey_index";

    /**
     * 根据key从db中获取相应的内容数据
     *
     * @param key
     * @return
     */
    public synchronized byte[] getItem(String key) {
        // An empty or null key, or a key with no row, yields null without further work. When
        // several rows share the key, as stat log keys do, only the first row the query returns is
        // read.
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
            if (db == null) {
                return null;
            }
            byte[] blob = null;

            if (TextUtils.isEmpty(key)) {
                return blob;
            }
            Cursor cursor = null;
            try {
                cursor = db.query(TABLE_NAME, null, COL_KEY + " = ?", new String[]{key}, null,
                        null, null);
                if (cursor == null || cursor.getCount() <= 0) {
                    return blob;
                }
                cursor.moveToFirst();
                blob = cursor.getBlob(cursor.getColumnIndex(COL_BLOB));
            } catch (Exception e) {
                ULog.e(TAG, "get item ex. ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // An exception during the query is logged and null is returned, since blob is only
            // assigned by the final read.
            return blob;
        } finally {
        }
    }

    /**
     * 保存数据到db
     *
     * @param key
     * @param blob
     */
    public synchronized void saveItem(String key, byte[] blob) {
        // Upsert keyed on key that writes only key and blob, so an existing row keeps its subkey,
        // keysort and timestamp, and a new row gets null in those columns.
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            if (db == null) {
                return;
            }
            if (TextUtils.isEmpty(key)) {
                return;
            }
            Cursor cursor = null;
            try {
                // The lookup and the write share one transaction, so the existence check and the
                // insert or update commit together; if either throws, setTransactionSuccessful is
                // skipped and endTransaction rolls back.
                db.beginTransaction();
                cursor = db.query(TABLE_NAME, null, COL_KEY + " = ?", new String[]{key}, null,
                        null, null);
                ContentValues values = new ContentValues();
                values.put(COL_KEY, key);
                values.put(COL_BLOB, blob);
                if (cursor != null && cursor.getCount() > 0) {
                    // Updates every row with this key, so duplicate rows all receive the same
                    // blob.
                    db.update(TABLE_NAME, values, COL_KEY + " = ?", new String[]{key});
                } else {
                    db.insert(TABLE_NAME, null, values);
                }
                values.clear();
                db.setTransactionSuccessful();
            } catch (Exception e) {
                ULog.e(TAG, "save item ex.", e);
            } finally {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        } finally {
        }
    }


    /**
     * 保存数据到db
     *
     * @param db db实例,
     * @param key
     * @param blob
     */
    private void saveItem(SQLiteDatabase db, String key, String subkey, String sortkey, byte[] blob) {
        // The caller supplies the open database and owns any transaction. An empty subkey or
        // sortkey is left out of the values, so an update keeps the stored ones and an insert
        // leaves them null.
        Cursor cursor = null;
        if(db == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            cursor = db.query(TABLE_NAME, null, COL_KEY + " = ?", new String[]{key}, null,
                    null, null);
            ContentValues values = new ContentValues();
            values.put(COL_KEY, key);
            values.put(COL_BLOB, blob);
            if(!TextUtils.isEmpty(subkey)) {
                values.put(COL_SUB_KEY, subkey);
            }
            if(!TextUtils.isEmpty(sortkey)) {
                values.put(COL_SORT, sortkey);
            }
            if (cursor != null && cursor.getCount() > 0) {
                db.update(TABLE_NAME, values, COL_KEY + " = ?", new String[]{key});
            } else {
                db.insert(TABLE_NAME, null, values);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Like the five-argument saveItem, but keysort is written only when the row is new, so an
     * existing row keeps its first sort value while blob and subkey are replaced.
     */
    private void saveItemSort(SQLiteDatabase db, String key, String subkey, String sortkey, byte[] blob) {
        Cursor cursor = null;
        if(db == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            cursor = db.query(TABLE_NAME, null, COL_KEY + " = ?", new String[]{key}, null,
                    null, null);
            ContentValues values = new ContentValues();
            values.put(COL_KEY, key);
            values.put(COL_BLOB, blob);
            if(!TextUtils.isEmpty(subkey)) {
                values.put(COL_SUB_KEY, subkey);
            }
            if (cursor != null && cursor.getCount() > 0) {
                db.update(TABLE_NAME, values, COL_KEY + " = ?", new String[]{key});
            } else {
                // 排序值只在新插入时写入
                if(!TextUtils.isEmpty(sortkey)) {
                    values.put(COL_SORT, sortkey);
                }
                db.insert(TABLE_NAME, null, values);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 保存数据到db
     *
     * @param db db实例,
     * @param key
     * @param blob
     */
    private void saveItem(SQLiteDatabase db, String key, byte[] blob) {
        // Passes an empty subkey, which the five-argument version treats as absent.
        saveItem(db, key, "", blob);
    }

    private void saveItem(SQLiteDatabase db, String key, String subkey, byte[] blob) {
        // An empty sortkey means keysort is not written.
        saveItem(db, key, subkey, "", blob);
    }

    /**
     * 保存统计日志
     * @param key 统计日志的 key
     * @param byteArrayList stat log list
     */
    public synchronized boolean saveStatLog(String key, List<byte[]> byteArrayList) {
        // Each blob becomes its own row under the same key, stamped with the current time; a null
        // list returns false, while an empty list commits nothing and returns true.
        if (TextUtils.isEmpty(key) || byteArrayList == null) {
            return false;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        if (db == null) {
            return false;
        }

        try {
            // All inserts share one transaction: if any throws, the catch swallows it, nothing is
            // marked successful, endTransaction in finally rolls every insert back and false is
            // returned.
            db.beginTransaction();
            for (byte[] data : byteArrayList) {
                ContentValues values = new ContentValues();
                values.put(COL_KEY, key);
                values.put(COL_BLOB, data);
                values.put(COL_TS, System.currentTimeMillis());
                db.insert(TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Throwable e) {
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
        return false;
    }

    /**
     *
     * @param key 统计日志的 key
     * @param maxSaveCount 最大允许的数量
     * @return
     */
    public synchronized boolean isStatLogOverLimit(String key, int maxSaveCount) {
        // A non-positive limit counts as already exceeded, so the caller sees the log as full.
        if (maxSaveCount <= 0) {
            return true;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        if (db == null) {
            return false;
        }
        // Builds SELECT _id FROM base WHERE key = ? and counts the rows. Example: with
        // maxSaveCount 20, twenty rows give false and twenty-one give true, because the comparison
        // is strict.
        SQLiteQueryBuilder profileQuery = new SQLiteQueryBuilder();
        profileQuery.setTables(TABLE_NAME);

        Cursor cursor = null;
        try {
            String query = profileQuery.buildQuery(new String[]{"_id"}, COL_KEY + " = ?", null, null, null, null);
            cursor = db.rawQuery(query, new String[]{key});
            if (cursor != null) {
                int count = cursor.getCount();
                return count > maxSaveCount;
            }
        } catch (Throwable e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when the cursor is null or the query threw; such failures report the log as not
        // over the limit.
        return false;
    }

    /**
     * 根据 id 删除统计日志
     * @param idList
     */
    public synchronized void deleteStatLogByIds(List<Long> idList) {
        // Takes _id values such as those loadStatLog puts in DataWrapper.idList and deletes each
        // row by primary key inside one transaction; an error on any id rolls back every delete
        // and is swallowed.
        if (idList == null || idList.isEmpty()) {
            return;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        if (db == null) {
            return;
        }

        try {
            db.beginTransaction();
            for (Long id : idList) {
                db.delete(TABLE_NAME, "_id = ?", new String[]{"" + id});
            }
            db.setTransactionSuccessful();
        } catch (Throwable e) {
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /**
     * Builds FzBundle row keys. Example: value "42" with isTemp true gives my_stage_fzbundle_42,
     * and with false gives my_fzbundle_42; an empty value gives the bare prefix used by the LIKE
     * queries below.
     */
    public static String generateFzBundleKeyPrefix(String value,boolean isTemp) {
        ULog.d(TAG,String.valueOf(isTemp));
        if(isTemp){
            return "my_stage_fzbundle_" + value;
        }
        return "my_fzbundle_" + value;
    }


    /**
     * Deletes non-staged FzBundle rows whose subkey equals workId and whose save time is strictly
     * later than timestamp. The pattern my_fzbundle_% does not match keys starting with
     * my_stage_fzbundle_, so staged rows stay.
     */
    public synchronized void delFzBundleListByWorkIdAfterTimestamp(String workId, long timestamp) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<ModelProto.FzBundle> result = new ArrayList<ModelProto.FzBundle>();
        try {
            db.beginTransaction();
            db.delete(TABLE_NAME, COL_KEY + " like ? and " + COL_SUB_KEY + " = ? and " + COL_TS + " > ?",
                    new String[]{generateFzBundleKeyPrefix("",false)+"%", workId, String.valueOf(timestamp)});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            ULog.e(TAG,"del my FzBundles list ex.",e);
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }

    }

    /**
     * Reads the same rows the delete above would remove and parses each blob as a FzBundle.
     * Example: a row saved with subkey w1 at time 1000 is returned for timestamp 999 but not for
     * 1000, since the comparison is strict.
     */
    public synchronized List<ModelProto.FzBundle> getFzBundleListByWorkIdAfterTimestamp(String workId, long timestamp) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<ModelProto.FzBundle> result = new ArrayList<ModelProto.FzBundle>();

        Cursor cursor = null;
        try {
            db.beginTransaction();
            cursor = db.query(TABLE_NAME, null, COL_KEY + " like ? and " + COL_SUB_KEY + " = ? and " + COL_TS + " > ?",
                    new String[]{generateFzBundleKeyPrefix("",false)+"%", workId, String.valueOf(timestamp)}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // The cursor starts before the first row, so moveToNext both advances and ends the
                // loop.
                while(cursor.moveToNext()) {
                    byte[] b = cursor.getBlob(cursor.getColumnIndex(COL_BLOB));
                    // A blob that fails to parse throws into the catch, leaving the list with only
                    // the bundles parsed before it.
                    result.add(ModelProto.FzBundle.parseFrom(b));
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            ULog.e(TAG,"get my FzBundles list ex.",e);
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Returns every FzBundle stored under the staged or non-staged prefix, with no subkey or time
     * filter, in the order the query yields them.
     */
    public synchronized List<ModelProto.FzBundle> getFzBundlesList(boolean isStage) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<ModelProto.FzBundle> result = new ArrayList<ModelProto.FzBundle>();

        Cursor cursor = null;
        try {
            db.beginTransaction();
            cursor = db.query(TABLE_NAME, null, COL_KEY + " like ?",
                    new String[]{generateFzBundleKeyPrefix("",isStage)+"%"}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while(cursor.moveToNext()) {
                    byte[] b = cursor.getBlob(cursor.getColumnIndex(COL_BLOB));
                    result.add(ModelProto.FzBundle.parseFrom(b));
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            ULog.e(TAG,"get my FzBundles list ex.",e);
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * 保存数据到db
     *
     * @param workId  key
     * @param subkey  workId
     * @param blob  bytes
     */
    public synchronized void saveFzBundleItem(boolean isStage,String workId, String subkey, byte[] blob) {
        SQLiteDatabase db = null;
        // The key is built from workId; the subkey argument goes to the subkey column, which the
        // workId-filtered queries above compare against.
        String key = generateFzBundleKeyPrefix(workId,isStage);
        ULog.d(TAG,"saveFzBundleItem key:"+key);
        try {
            db = this.getWritableDatabase();
            if (db == null) {
                return;
            }
            if (TextUtils.isEmpty(key)) {
                return;
            }
            Cursor cursor = null;
            try {
                db.beginTransaction();
                cursor = db.query(TABLE_NAME, null, COL_KEY + " = ?", new String[]{key}, null,
                        null, null);
                ContentValues values = new ContentValues();
                values.put(COL_KEY, key);
                values.put(COL_SUB_KEY, subkey);
                values.put(COL_BLOB, blob);
                // The timestamp is refreshed on every save, updates included, so the
                // after-timestamp queries see each row's latest save time.
                values.put(COL_TS, System.currentTimeMillis());
                if (cursor != null && cursor.getCount() > 0) {
                    // Replaces subkey, blob and timestamp of the matching row; unlike the public
                    // saveItem, subkey is always written, even when null.
                    db.update(TABLE_NAME, values, COL_KEY + " = ?", new String[]{key});
                } else {
                    db.insert(TABLE_NAME, null, values);
                }
                values.clear();
                db.setTransactionSuccessful();
            } catch (Exception e) {
                ULog.e(TAG, "save item ex.", e);
            } finally {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        } finally {
        }
    }

    /**
     * Deletes each workId's FzBundle row by exact key inside one transaction. On success it
     * returns every workId from the input, whether a row existed or not; on empty input, no
     * database or any failure it returns an empty list.
     */
    public synchronized List<String> deleFzBundlesByKeys(ProtocolStringList workIdList,boolean isStage) {
        List<String> result = new ArrayList<String>();
        if (workIdList == null || workIdList.isEmpty()) {
            return result;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        if (db == null) {
            return result;
        }

        try {
            db.beginTransaction();
            for (String workId : workIdList) {
                db.delete(TABLE_NAME, COL_KEY + " = ?", new String[]{generateFzBundleKeyPrefix(workId,isStage)});
            }
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            // Returning from the catch still runs finally, which ends the unsuccessful transaction
            // and so undoes all deletes made so far.
            return result;
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
        for (String workId : workIdList) {
            result.add(workId);
        }
        return result;
    }

    /**
     *
     * @param key 统计日志的 key
     * @param num 不能为负数
     * @return
     */
    public synchronized BaseSTManager.DataWrapper loadStatLog(String key, int num) {
        // A wrapper is always returned; for an empty key, a negative num, no database, no rows or
        // a failure, idList and dataList keep whatever the wrapper's constructor sets.
        BaseSTManager.DataWrapper dataWrapper = new BaseSTManager.DataWrapper();
        if (TextUtils.isEmpty(key) || num < 0) {
            return dataWrapper;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        if (db == null) {
            return dataWrapper;
        }
        String query = "";
        SQLiteQueryBuilder profileQuery = new SQLiteQueryBuilder();
        profileQuery.setTables(TABLE_NAME);

        Cursor cursor = null;
        try {
            // num becomes the LIMIT clause, so at most num rows under the key are read, and num 0
            // gives LIMIT 0 and no rows. No ORDER BY is given, so rows arrive in whatever order
            // SQLite returns them.
            query = profileQuery.buildQuery(null, COL_KEY + " = ?", null, null, null, String.valueOf(num));
            ULog.d(query);
            cursor = db.rawQuery(query, new String[]{key});
            if (cursor != null && cursor.getCount() > 0) {

                List<Long> ids = new ArrayList<Long>(cursor.getCount());
                List<byte[]> dataList = new ArrayList<byte[]>(cursor.getCount());

                cursor.moveToFirst();
                do {
                    // Ids and blobs are added in the same pass, so index i in idList names the row
                    // whose data sits at index i in dataList, ready to pass to deleteStatLogByIds.
                    long id = cursor.getInt(cursor.getColumnIndex("_id"));
                    byte[] blob = cursor.getBlob(cursor.getColumnIndex(COL_BLOB));
                    ids.add(id);
                    dataList.add(blob);
                } while (cursor.moveToNext());
                dataWrapper.idList = ids;
                dataWrapper.dataList = dataList;
            }
        } catch (Throwable e) {
            ULog.e(e.toString());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return dataWrapper;
    }
}
