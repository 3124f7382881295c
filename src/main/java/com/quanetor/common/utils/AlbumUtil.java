/*
 * Reads images and videos from MediaStore, either from one bucket or as a capped recent set. Each
 * cursor row whose file exists and passes the IMediaFilter becomes a LocalMediaInfo.
 * getAlbumMedias gets photos and videos through getAlbumPhotos and getAlbumVideos and merges them
 * newest first. On API 16 and up, image size limits are applied in SQL; on older versions they
 * come from file headers, whose sizes are cached in pathWHMap. Both scans record the newest
 * date_modified in sLastModify, and thumbnail URL and activity transition helpers sit alongside.
 */
package com.quanetor.common.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.quanetor.shanzai.R;
import com.dallenia.fozhu.data.IMediaFilter;
import com.dallenia.fozhu.data.LocalMediaInfo;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumUtil {
    private static final String TAG = "AlbumUtil";

    /**
     * Sorts by row id, newest insert first; both the image and the video queries use it, since
     * both tables share the _id column name.
     */
    private static final String IMAGE_ORDER_BY = MediaStore.Images.ImageColumns._ID + " DESC";
    /**
     * Projection for every video query; getVideoList looks each of these columns up by name and
     * throws if one is missing.
     */
    private static final String[] VIDEO_COLUMNS = new String[]{
            MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.SIZE
    };

    public static HashMap<String, Integer> sLastAlbumPhotoCountMap = new HashMap<String, Integer>();

    /**
     * Overwrites the caller's thumbWidth and thumbHeight with the same value, so the thumbnail is
     * square. It then wraps the string from LocalMediaInfo.getUrl as the file part of a URL with
     * the albumthumb protocol and an empty host. java.net.URL rejects a protocol with no
     * registered handler; in that case the error is logged and null is returned.
     */
    public static URL generateAlbumThumbURL(LocalMediaInfo photo, int thumb) {
        URL url = null;
        photo.thumbWidth = thumb;
        photo.thumbHeight = thumb;
        String s = LocalMediaInfo.getUrl(photo);
        try {
            url = new URL("albumthumb", "", s);
        } catch (MalformedURLException e) {
            ULog.e(TAG, e.getMessage(), e);
        }
        return url;
    }

    /**
     * Builds the album thumbnail URL for a file path.
     */
    public static URL generateDrawableUrl(String path, int thumb) {
        // A throwaway LocalMediaInfo carries the path, so only this object gets its thumb size
        // set.
        LocalMediaInfo mediaInfo = new LocalMediaInfo();
        mediaInfo.path = path;
        return generateAlbumThumbURL(mediaInfo, thumb);
    }

    /**
     * 获取相册的图片
     */
    public static List<LocalMediaInfo> getAlbumPhotos(Context context,
                                                      String bucketId, String bucketName, IMediaFilter mediaFilter) {
        List<LocalMediaInfo> items = null;

        // A bucket is queried only when a name is given and the id is not the recent-album marker;
        // a null name falls back to recent images even with a real id. The recent branch asks for
        // at most 100 images with either side at least 210 pixels.
        if (bucketName != null && !"$RecentAlbumId".equals(bucketId)) {
            String selectionString = MediaStore.Images.Media.BUCKET_ID + "=?";
            // A count of -1 leaves the query unbounded and keeps every existing, unfiltered image
            // in the bucket, with no size check.
            items = queryImages(context, selectionString, new String[]{bucketId}, -1, mediaFilter);
            if (items != null) {
                ULog.d(TAG, "photo list size is:" + items.size());
            }
        } else {
            items = AlbumUtil.queryRecentImages(context, 210, 100, mediaFilter);
        }
        return items;
    }

    /**
     * 获取图片和视频
     */
    public static List<LocalMediaInfo> getAlbumMedias(Context context,
                                                      String bucketId, String bucketName, IMediaFilter mediaFilter) {
        List<LocalMediaInfo> photos = null;
        // A null filter skips both queries, so the method then returns null.
        if (mediaFilter != null && mediaFilter.showImage()) {
            photos = getAlbumPhotos(context, bucketId, bucketName, mediaFilter);
        }

        List<LocalMediaInfo> videoFiles = null;
        if (mediaFilter != null && mediaFilter.showVideo()) {
            videoFiles = getAlbumVideos(context, bucketId, bucketName, mediaFilter);
        }
        List<LocalMediaInfo> items = null;
        // When one side is null or empty, the other list is returned as is, and it may itself be
        // null.
        if (videoFiles == null || videoFiles.isEmpty()) {
            items = photos;
        } else if (photos == null || photos.isEmpty()) {
            items = videoFiles;
        } else {
            // Videos are merged into the photo list in place, so the returned list is the same
            // object getAlbumPhotos produced. The merge assumes both lists run newest first by
            // modifiedDate. Example with photos [50,30,10] and videos [40,20,5]: 40 goes in before
            // 30 and 20 before 10. 5 is not newer than the last item, so it is appended, giving
            // [50,40,30,20,10,5].
            items = photos;
            int itemCount = items.size();
            // Only the recent album is capped at 100; a bucket keeps every item.
            int limit = (bucketName != null && !"$RecentAlbumId".equals(bucketId)) ? Integer.MAX_VALUE : 100;
            // Start of the next slot search; since videos come newest first, a later video cannot
            // belong before the last insertion point.
            int next = 0;
            for (int i = 0; i < videoFiles.size(); ++i) {
                LocalMediaInfo info = videoFiles.get(i);
                // Only a video newer than the current last item has a slot inside the list; the
                // inner scan finds the first item it is newer than.
                if (info.modifiedDate > items.get(itemCount - 1).modifiedDate) {
                    for (int j = next; j < itemCount; ++j) {
                        LocalMediaInfo c = items.get(j);
                        if (info.modifiedDate > c.modifiedDate) {
                            items.add(j, info);
                            next = j + 1;
                            // Once the list exceeds the limit, the element that was last before this
                            // insertion (now at itemCount) is dropped, so the size stays
                            // unchanged.
                            if (items.size() > limit) {
                                // Example: 100 items plus one insert gives 101, so index 100 is
                                // removed and the size is back to 100.
                                items.remove(itemCount);
                            }
                            // itemCount grows only when nothing was removed, keeping it equal to
                            // the list size for the last-item check and the append budget.
                            if (itemCount != items.size()) {
                                itemCount = items.size();
                            }
                            break;
                        }
                    }
                } else {
                    // The first video not newer than the last item ends the merge. It and all
                    // later videos are appended only while the list holds fewer than the limit.
                    if (itemCount < limit) {
                        // Appends videos from i onward, bounded by the room left: with 98 items,
                        // limit 100 and 5 videos remaining, only 2 are added.
                        int max = Math.min(videoFiles.size() - i, limit
                                - itemCount);
                        for (int j = 0; j < max; ++j) {
                            items.add(videoFiles.get(j + i));
                        }
                    }
                    break;
                }
            }
        }

        return items;
    }

    /**
     * 获取相册的视频
     */
    public static List<LocalMediaInfo> getAlbumVideos(Context context,
                                                      String bucketId, String bucketName, IMediaFilter mediaFilter) {
        List<LocalMediaInfo> videoList = null;
        // Same bucket rule as getAlbumPhotos, so the photos and videos of one call come from the
        // same album.
        if (bucketName != null && !"$RecentAlbumId".equals(bucketId)) {
            Cursor cursor = null;

            try {
                String selectionString = MediaStore.Video.Media.BUCKET_ID + "=?";

                cursor = context.getContentResolver().query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        VIDEO_COLUMNS, selectionString,
                        new String[]{bucketId}, IMAGE_ORDER_BY);
                // A thumbLimit of -1 keeps every existing, unfiltered video. An empty cursor gives
                // null, and a query error leaves videoList null.
                videoList = getVideoList(cursor, -1, mediaFilter);
            } catch (Exception e) {
                ULog.e(TAG, "query error", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            // Recent videos use the same cap of 100 as recent photos.
            videoList = AlbumUtil.queryRecentVideos(context, 210, 100, mediaFilter);
        }

        return videoList;
    }

    /**
     * 查询最近的视频
     */
    public static List<LocalMediaInfo> queryRecentVideos(Context context, int thumbnailWidth, int thumbLimit, IMediaFilter mediaFilter) {
        List<LocalMediaInfo> videoList = new ArrayList<LocalMediaInfo>();
        // The argument is checked before any query, so a bad limit escapes as an exception rather
        // than being logged.
        if (thumbLimit <= 0) {
            throw new IllegalArgumentException("limit must be great than 0");
        }

        Cursor cursor = null;
        try {
            // With a limit of 100 the URI asks the provider for up to 600 rows, and getVideoList
            // stops after 100 kept videos.
            Uri.Builder builder = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon();
            // since group by can be performed after limit,
            // a lager limit must be given to ensure there are enough items
            builder.appendQueryParameter("limit", String.valueOf(thumbLimit * 6));
            Uri uri = builder.build();

            // The selection closes the WHERE clause's parenthesis and appends GROUP BY on the file
            // path, so rows that share a path collapse into one. This relies on the provider
            // wrapping the selection in parentheses. Only files larger than 10000 bytes are
            // requested.
            cursor = context.getContentResolver().query(uri,
                    VIDEO_COLUMNS, MediaStore.Video.Media.SIZE + ">10000 ) GROUP BY (" + MediaStore.Video.Media.DATA,
                    null,
                    IMAGE_ORDER_BY);

            // The result is null for an empty cursor; if the query throws, the empty list created
            // above is returned instead.
            videoList = getVideoList(cursor, thumbLimit, mediaFilter);

        } catch (Exception e) {
            ULog.d(TAG, e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return videoList;
    }

    private static List<LocalMediaInfo> getVideoList(Cursor cursor, int thumbLimit, IMediaFilter mediaFilter) {
        // No rows gives null, while rows that are all skipped give an empty list; callers see
        // both.
        if (cursor.getCount() <= 0) {
            return null;
        }

        int columnIndexOrThrowIdx = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
        int columnIndexOrThrowData = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        int columnIndexOrThrowDate = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED);
        int columnIndexOrThrowDuration = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
        int columnIndexOrThrowMimeType = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE);
        int columnIndexOrThrowSize = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
        int count = 0;
        List<LocalMediaInfo> videoList = new ArrayList<LocalMediaInfo>();
        while (cursor.moveToNext()) {
            String path = cursor.getString(columnIndexOrThrowData);
            // Rows whose path is empty or whose file no longer exists are skipped and do not count
            // toward the limit.
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                String mimeType = cursor.getString(columnIndexOrThrowMimeType);
                if (mediaFilter != null && mediaFilter.filter(mimeType)) {
                    ULog.i(TAG, "Filter mime type:" + mimeType + ", path is " + path);
                    continue;
                }
                long date = cursor.getLong(columnIndexOrThrowDate);
                LocalMediaInfo videoInfo = new LocalMediaInfo();
                videoInfo._id = cursor.getLong(columnIndexOrThrowIdx);
                videoInfo.path = path;
                videoInfo.mMimeType = mimeType;
                videoInfo.modifiedDate = date;
                videoInfo.mDuration = cursor.getLong(columnIndexOrThrowDuration);
                videoInfo.fileSize = cursor.getLong(columnIndexOrThrowSize);
                videoList.add(videoInfo);
                count++;

                // sLastModify keeps the largest date_modified among kept videos and is shared with
                // the image scan.
                if (sLastModify < date) {
                    sLastModify = date;
                }
                // A limit of zero or less never stops the loop, which is how the bucket query
                // keeps every row.
                if (thumbLimit > 0 && count >= thumbLimit) {
                    break;
                }
            }
        }
        return videoList;
    }

    // Image projection; the width column is only queried from API 16 on
    static String[] columns;

    static {
        // Chosen once at class load; getImageList must get the same API check so it looks up WIDTH
        // only when this projection has it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            columns = new String[]{
                    MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.MIME_TYPE, MediaStore.Images.ImageColumns.DATE_MODIFIED,
                    MediaStore.Images.ImageColumns.ORIENTATION,
                    MediaStore.Images.ImageColumns.SIZE,
                    MediaStore.Images.ImageColumns.WIDTH
            };
        } else {
            columns = new String[]{
                    MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.MIME_TYPE, MediaStore.Images.ImageColumns.DATE_MODIFIED,
                    MediaStore.Images.ImageColumns.ORIENTATION,
                    MediaStore.Images.ImageColumns.SIZE
            };
        }
    }

    private static Cursor queryImages(Context context, String whereClause,
                                      String[] whereArgs, int limit) {
        Uri uri = null;
        // A positive limit becomes the provider's limit query parameter; zero or less queries
        // without one.
        if (limit > 0) {
            Uri.Builder builder = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon();
            builder.appendQueryParameter("limit", String.valueOf(limit));
            uri = builder.build();
        } else {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        return context.getContentResolver().query(uri, columns,
                whereClause, whereArgs, IMAGE_ORDER_BY);
    }

    private static List<LocalMediaInfo> queryImages(Context context,
                                                    String whereClause, String[] whereArgs, int count, IMediaFilter mediaFilter) {

        Cursor cursor = null;

        List<LocalMediaInfo> items = new ArrayList<LocalMediaInfo>();

        try {
            // count serves as both the URI row limit and the cap in getImageList; a thumbnailWidth
            // of -1 turns off the size check.
            cursor = queryImages(context, whereClause, whereArgs, count);
            getImageList(cursor, items, -1, count, Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN, mediaFilter);// >=16
        } catch (Exception e) {
            // A failure partway through keeps the items already added, so a partial list can be
            // returned.
            ULog.d(TAG, e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return items;
    }

    public static List<LocalMediaInfo> queryRecentImages(Context context,
                                                         int thumbnailWidth, int thumbLimit, IMediaFilter mediaFilter) {

        if (thumbLimit <= 0) {
            throw new IllegalArgumentException("limit must be great than 0");
        }

        Cursor cursor = null;

        List<LocalMediaInfo> items = new ArrayList<LocalMediaInfo>();

        try {
            // On API 16 and up the provider has width and height columns, so size filtering
            // happens in SQL. Older versions filter by decoding file headers in getImageList.
            boolean isSupportWidth = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;// >=16

            if (isSupportWidth) {
                // The arguments are 0, then the thumbnail size twice. A row is kept if its size is
                // positive and its width or height is at least the thumbnail size or unknown. Rows
                // are then grouped by path with the same parenthesis trick as the video query.
                // Here the limit is thumbLimit itself. With 210, a 200x300 image passes on its
                // height.
                cursor = queryImages(context, MediaStore.Images.Media.SIZE + ">? and ("
                                + MediaStore.Images.Media.WIDTH + ">="
                                + "? or " + MediaStore.Images.Media.WIDTH + " IS NULL or "
                                + MediaStore.Images.Media.HEIGHT
                                + ">=? or " + MediaStore.Images.Media.HEIGHT
                                + " IS NULL )) GROUP BY (" + MediaStore.Images.Media.DATA,
                        new String[]{
                                String.valueOf(0), String.valueOf(thumbnailWidth),
                                String.valueOf(thumbnailWidth)
                        },

                        thumbLimit);
            } else {
                Uri.Builder builder = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon();
                // since group by can be performed after limit,
                // a lager limit must be given to ensure there are enough items
                builder.appendQueryParameter("limit", String.valueOf(thumbLimit * 6));
                Uri uri = builder.build();

                // Only files over 10000 bytes are selected here; the pixel size is checked later
                // from each file's header.
                cursor = context.getContentResolver().query(uri,
                        columns, MediaStore.Images.Media.SIZE + ">10000 ) GROUP BY (" + MediaStore.Images.Media.DATA,
                        null,
                        IMAGE_ORDER_BY);

            }

            // isSupportWidth tells getImageList whether the WIDTH column is there to read.
            getImageList(cursor, items, thumbnailWidth, thumbLimit, isSupportWidth, mediaFilter);

        } catch (Exception e) {
            ULog.d(TAG, e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return items;
    }

    /**
     * Appends to the caller's items instead of returning a list, so an exception partway through
     * leaves earlier items in place. An empty cursor adds nothing.
     */
    private static void getImageList(Cursor cursor, List<LocalMediaInfo> items, int thumbnailWidth,
                                     int thumbLimit, boolean isSupportWidth, IMediaFilter mediaFilter) {
        if (cursor.getCount() > 0) {
            int columnIndexOrThrowData = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
            int columnIndexOrThrowOrientation = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION);
            int columnIndexOrThrowDateModified = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED);
            int columnIndexOrThrowMimeType = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.MIME_TYPE);
            int columnIndexOrThrowSize = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE);
            int columnIndexOrThrowWidth = 0;
            if (isSupportWidth) {
                columnIndexOrThrowWidth = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.WIDTH);
            }
            int count = 0;
            // inJustDecodeBounds makes decodeFile read only the image header and fill outWidth and
            // outHeight without allocating pixels. options and wh are reused for every row.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            int[] wh = new int[2];
            while (cursor.moveToNext()) {
                String path = cursor.getString(columnIndexOrThrowData);
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    String mimeType = cursor.getString(columnIndexOrThrowMimeType);
                    if (mediaFilter != null
                            && mediaFilter.filter(mimeType)) {
                        ULog.i(TAG, "Filter mime type:" + mimeType + ", path is " + path);
                        continue;
                    }
                    long date = cursor.getLong(columnIndexOrThrowDateModified);
                    // Updated before the size check, so an image later rejected as too small still
                    // moves sLastModify.
                    if (sLastModify < date) {
                        sLastModify = date;
                    }
                    boolean isWidthNull = false;
                    // A width read as 0 means the provider has no size for this row, so the file
                    // must be measured instead.
                    if (isSupportWidth && cursor.getInt(columnIndexOrThrowWidth) == 0) {
                        isWidthNull = true;
                    }

                    // A row is taken directly when no minimum size was asked for, or when SQL
                    // already filtered it by a known width. Otherwise, on old devices or with an
                    // unknown width, the decoded header decides.
                    if (thumbnailWidth <= 0 || (isSupportWidth && !isWidthNull)) {
                        LocalMediaInfo item = new LocalMediaInfo();
                        item.path = path;
                        item.modifiedDate = cursor.getLong(columnIndexOrThrowDateModified);
                        item.orientation = cursor.getInt(columnIndexOrThrowOrientation);
                        item.mMimeType = mimeType;
                        item.fileSize = cursor.getLong(columnIndexOrThrowSize);
                        items.add(item);
                        count++;
                        if (thumbLimit > 0 && count >= thumbLimit) {
                            break;
                        }
                    } else {
                        LocalMediaInfo item = null;
                        getWHByPath(path, options, wh);
                        // Either side reaching the minimum is enough. With 210, a 200x300 file
                        // passes and a 150x200 one is dropped. A failed decode reports -1 and is
                        // dropped.
                        if (wh[0] >= thumbnailWidth || wh[1] >= thumbnailWidth) {
                            item = new LocalMediaInfo();
                            item.path = path;
                            item.modifiedDate = date;
                            item.orientation = cursor.getInt(columnIndexOrThrowOrientation);
                            item.mMimeType = mimeType;
                            item.fileSize = cursor.getLong(columnIndexOrThrowSize);
                            items.add(item);
                            count++;
                            if (thumbLimit > 0 && count >= thumbLimit) {
                                break;
                            }
                        }

                    }

                }
            }
        }
    }

    /**
     * Cache of decoded sizes keyed by file path, each size packed into one int; it lasts as long
     * as the class.
     */
    private static Map<String, Integer> pathWHMap = new HashMap<String, Integer>();
    private static final int MAX_PHOTO_WIDTH_OF_CACHE = 65535;
    private static final int MAX_PHOTO_HEIGHT_OF_CACHE = 65535;
    private static final String IMAGE_WIDTH = "width";
    private static final String IMAGE_HEIGHT = "height";
    private static long sLastModify;

    private static void getWHByPath(String path, BitmapFactory.Options options, int[] wh) {
        // Example: a 4000x3000 file is stored as 4000<<16 | 3000 = 262147000 and unpacked to 4000
        // and 3000. Widths from 32768 up make the int negative, but >> 16 followed by & 0xffff
        // still recovers them.
        Integer galleryWidthXY = pathWHMap.get(path);
        if (galleryWidthXY == null) {
            // not include in cache, find it and then cache it
            BitmapFactory.decodeFile(path, options);
            wh[0] = options.outWidth;
            wh[1] = options.outHeight;

            // Non-positive sizes and sides too large for 16 bits are not cached, so such files are
            // decoded again on each scan.
            if (options.outWidth > 0 && options.outHeight > 0
                    && options.outWidth <= MAX_PHOTO_WIDTH_OF_CACHE
                    && options.outHeight <= MAX_PHOTO_HEIGHT_OF_CACHE) {
                pathWHMap.put(path, (options.outWidth << 16 & 0xffff0000) | (options.outHeight & 0xffff));
            }
        } else {
            //include in cache, get it
            wh[0] = (galleryWidthXY >> 16) & 0xffff;
            wh[1] = galleryWidthXY & 0xffff;
        }
    }

    private static void XInAnim(Activity ac) {
        ac.overridePendingTransition(R.anim.activity_new,
                R.anim.activity_out);
    }

    private static void XOutAnim(Activity ac) {
        ac.overridePendingTransition(R.anim.activity_back,
                R.anim.activity_finish);
    }

    private static void YInAnim(Activity ac) {
        ac.overridePendingTransition(R.anim.activity_2_enter_in,
                R.anim.activity_2_enter_out);
    }

    private static void YOutAnim(Activity ac) {
        ac.overridePendingTransition(R.anim.activity_2_back_in,
                R.anim.activity_2_back_out);
    }

    /**
     * Chooses one of four transition pairs: x picks the X pair over the Y pair, and in picks the
     * entering pair over the leaving one. Activity.overridePendingTransition takes effect only
     * when called right after startActivity or finish.
     */
    public static void anim(Activity ac, boolean x, boolean in) {
        if (x) {
            if (in) {
                XInAnim(ac);
            } else {
                XOutAnim(ac);
            }
        } else {
            if (in) {
                YInAnim(ac);
            } else {
                YOutAnim(ac);
            }
        }
    }
}
