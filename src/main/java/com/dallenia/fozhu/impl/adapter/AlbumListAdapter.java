/*
 * Lists the device's media folders for an Android list view, built from grouped MediaStore queries
 * that run on a file thread. The constructor starts queryAlbumList with a cap of 100 rows. That
 * method asks for image and video buckets as the filter allows, merges them in compact, and hands
 * the result to the UI thread through postData and setData. If a capped query came back full, the
 * whole list is reloaded with no cap; otherwise a separate query builds the recent-photos entry,
 * which addRecentAlbum swaps into slot 0 over the placeholder compact put there. mDataInfos is
 * changed only on the main thread, and getView reads it to show each folder's name, count and a
 * Picasso-loaded cover.
 */
package com.dallenia.fozhu.impl.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video.VideoColumns;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanetor.common.utils.ULog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.data.IMediaFilter;
import com.dallenia.fozhu.data.LocalMediaInfo;
import com.dallenia.fozhu.manager.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AlbumListAdapter extends BaseAdapter {

    private static final String TAG = "AlbumListAdapter";
    /**
     * Row cap for the first, quick pass of bucket queries, and also the number of photos gathered
     * into the recent album.
     */
    private static final int LIMIT_COUNT = 100;
    /**
     * Minimum size in pixels that a photo needs on at least one side, width or height, to count
     * toward the recent album.
     */
    private static final int LIMIT_SIZE = 200;
    /**
     * Passed as the load limit to mean no cap: queries then use the plain content URI, and compact
     * builds the real recent album at once instead of a placeholder.
     */
    private static final int LOAD_LIMIT_ALL_ALBUM = -1;
    private Activity mActivity;
    private Resources mResources;
    /**
     * Backing list for the adapter; it is replaced or edited only in setData and addRecentAlbum,
     * and both reach it through the main thread.
     */
    private List<AlbumInfo> mDataInfos = new ArrayList<AlbumInfo>();
    private IMediaFilter mMediaFilter;
    private static final ColorDrawable COLOR_DRAWABLE =
            new ColorDrawable(0x80555555);

    /**
     * Cover size in pixels, taken from the item-height dimension, so the cover drawable is a
     * square as tall as a row.
     */
    private int mCoverWidth;
    private int mCoverHeight;
    /**
     * A Handler built with no Looper binds to the Looper of the thread that constructs the
     * adapter, so the adapter must be built on the main thread for posted updates to reach the UI.
     */
    private Handler mUiHandler = new Handler();

    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    private static final String IMAGE_WIDTH = "width";
    private static final String IMAGE_HEIGHT = "height";
    /**
     * Columns for the grouped image query: MAX(_id) and COUNT(data) are aliased back to _id and
     * count so they can be read by name, giving each bucket its highest row id and its number of
     * images; the other columns are bare values taken from a row of the group.
     */
    private static final String[] PROJECTION_BUCKET = {
            ImageColumns.BUCKET_ID,
            ImageColumns.BUCKET_DISPLAY_NAME,
            "MAX(" + ImageColumns._ID + ") as " + ImageColumns._ID,
            ImageColumns.DATE_MODIFIED,
            MediaColumns.DATA,
            ImageColumns.ORIENTATION,
            MediaColumns.MIME_TYPE,
            "COUNT(" + ImageColumns.DATA + ") as " + "count"
    };

    /**
     * Same grouped projection for videos, without an orientation column.
     */
    private static final String[] VIDEO_PROJECTION_BUCKET = {
            VideoColumns.BUCKET_ID,
            VideoColumns.BUCKET_DISPLAY_NAME,
            "MAX(" + VideoColumns._ID + ") as " + VideoColumns._ID,
            VideoColumns.DATE_MODIFIED,
            MediaColumns.DATA,
            MediaColumns.MIME_TYPE,
            "COUNT(" + VideoColumns.DATA + ") as " + "count"
    };

    private static final String BUCKET_ORDER_BY = "date_modified DESC";
    /**
     * The provider wraps the selection in parentheses when it builds the WHERE clause, so this
     * text closes that group early and appends GROUP BY on the first projected column, the bucket
     * id; the provider's own closing parenthesis then ends the GROUP BY.
     */
    private static final String BUCKET_SELECTION = "_size>0) GROUP BY (1";
    /**
     * Same parenthesis trick for videos, also keeping only rows whose mime type is video/mp4.
     */
    private static final String VIDEO_BUCKET_SELECTION = "_size>0 and "
            + VideoColumns.MIME_TYPE
            + "='video/mp4'"
            + ") GROUP BY (1";
    private static final String VIDEO_BUCKET_ORDER_BY = "date_modified DESC";

    /**
     * One row of the list: either a folder or the synthetic recent album, whose _id is
     * $RecentAlbumId. mCoverInfo holds the image shown as the cover, and mMediaFileCount holds the
     * number shown after the name.
     */
    public static class AlbumInfo {
        public String _id;
        public String name;
        public LocalMediaInfo mCoverInfo = new LocalMediaInfo();
        public long coverDate;
        public int mMediaFileCount;
    }

    /**
     * Posts the first capped load to the file thread so that the MediaStore queries never run on
     * the calling thread; the list stays empty until postData delivers results.
     */
    public AlbumListAdapter(Activity act, IMediaFilter mediaFilter) {
        mActivity = act;
        mResources = act.getResources();
        mMediaFilter = mediaFilter;
        mCoverWidth = mResources.getDimensionPixelSize(R.dimen.album_list_item_height);
        mCoverHeight = mCoverWidth;

        ThreadManager.getFileThreadHandler().post(new Runnable() {
            public void run() {
                queryAlbumList(LIMIT_COUNT);
            }
        });
    }

    /**
     * Matches the folder names camera or 100media in any case; compact moves such folders to the
     * front. A null name gives false.
     */
    private static boolean isCameraDir(String dirName) {
        if (dirName == null) {
            return false;
        }
        String name = dirName.toLowerCase();
        if (name.equalsIgnoreCase("camera")) {
            return true;
        } else if (name.equalsIgnoreCase("100media")) {
            return true;
        }

        return false;
    }

    /**
     * Columns for single-image queries. From API 16 MediaStore has a width column, which
     * queryRecentBucket filters on and getImageList reads; on older versions only the file fields
     * are requested.
     */
    static String[] columns;
    static {
        if (Build.VERSION.SDK_INT >= 16) {
            columns = new String[]{ImageColumns._ID, ImageColumns.DATA, ImageColumns.MIME_TYPE,
                    ImageColumns.DATE_MODIFIED, ImageColumns.ORIENTATION, ImageColumns.SIZE,
                    IMAGE_WIDTH};
        } else {
            columns = new String[]{ImageColumns._ID, ImageColumns.DATA, ImageColumns.MIME_TYPE,
                    ImageColumns.DATE_MODIFIED, ImageColumns.ORIENTATION, ImageColumns.SIZE};
        }
    }

    /**
     * Sorts the newest-inserted images first, so the first row of any result is the latest photo.
     */
    private static final String IMAGE_ORDER_BY = MediaStore.Images.Media._ID + " DESC";

    /**
     * Queries external images with the given selection and adds the limit query parameter only
     * when limitCount is positive; zero or a negative value means no cap.
     */
    private static Cursor queryImages(Context context, String selection, String[] selectionArgs,
                                      int limitCount) {
        Uri uri;
        if (limitCount > 0) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
                    .appendQueryParameter("limit", String.valueOf(limitCount)).build();
        } else {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        return context.getContentResolver().query(uri, columns, selection, selectionArgs,
                IMAGE_ORDER_BY);
    }


    @Override
    public int getCount() {
        return mDataInfos.size();
    }


    @Override
    public AlbumInfo getItem(int position) {
        return mDataInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    /**
     * Inflates a row once and reuses it through ViewHolder. Each call rewrites the title and the
     * content description, and it starts an asynchronous cover load only when the cover path is
     * non-empty.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        if (convertView == null) {
            holder = new ViewHolder();
            view = mActivity.getLayoutInflater().inflate(R.layout.album_list_item_my, null);
            holder.title= (TextView) view.findViewById(R.id.album_item_title);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TextView finalTextView = holder.title;

        final AlbumInfo albumInfo = getItem(position);
        final String desc = createContentDescription(albumInfo, position);
        view.setContentDescription(desc);
        String albumName = albumInfo.name;
        // The count is appended only when it is positive. For example, Camera with 12 files shows
        // Camera (12), while the placeholder recent album, whose count is 0, shows its bare name.
        if (albumInfo.mMediaFileCount > 0){
            albumName = albumInfo.name + String.format(" (%d)",albumInfo.mMediaFileCount);
        }
        finalTextView.setText(albumName);

        String path = albumInfo.mCoverInfo.path;
        if (!TextUtils.isEmpty(path)) {
            Uri imageToUploadUri = Uri.fromFile(new File(path));
            Picasso.with(mActivity)
                    .load(imageToUploadUri)
                    .placeholder(R.drawable.bg)
                    .resize(200, 200)
                    .fit()
                    .into(new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // Picasso delivers Target callbacks on the main thread. The bitmap
                            // gets explicit bounds at the square cover size because
                            // setCompoundDrawables, unlike the WithIntrinsicBounds variant, uses
                            // whatever bounds the drawable already has.
                            Drawable drawable =
                                    new BitmapDrawable(mActivity.getResources(), bitmap);
                            drawable.setBounds(0, 0, mCoverWidth, mCoverHeight);
                            finalTextView.setCompoundDrawables(drawable, null, null, null);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    });
        }

        return view;
    }

    /**
     * Builds the spoken description from a 1-based position, the name and the count. For example,
     * position 0 for Camera with 12 items gives 相册1: Camera,里面有12张照片.
     */
    private String createContentDescription(AlbumInfo albumInfo, int position) {
        final StringBuilder sb = new StringBuilder();
        sb.append("相册");
        sb.append(position + 1);
        sb.append(": ");
        sb.append(albumInfo.name);
        sb.append(",里面");
        sb.append("有");
        sb.append(albumInfo.mMediaFileCount);
        sb.append("张照片");
        return sb.toString();
    }

    /**
     * Replaces the whole list, treating null as empty, then tells the view to redraw; it runs on
     * the main thread because the adapter's list is read by the view there.
     */
    private void setData(final List<AlbumInfo> albumInfos) {
        mDataInfos.clear();
        if (albumInfos != null) {
            mDataInfos.addAll(albumInfos);
        }

        AlbumListAdapter.this.notifyDataSetChanged();
    }

    /**
     * Calls setData directly when already on the main looper, otherwise queues it on mUiHandler.
     * Updates are queued in call order, so a list posted here is applied before any recent album
     * that the file thread posts afterwards.
     */
    private void postData(final List<AlbumInfo> albumInfos) {
        Looper looper = Looper.myLooper();
        Looper uiLooper = Looper.getMainLooper();
        if (looper == uiLooper) {
            setData(albumInfos);
        } else {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    setData(albumInfos);
                }
            });
        }
    }

    /**
     * Puts the recent album at index 0. It overwrites the placeholder that compact added during a
     * capped load, or it is inserted ahead of the folders when slot 0 holds a real bucket; an
     * empty list just gets the one entry.
     */
    private void addRecentAlbum(final AlbumInfo recentAlbum) {
        if (mDataInfos == null) {
            return;
        }

        if (mDataInfos.isEmpty()) {
            mDataInfos.add(recentAlbum);
        } else {
            if (mDataInfos.get(0)._id.equals("$RecentAlbumId")) {
                mDataInfos.set(0, recentAlbum);
            } else {
                mDataInfos.add(0, recentAlbum);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Same thread hand-off as postData, used for the recent album.
     */
    private void postRecentAlbum(final AlbumInfo recentAlbum) {
        Looper looper = Looper.myLooper();
        Looper uiLooper = Looper.getMainLooper();
        if (looper == uiLooper) {
            addRecentAlbum(recentAlbum);
        } else {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    addRecentAlbum(recentAlbum);
                }
            });
        }
    }

    /**
     * 查找图片文件夹
     */
    public List<AlbumInfo> queryImageBuckets(Context context, int limitCount,
                                               IMediaFilter mediaFilter) {
        // Returns one AlbumInfo per image bucket, newest first by date_modified, or null when the
        // resolver gives no cursor. A negative limitCount drops the limit parameter, while zero or
        // more is sent as is. Rows with an empty bucket id or name are skipped.
        Cursor cursor = null;
        List<AlbumInfo> bucketList = null;
        try {
            Uri targetUri =
                    limitCount < 0 ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            : MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
                            .appendQueryParameter("limit", String.valueOf(limitCount))
                            .build();

            cursor = context.getContentResolver().query(targetUri, PROJECTION_BUCKET,
                    BUCKET_SELECTION, null, BUCKET_ORDER_BY);
            if (cursor != null) {
                bucketList = new LinkedList<AlbumInfo>();
                int indexBucketId = cursor.getColumnIndex(ImageColumns.BUCKET_ID);
                int indexBucketName = cursor.getColumnIndex(ImageColumns.BUCKET_DISPLAY_NAME);
                int indexPath = cursor.getColumnIndex(MediaColumns.DATA);
                int indexDate = cursor.getColumnIndex(ImageColumns.DATE_MODIFIED);
                int indexId = cursor.getColumnIndex(ImageColumns._ID);
                int indexOr = cursor.getColumnIndex(ImageColumns.ORIENTATION);
                int indexMimeType = cursor.getColumnIndex(MediaColumns.MIME_TYPE);
                // count is the alias given to COUNT(data) in the projection, so it holds the
                // number of images in the bucket.
                int indexCount = cursor.getColumnIndex("count");
                while (cursor.moveToNext()) {
                    String bucketId = cursor.getString(indexBucketId);
                    String bucketName = cursor.getString(indexBucketName);
                    if (TextUtils.isEmpty(bucketId) || TextUtils.isEmpty(bucketName)) {
                        continue;
                    }

                    String imagePath = cursor.getString(indexPath);
                    long coverDate = cursor.getLong(indexDate);
                    AlbumInfo bucket = new AlbumInfo();
                    bucket.name = bucketName;
                    bucket._id = bucketId;
                    bucket.coverDate = coverDate;

                    LocalMediaInfo localMediaInfo = bucket.mCoverInfo;
                    localMediaInfo.path = imagePath;
                    localMediaInfo._id = cursor.getLong(indexId);
                    localMediaInfo.modifiedDate = coverDate;
                    localMediaInfo.orientation = cursor.getInt(indexOr);
                    localMediaInfo.mMimeType = cursor.getString(indexMimeType);
                    bucket.mMediaFileCount = cursor.getInt(indexCount);
                    bucketList.add(bucket);
                }
            }
        } catch (Exception e) {
            ULog.d(TAG, "queryImageBuckets(), query failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bucketList;
    }

    /**
     * 查找视频文件夹
     */
    public List<AlbumInfo> queryVideoBuckets(Context context, int limitCount,
                                               IMediaFilter mediaFilter) {
        // Video counterpart of queryImageBuckets: it is limited to video/mp4 by its selection and
        // leaves the cover orientation unset.
        Cursor cursor = null;
        List<AlbumInfo> bucketList = null;
        try {
            Uri targetUri =
                    limitCount < 0 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            : MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon()
                            .appendQueryParameter("limit", String.valueOf(limitCount))
                            .build();

            cursor = context.getContentResolver().query(targetUri, VIDEO_PROJECTION_BUCKET,
                    VIDEO_BUCKET_SELECTION, null, VIDEO_BUCKET_ORDER_BY);
            if (cursor != null) {
                bucketList = new LinkedList<AlbumInfo>();
                int indexBucketId = cursor.getColumnIndex(VideoColumns.BUCKET_ID);
                int indexId = cursor.getColumnIndex(VideoColumns._ID);
                int indexBucketName = cursor.getColumnIndex(VideoColumns.BUCKET_DISPLAY_NAME);
                int indexPath = cursor.getColumnIndex(MediaColumns.DATA);
                int indexDate = cursor.getColumnIndex(VideoColumns.DATE_MODIFIED);
                int indexMimeType = cursor.getColumnIndex(MediaColumns.MIME_TYPE);
                int indexCount = cursor.getColumnIndex("count");
                while (cursor.moveToNext()) {
                    String bucketId = cursor.getString(indexBucketId);
                    String bucketName = cursor.getString(indexBucketName);
                    if (TextUtils.isEmpty(bucketId) || TextUtils.isEmpty(bucketName)) {
                        continue;
                    }

                    long coverDate = cursor.getLong(indexDate);
                    AlbumInfo bucket = new AlbumInfo();
                    bucket.name = bucketName;
                    bucket._id = bucketId;
                    bucket.coverDate = coverDate;

                    LocalMediaInfo localMediaInfo = bucket.mCoverInfo;
                    localMediaInfo.path = cursor.getString(indexPath);
                    localMediaInfo._id = cursor.getLong(indexId);
                    localMediaInfo.modifiedDate = coverDate;
                    localMediaInfo.mMimeType = cursor.getString(indexMimeType);
                    bucket.mMediaFileCount = cursor.getInt(indexCount);
                    bucketList.add(bucket);
                }
            }
        } catch (Exception e) {
            ULog.d(TAG, "queryVideoBuckets(), query failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bucketList;
    }

    /**
     * Merges the video list into the image list. When only one list is non-null it returns that
     * list, and when both are null it returns null. A video bucket with the same id adds its count
     * to the image bucket, so 30 images and 5 videos give 35. Any other video bucket is inserted
     * before the first bucket with an older coverDate, keeping the date-descending order, or it is
     * appended at the end. Camera-named folders are then pulled to the front, and a recent album
     * is placed at index 0.
     */
    private List<AlbumInfo> compact(List<AlbumInfo> imageBuckets,
                                                        List<AlbumInfo> videoBuckets, int limitCount) {
        List<AlbumInfo> allBuckets = null;
        if (imageBuckets == null && videoBuckets == null) {
            allBuckets = null;
        } else if (imageBuckets == null && videoBuckets != null) {
            allBuckets = videoBuckets;
        } else if (imageBuckets != null && videoBuckets == null) {
            allBuckets = imageBuckets;
        } else {
            allBuckets = imageBuckets;
            List<AlbumInfo> bucketLists = videoBuckets;
            for (AlbumInfo info : bucketLists) {
                boolean find = false;
                for (AlbumInfo bucket : allBuckets) {
                    // Both ids come from the bucket_id column, so a folder holding both images and
                    // videos keeps the image bucket's name, cover and date, and only its count
                    // grows.
                    if (bucket._id.equals(info._id)) {
                        find = true;
                        int totalCount = bucket.mMediaFileCount + info.mMediaFileCount;
                        bucket.mMediaFileCount = totalCount;
                        break;
                    }
                }

                if (!find) {
                    boolean add = false;
                    int pos = 0;
                    for (AlbumInfo bucket : allBuckets) {
                        if (info.coverDate > bucket.coverDate) {
                            allBuckets.add(pos, info);
                            add = true;
                            break;
                        }

                        pos++;
                    }

                    if (!add) {
                        allBuckets.add(info);
                    }
                }
            }
        }

        // A null or empty result gets no recent entry here; in a capped load, the later
        // addRecentAlbum still inserts one.
        if (allBuckets != null && !allBuckets.isEmpty()) {
            int size = allBuckets.size();
            // Moving a match from index i to index 0 shifts the earlier entries down by one and
            // leaves index i+1 unchanged. Each entry is therefore checked once, and later camera
            // folders end up ahead of earlier ones.
            for (int i = 0; i < size; i++) {
                AlbumInfo bucket = allBuckets.get(i);
                if (i != 0 && isCameraDir(bucket.name)) {
                    allBuckets.remove(bucket);
                    allBuckets.add(0, bucket);
                }
            }

            AlbumInfo recentBucket;
            // On the full load, the real recent album is built here, synchronously on the file
            // thread. On a capped load, a placeholder with no cover and a count of 0 is used
            // instead, and the real album arrives later through postRecentAlbum.
            if (limitCount == LOAD_LIMIT_ALL_ALBUM) {
                recentBucket = queryRecentBucket(mActivity, LIMIT_SIZE, LIMIT_COUNT, mMediaFilter);
            } else {
                recentBucket = new AlbumInfo();
                recentBucket._id = "$RecentAlbumId";
                recentBucket.name = "最近照片";
                recentBucket.mCoverInfo = new LocalMediaInfo();
            }
            allBuckets.add(0, recentBucket);
        }

        return allBuckets;
    }

    private void queryAllAlbumList() {
        queryAlbumList(LOAD_LIMIT_ALL_ALBUM);
    }

    /**
     * Runs on the file thread. singleDisplay becomes true when a capped query returned exactly its
     * cap, for example 100 image buckets for a limit of 100, which means more folders may exist; a
     * full reload is then queued and will replace the list. Otherwise only the recent album still
     * needs its slower query. A null filter loads nothing and posts null, which setData shows as
     * an empty list.
     */
    private void queryAlbumList(int loadLimit) {
        boolean singleDisplay = false;
        List<AlbumInfo> imageBuckets = null;
        if (mMediaFilter != null && mMediaFilter.showImage()) {
            imageBuckets = queryImageBuckets(mActivity, loadLimit, mMediaFilter);
            singleDisplay = (loadLimit != LOAD_LIMIT_ALL_ALBUM)
                    && (imageBuckets != null)
                    && (imageBuckets.size() == loadLimit);
        }

        List<AlbumInfo> videoBuckets = null;
        if (mMediaFilter != null && mMediaFilter.showVideo()) {
            videoBuckets = queryVideoBuckets(mActivity, loadLimit, mMediaFilter);
            singleDisplay = singleDisplay || ((loadLimit != LOAD_LIMIT_ALL_ALBUM)
                    && (videoBuckets != null)
                    && (videoBuckets.size() == loadLimit));
        }

        List<AlbumInfo> allBuckets = compact(imageBuckets, videoBuckets, loadLimit);
        if (allBuckets != null) {
            for (int i = 1; i < allBuckets.size(); i++) {
                int fileCount = allBuckets.get(i).mMediaFileCount;
            }
        }

        // Posted before either follow-up task is queued, so the UI gets the quick result first.
        postData(allBuckets);
        if (loadLimit != LOAD_LIMIT_ALL_ALBUM) {
            if (singleDisplay) {
                ThreadManager.getFileThreadHandler().post(new Runnable() {
                    public void run() {
                        queryAllAlbumList();
                    }
                });
            } else {
                ThreadManager.getFileThreadHandler().post(new Runnable() {
                    public void run() {
                        AlbumInfo recentBucket =
                                queryRecentBucket(mActivity, LIMIT_SIZE, LIMIT_COUNT, mMediaFilter);
                        postRecentAlbum(recentBucket);
                    }
                });
            }
        }
    }

    /**
     * Builds the recent-photos entry from the newest images that are at least minSize on one side,
     * taking up to limitCount of them; the count shown is how many qualified. It throws
     * IllegalArgumentException for a non-positive limit. Query failures are logged, and the bucket
     * is returned with whatever fields were already set.
     */
    public AlbumInfo queryRecentBucket(Context context, int minSize, int limitCount,
                                                       IMediaFilter mediaFilter) {
        if (limitCount <= 0) {
            throw new IllegalArgumentException("limit must be great than 0");
        }

        AlbumInfo bucket = new AlbumInfo();
        bucket._id = "$RecentAlbumId";
        bucket.name = "最近照片";
        // The width column exists from API 16; on older versions, image sizes must be read from
        // the files themselves.
        boolean hasWidth = Build.VERSION.SDK_INT >= 16;
        if (hasWidth) {
            Cursor cursor = null;
            try {
                // With the arguments below, this reads _size>0 and (width>=minSize or
                // height>=minSize), then uses the parenthesis trick to group by file path, so a
                // duplicated path counts once. For minSize 200, a 300x150 photo passes and a
                // 150x150 photo does not.
                String selection =
                        "_size>? and ("
                                + IMAGE_WIDTH + ">=? or " + IMAGE_HEIGHT + ">=?"
                                + " )) GROUP BY ("
                                + ImageColumns.DATA;

                String[] selectionArgs = {String.valueOf(0),
                        String.valueOf(minSize), String.valueOf(minSize)};
                cursor = queryImages(context, selection, selectionArgs, limitCount);
                // Without a filter, the row count is the album count. With a filter, getImageList
                // keeps the rows the filter allows whose files exist, up to limitCount, and that
                // list supplies both the count and the cover.
                int realLimit = cursor.getCount();
                List<LocalMediaInfo> mediaList = null;
                if (mediaFilter != null) {
                    mediaList = new ArrayList<LocalMediaInfo>();
                    getImageList(cursor, mediaList, minSize, limitCount, hasWidth, mediaFilter);
                    realLimit = mediaList.size();
                }
                bucket.mMediaFileCount = realLimit;
                if (realLimit > 0) {
                    // Without a filter, the cover comes from getFirstPhotoInfo with minSize -1,
                    // which skips the size check and takes the first existing file in newest-first
                    // order.
                    LocalMediaInfo lastMedia =
                            (mediaFilter != null) ? mediaList.get(0) :
                                    getFirstPhotoInfo(cursor, -1);
                    bucket.mCoverInfo = lastMedia;
                }
            } catch (Exception e) {
                ULog.e(TAG, e.getMessage(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            // 没有width字段，先取前6*limit张图片，然后预加载这些图片，取出符合条件的
            int realLimit = limitCount * 6;
            ULog.d(TAG, "realLimit is:" + realLimit);
            List<LocalMediaInfo> mediaList = new ArrayList<LocalMediaInfo>();
            Cursor cursor = null;
            try {
                // Only rows inside this larger window are examined, so for a limit of 100 at most
                // 600 rows are examined and fewer than 100 may pass the size check.
                Uri uri =
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
                                .appendQueryParameter("limit",
                                        String.valueOf(realLimit))
                                .build();
                cursor =
                        context.getContentResolver().query(uri, columns,
                                "_size>0) GROUP BY ("
                                        + ImageColumns.DATA, null, IMAGE_ORDER_BY);
                getImageList(cursor, mediaList, minSize, limitCount, hasWidth, mediaFilter);
                bucket.mMediaFileCount = mediaList.size();
                if (mediaList.size() > 0) {
                    LocalMediaInfo lastMedia = mediaList.get(0);
                    bucket.mCoverInfo = lastMedia;
                    // The cover is the first qualifying image in newest-first order, and its date
                    // becomes the album date.
                    bucket.coverDate = lastMedia.modifiedDate;
                }
            } catch (Exception e) {
                ULog.d(TAG, e.getMessage(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return bucket;
    }

    /**
     * Appends to selectedList, in cursor order, each row whose mime type the filter does not
     * reject and whose file exists and is large enough. It stops once limitCount rows have been
     * added, when limitCount is positive. A nonzero width column is taken as already checked by
     * the query. Otherwise, with a positive minSize, the file's bounds are decoded. The cursor is
     * expected to be before its first row, as a fresh query leaves it.
     */
    private void getImageList(Cursor cursor, List<LocalMediaInfo> selectedList,
                              int minSize, int limitCount, boolean hasSizeFileds,
                              IMediaFilter mediaFilter) {
        if (cursor.getCount() <= 0) {
            return;
        }

        int index = 0;
        int indexPath = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
        int indexOr = cursor.getColumnIndexOrThrow(ImageColumns.ORIENTATION);
        int indexDate = cursor.getColumnIndexOrThrow(ImageColumns.DATE_MODIFIED);
        int indexMimeType = cursor.getColumnIndexOrThrow(ImageColumns.MIME_TYPE);
        int indexFileSize = cursor.getColumnIndexOrThrow(ImageColumns.SIZE);
        int indexWidth = 0;
        if (hasSizeFileds) {
            indexWidth = cursor.getColumnIndexOrThrow(IMAGE_WIDTH);
        }
        BitmapFactory.Options option = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeFile read only the image header and fill outWidth and
        // outHeight without allocating pixels.
        option.inJustDecodeBounds = true;
        int[] wh = new int[2];
        int realCount = 0;
        while (cursor.moveToNext()) {
            String mimeType = cursor.getString(indexMimeType);
            // filter returning true means this mime type is excluded from the list.
            if (mediaFilter != null && mediaFilter.filter(mimeType)) {
                continue;
            }

            String imagePath = cursor.getString(indexPath);
            if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
                continue;
            }
            long date = cursor.getLong(indexDate);
            boolean needLoadSeparately = false;
            if (hasSizeFileds) {
                int width = cursor.getInt(indexWidth);
                // A zero width means the query had no size for this row, so the file itself must
                // be measured.
                if (width == 0) {
                    needLoadSeparately = true;
                }
            }

            // A non-positive minSize accepts every existing file without measuring it.
            if (minSize <= 0 || (hasSizeFileds && !needLoadSeparately)) {
                LocalMediaInfo localMediaInfo = new LocalMediaInfo();
                localMediaInfo.path = imagePath;
                localMediaInfo.modifiedDate = date;
                localMediaInfo.orientation = cursor.getInt(indexOr);
                localMediaInfo.mMimeType = mimeType;
                localMediaInfo.fileSize = cursor.getLong(indexFileSize);
                selectedList.add(localMediaInfo);
                ++realCount;
            } else {
                getWHByPath(imagePath, option, wh);
                if (wh[0] >= minSize || wh[1] >= minSize) {
                    LocalMediaInfo localMediaInfo = new LocalMediaInfo();
                    localMediaInfo.path = imagePath;
                    localMediaInfo.modifiedDate = date;
                    localMediaInfo.orientation = cursor.getInt(indexOr);
                    localMediaInfo.mMimeType = mimeType;
                    localMediaInfo.fileSize = cursor.getLong(indexFileSize);
                    selectedList.add(localMediaInfo);
                    ++realCount;
                }
            }

            // A limit of zero or less never stops the loop early, so every row is scanned.
            if (limitCount > 0 && realCount >= limitCount) {
                break;
            }
        }
    }


    /**
     * Takes the cursor from its current position to the first row with an existing regular file.
     * With a positive minSize, the info is filled only if that file is large enough; otherwise the
     * new object is returned as created, just as when no row qualifies.
     */
    private LocalMediaInfo getFirstPhotoInfo(Cursor cursor, int minSize) {
        LocalMediaInfo mediaInfo = new LocalMediaInfo();
        int indexPath = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
        int indexId = cursor.getColumnIndexOrThrow(ImageColumns._ID);
        int indexDate =
                cursor.getColumnIndexOrThrow(ImageColumns.DATE_MODIFIED);
        BitmapFactory.Options option = new BitmapFactory.Options();
        int[] wh = new int[2];
        while (cursor.moveToNext()) {
            String imagePath = cursor.getString(indexPath);
            long id = cursor.getLong(indexId);
            if (imagePath == null || imagePath.length() <= 0) {
                continue;
            }

            File imageFile = new File(imagePath);
            if (!imageFile.exists() || !imageFile.isFile()) {
                ULog.d(TAG, "image does not exist,imagePath is:"
                        + imagePath);
                continue;
            }

            // only the first existing image is checked
            if (minSize > 0) {
                getWHByPath(imagePath, option, wh);
                if (wh[0] >= minSize || wh[1] >= minSize) {
                    mediaInfo._id = id;
                    mediaInfo.path = imagePath;
                    mediaInfo.modifiedDate = cursor.getLong(indexDate);
                }
            } else {
                mediaInfo._id = id;
                mediaInfo.path = imagePath;
                mediaInfo.modifiedDate = cursor.getLong(indexDate);
            }
            break;
        }
        return mediaInfo;
    }

    /**
     * Writes the pixel width and height of the file into wh[0] and wh[1] by calling decodeFile
     * with the given options. A failed decode sets both values to -1, so the file fails any size
     * check. When both sides are at most 65535, they are packed into one int as
     * (width<<16)|height; for example, 4000x3000 is stored that way and unpacked by shift and
     * mask.
     */
    private void getWHByPath(String filePath, BitmapFactory.Options option, int[] wh) {

        Map<String, Integer> sImageWHMap = new HashMap<String, Integer>();

        int width = 0;
        int height = 0;

        Integer resultWH = sImageWHMap.get(filePath);

        if (resultWH == null) {
            BitmapFactory.decodeFile(filePath, option);
            width = option.outWidth;
            height = option.outHeight;
            if (option.outWidth <= 0xFFFF && option.outHeight <= 0xFFFF) {
                int wh2 = ((option.outWidth << 16) & 0xFFFF0000 | (option.outHeight & 0xFFFF));
                sImageWHMap.put(filePath, wh2);
            }
        } else {
            width = (resultWH.intValue() >> 16) & 0xFFFF;
            height = (resultWH.intValue() & 0xFFFF);
        }
        wh[0] = width;
        wh[1] = height;
    }

    /**
     * Holds the title view of each row so that recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView title;
    }
}
