/* Stand-in for the phone's media provider (MediaStore, authority "media"): as the phone's media
 * scanner would, it lists the pictures and videos on the shared storage (the SD card) in a table with
 * MediaStore's columns, and answers queries of Images.Media / Video.Media with SQLite as the real
 * provider does (selection wrapped in parentheses, sort order, the "limit" parameter). */
package standin.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.net.URLConnection;
import java.util.Locale;

public class PhoneMediaStore extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        String kind = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "";
        String type = kind.equals("images") ? "image/" : kind.equals("video") ? "video/" : null;
        if (type == null) {
            return null;
        }
        if (db == null) {
            db = SQLiteDatabase.create(null);
        }
        // The table is rebuilt at each query, so a row's _id can change between queries, unlike
        // MediaProvider's lasting ids.
        db.execSQL("DROP TABLE IF EXISTS media");
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT, "
                + "mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER, datetaken INTEGER, "
                + "width INTEGER, height INTEGER, orientation INTEGER, duration INTEGER, bucket_id TEXT, "
                + "bucket_display_name TEXT)");
        scan(Environment.getExternalStorageDirectory(), type);
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("media");
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder,
                uri.getQueryParameter("limit"));
    }

    private void scan(File dir, String type) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                scan(f, type);
                continue;
            }
            String name = f.getName();
            String mime = URLConnection.guessContentTypeFromName(name);
            if (mime == null || !mime.startsWith(type)) {
                continue;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            if (type.equals("image/")) {
                BitmapFactory.decodeFile(f.getPath(), bounds);
            }
            ContentValues v = new ContentValues();
            v.put("_data", f.getPath());
            v.put("_display_name", name);
            v.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            v.put("mime_type", mime);
            v.put("_size", f.length());
            v.put("date_added", f.lastModified() / 1000);
            v.put("date_modified", f.lastModified() / 1000);
            v.put("datetaken", f.lastModified());
            v.put("width", Math.max(bounds.outWidth, 0));
            v.put("height", Math.max(bounds.outHeight, 0));
            // Orientation is always 0, and videos get width and height 0 and no duration;
            // MediaProvider reads these from the file.
            v.put("orientation", 0);
            // As MediaProvider: the bucket is the folder, its id the hash of the folder's lower-case path.
            v.put("bucket_id", String.valueOf(f.getParent().toLowerCase(Locale.ROOT).hashCode()));
            v.put("bucket_display_name", f.getParentFile().getName());
            db.insert("media", null, v);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, unlike MediaProvider, which gives a MIME type for its media URIs.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert, delete and update change nothing here, unlike MediaProvider, which writes its
        // table.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
