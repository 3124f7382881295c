package com.quanetor.common.urldrawable;

import java.io.File;

/**
 * Loads the images of one URL scheme for URLDrawable: first the file that holds the image
 * (downloaded into the disk cache, or a file on the device), then the decoded image.
 * URLDrawableParams.doGetDownloader picks the downloader of a scheme.
 */
public interface ProtocolDownloader
{
    /**
     * The file that holds the image of params.url, fetched first when it is not on disk yet. Runs
     * on a loader thread (or the caller's for URLDrawable.downloadImediatly).
     */
    File loadImageFile(DownloadParams params, URLDrawableHandler handler) throws Exception;

    /**
     * Decodes the file given by loadImageFile into what the drawable shows: a Bitmap or a
     * Drawable. Null when the file holds no image.
     */
    Object decodeFile(File file, DownloadParams params, URLDrawableHandler handler) throws Exception;

    /**
     * True when loadImageFile can answer from disk without fetching anything.
     */
    boolean hasDiskFile(DownloadParams params);

    /**
     * True when an animated GIF of this scheme is to be shown as a GIF rather than as a still
     * picture.
     */
    boolean gifHasDifferentState();

    /**
     * True when the downloaded files are kept in the disk cache (InitUrlDrawableStep.sDiskCache).
     */
    boolean useDiskCache();
}
