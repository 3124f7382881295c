package com.quanetor.common.gallery;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.quanetor.common.urldrawable.URLDrawable;
import com.quanetor.common.widget.PreloadGallery;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * The pictures of GalleryActivity. Each page shows the large picture, with the thumbnail while
 * the large one loads: a cached file is decoded from disk, an http picture is downloaded into the
 * disk cache first (its progress goes to the scene's progress view), and afterwards the picture's
 * largeImageFile names the cached file, so it can be saved.
 */
public class GalleryAdapter extends AbstractImageAdapter implements PreloadGallery.OnNoBlankListener
{
    private final Activity mActivity;
    private final List<ImageInfo> mItems = new ArrayList<ImageInfo>();
    /** Pictures being downloaded now. */
    private final Set<ImageInfo> mDownloading = Collections.newSetFromMap(new IdentityHashMap<ImageInfo, Boolean>());
    /** The size large pictures are decoded at: the screen. */
    private final int mMaxWidth;
    private final int mMaxHeight;

    public GalleryAdapter(Activity activity, List<ImageData> images, int index)
    {
        mActivity = activity;
        for (ImageData image : images)
            mItems.add(new ImageInfo(image));
        mSelectedIndex = Math.max(0, Math.min(index, mItems.size() - 1));
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        mMaxWidth = metrics.widthPixels;
        mMaxHeight = metrics.heightPixels;
    }

    @Override
    public int getCount()
    {
        return mItems.size();
    }

    @Override
    public ImageInfo getItem(int position)
    {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Drops the picture at this position (the caller then calls notifyDataSetChanged).
     */
    public void remove(int position)
    {
        if (position < 0 || position >= mItems.size())
            return;
        mDownloading.remove(mItems.remove(position));
        if (mSelectedIndex >= mItems.size())
            mSelectedIndex = Math.max(0, mItems.size() - 1);
    }

    @Override
    public int getLoadProgress(int position)
    {
        if (position < 0 || position >= mItems.size())
            return -1;
        ImageInfo info = mItems.get(position);
        return mDownloading.contains(info) ? info.progress : -1;
    }

    /**
     * The gallery rests on this page: it is the one shown.
     */
    @Override
    public void onNoBlank(int position)
    {
        setSelectedIndex(position);
        notifyImageLoadChanged(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final ImageInfo info = mItems.get(position);
        ZoomImageView view = new ZoomImageView(mActivity);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String thumbUrl = urlOf(info.image, ImageData.TYPE_THUMB_IMAGE);
        final String largeUrl = urlOf(info.image, ImageData.TYPE_LARGE_IMAGE);
        Drawable thumb = thumbUrl != null ? URLDrawable.getDrawable(thumbUrl, new ColorDrawable(0), new ColorDrawable(0)) : new ColorDrawable(0);
        if (largeUrl == null)
        {
            view.setImageDrawable(thumb);
            return view;
        }
        view.setLoadCallback(new ZoomImageView.LoadCallback()
        {
            @Override
            public void onProgress(int progress)
            {
                info.progress = progress;
                notifyImageLoadChanged(mItems.indexOf(info));
            }

            @Override
            public void onLoaded(URLDrawable drawable, boolean success)
            {
                File file = drawable.getFile();
                // A downloaded picture is in the disk cache now: that file is what is saved.
                if (success && file != null && !largeUrl.startsWith("file:"))
                    info.image.largeImageFile = file.getAbsolutePath();
                info.progress = success ? 100 : 0;
                if (mDownloading.remove(info))
                    notifyImageLoadChanged(mItems.indexOf(info));
            }
        });
        URLDrawable large = URLDrawable.getDrawable(largeUrl, mMaxWidth, mMaxHeight, thumb, thumb);
        if (large.getStatus() == URLDrawable.LOADING && !largeUrl.startsWith("file:"))
        {
            info.progress = 0;
            mDownloading.add(info);
        }
        view.setImageDrawable(large);
        return view;
    }

    /**
     * The URL of a picture: its cached file when it is on disk, else the http(s) URL it names;
     * null when there is neither.
     */
    private static String urlOf(ImageData image, int type)
    {
        if (image.getCacheFile(type) != null)
            return image.getURL(type);
        String name = type == ImageData.TYPE_LARGE_IMAGE ? image.largeImageFile : image.thumbImageFile;
        if (name != null && (name.startsWith("http://") || name.startsWith("https://")))
            return name;
        return null;
    }
}
