package com.dallenia.fozhu.data;

/**
 * MIME type helpers of the photo picker.
 */
public class MimeHelper
{
    /**
     * Splits a MIME type into its type and subtype, lower case: "image/JPEG" gives
     * {"image", "jpeg"}. Null for null, or for a text without a '/' between two non-empty parts.
     */
    public static String[] getMimeType(String mimeType)
    {
        if (mimeType == null)
            return null;
        int slash = mimeType.indexOf('/');
        if (slash <= 0 || slash == mimeType.length() - 1)
            return null;
        return new String[] { mimeType.substring(0, slash).trim().toLowerCase(), mimeType.substring(slash + 1).trim().toLowerCase() };
    }
}
