/*
 * Looks up song and album rows in the media store and formats playback durations as text. Finding
 * album art takes two queries, from song id to album id and then to the album's art path. The two
 * duration formatters expect different units: milliseconds and seconds.
 */
package com.quanetor.shanzaimusic.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.quanetor.shanzai.R;

public class MediaQueryHelper {

    private static String[] SONG_PROJECTION = {"_id", "title", "_data", "album_id",
            "album", "artist", "artist_id", "duration", "_size"};
    private static String[] ALBUM_PROJECTION = {"_id", "album_art", "album", "numsongs", "artist"};
    private static String[] ARTIST_PROJECTION = {"artist", "number_of_tracks", "_id"};
    private static String[] DATA_PROJECTION = {"_data"};
    //时间显示转换
    public static String formatDuration(long duration) {
        StringBuffer buffer = new StringBuffer();
        // Input is milliseconds, and minutes are not folded into hours, so 185000 gives "03:05"
        // and 3900000 gives "65:00".
        long min = duration / (60 * 1000);
        buffer.append(min < 10 ? ("0" + min) : min).append(":");
        long sec = duration % (60 * 1000) / 1000;
        buffer.append(sec < 10 ? ("0" + sec) : sec);
        return buffer.toString();
    }
    /**
     * 获取歌曲专辑封面
     */
    public static String getAlbumArtPath(Context context, long songId) {

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, SONG_PROJECTION,
                "_id = " + String.valueOf(songId), null, null);
        if (cursor == null) {
            return null;
        }

        // If no song row matches, albumId stays -1 and the song cursor is kept, so the moveToNext
        // below also fails and an empty string is returned.
        long albumId = -1;
        if (cursor.moveToNext()) {
            int albumIdIdx = cursor.getColumnIndex("album_id");
            albumId = cursor.getLong(albumIdIdx);
        }
        if (albumId != -1) {
            cursor.close();
            cursor = resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, ALBUM_PROJECTION, "_id = " +
                    String.valueOf(albumId), null, null);
        }
        if (cursor == null) {
            return null;
        }

        // Null is returned only when a query yields no cursor; otherwise the result is the
        // album_art value, or "" when no row matches.
        String path = "";
        if (cursor.moveToNext()) {
            int albumArtIdx = cursor.getColumnIndex("album_art");
            path = cursor.getString(albumArtIdx);
        }
        cursor.close();
        return path;
    }
    public static String formatDurationLocalized(Context context, long duration) {
        // Input here is seconds: 3725 gives 1 hour, 2 minutes and 5 seconds and picks the long
        // format, while anything under 3600 picks the short one.
        long hours = duration / 3600;
        long min = (duration % 3600) / 60;
        long sec = duration % 60;
        return String.format(context.getResources().getString(hours == 0 ? R.string.durationformatshort
                        : R.string.durationformatlong),
                hours, min, sec);
    }
}
