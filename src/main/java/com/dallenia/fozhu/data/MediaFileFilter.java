package com.dallenia.fozhu.data;

/**
 * The picker's media filters. They travel between the picker screens as their ordinal
 * ("PhotoConst.PHOTOLIST_KEY_SHOW_MEDIA"), and filterOfOrdinal turns the ordinal back into the
 * filter.
 */
public enum MediaFileFilter implements IMediaFilter
{
    /**
     * What the album list shows when no filter is given: the pictures of every image type.
     */
    MEDIA_FILTER_DEFAULT
    {
        @Override
        public boolean filter(String mimeType)
        {
            return !isImage(mimeType);
        }

        @Override
        public boolean showImage()
        {
            return true;
        }

        @Override
        public boolean showVideo()
        {
            return false;
        }
    },

    /**
     * Pictures only (what the photo list shows when no filter is given).
     */
    MEDIA_FILTER_SHOW_IMAGE
    {
        @Override
        public boolean filter(String mimeType)
        {
            return !isImage(mimeType);
        }

        @Override
        public boolean showImage()
        {
            return true;
        }

        @Override
        public boolean showVideo()
        {
            return false;
        }
    };

    /**
     * The filter of this ordinal; an unknown ordinal gives MEDIA_FILTER_DEFAULT.
     */
    public static IMediaFilter filterOfOrdinal(int ordinal)
    {
        MediaFileFilter[] filters = values();
        if (ordinal >= 0 && ordinal < filters.length)
            return filters[ordinal];
        return MEDIA_FILTER_DEFAULT;
    }

    static boolean isImage(String mimeType)
    {
        String[] types = MimeHelper.getMimeType(mimeType);
        return types != null && "image".equals(types[0]);
    }
}
