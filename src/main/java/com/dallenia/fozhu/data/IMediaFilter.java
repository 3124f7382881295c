package com.dallenia.fozhu.data;

/**
 * Which media the photo picker lists. filter() answers true for a MIME type that must be left out.
 */
public interface IMediaFilter
{
    /**
     * True when media of this MIME type (e.g. "image/jpeg") is left out of the list.
     */
    boolean filter(String mimeType);

    /**
     * True when the picker queries images.
     */
    boolean showImage();

    /**
     * True when the picker queries videos.
     */
    boolean showVideo();
}
