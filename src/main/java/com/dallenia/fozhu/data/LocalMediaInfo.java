package com.dallenia.fozhu.data;

import java.net.URL;

/**
 * One image or video of the device's media store, as the photo picker lists it.
 * <p>
 * Its "albumthumb" URL (AlbumUtil.generateAlbumThumbURL) carries the file path and the thumbnail
 * size: albumthumb:/storage/emulated/0/DCIM/a.jpg?w=200&h=200. getUrl writes the part after the
 * scheme, parseUrl reads it back.
 */
public class LocalMediaInfo
{
    private static final String KEY_WIDTH = "w";
    private static final String KEY_HEIGHT = "h";

    /** Row id in the media store. */
    public long _id;
    /** Absolute path of the file. */
    public String path;
    public String mMimeType;
    /** Size of the file in bytes. */
    public long fileSize;
    /** Last change, in seconds since 1970 (the media store's date_modified). */
    public long modifiedDate;
    /** Length of a video in milliseconds. */
    public long mDuration;
    /** Clockwise rotation in degrees recorded in the media store. */
    public int orientation;
    public int thumbWidth;
    public int thumbHeight;
    /** Selection mark of the photo list: 1 selected, 2 not selected, 3 not selected and unchanged list. */
    public int selectStatus;

    /**
     * The file part of the item's thumbnail URL: the path (with '%', '#' and '?' escaped) followed
     * by the thumbnail size.
     */
    public static String getUrl(LocalMediaInfo info)
    {
        return info.path.replace("%", "%25").replace("#", "%23").replace("?", "%3F")
                + "?" + KEY_WIDTH + "=" + info.thumbWidth + "&" + KEY_HEIGHT + "=" + info.thumbHeight;
    }

    /**
     * The item (path and thumbnail size) that a URL built from getUrl names; null when the URL
     * holds no path.
     */
    public static LocalMediaInfo parseUrl(URL url)
    {
        if (url == null)
            return null;
        String path = url.getPath();
        if (path == null || path.length() == 0)
            return null;
        LocalMediaInfo info = new LocalMediaInfo();
        info.path = path.replace("%23", "#").replace("%3F", "?").replace("%25", "%");
        String query = url.getQuery();
        if (query != null)
        {
            for (String pair : query.split("&"))
            {
                int eq = pair.indexOf('=');
                if (eq <= 0)
                    continue;
                String key = pair.substring(0, eq);
                int value;
                try
                {
                    value = Integer.parseInt(pair.substring(eq + 1));
                }
                catch (NumberFormatException e)
                {
                    continue;
                }
                if (KEY_WIDTH.equals(key))
                    info.thumbWidth = value;
                else if (KEY_HEIGHT.equals(key))
                    info.thumbHeight = value;
            }
        }
        return info;
    }
}
