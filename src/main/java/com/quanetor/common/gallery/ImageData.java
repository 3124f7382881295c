/*
 * Parcelable record of one picture's local file paths at thumbnail, large and original sizes, plus
 * its id, a display path, and its width and height. Unset paths hold IMAGE_FILE_NONE rather than
 * null, and the lookup methods treat that marker as absent. The lookups resolve only the thumbnail
 * and large types, and the original type or any other value counts as absent.
 */
package com.quanetor.common.gallery;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class ImageData implements Parcelable {

    public static final String IMAGE_FILE_NONE = "I:N";
    public static final String IMAGE_FILE_ERROR = "I:E";
    public long id;
    /**
     * Type codes used by the lookups below. ORIGINAL is declared here, but no method in this class
     * maps it to a path.
     */
    public static final int TYPE_THUMB_IMAGE = 1;
    public static final int TYPE_LARGE_IMAGE = 2;
    public static final int TYPE_ORIGINAL_IMAGE = 4;

    public String thumbImageFile = IMAGE_FILE_NONE;
    public String largeImageFile = IMAGE_FILE_NONE;
    public String originImageFile = IMAGE_FILE_NONE;

    public String mDisplayFile = IMAGE_FILE_NONE;

    public long width;
    public long height;

    public boolean hasImage(int type) {
        switch (type) {
            case TYPE_THUMB_IMAGE:
                return !thumbImageFile.equals(IMAGE_FILE_NONE);
            case TYPE_LARGE_IMAGE:
                return !largeImageFile.equals(IMAGE_FILE_NONE);
        }
        return false;
    }

    public File getCacheFile(int type) {
        File file = null;
        String fileString = null;
        switch (type) {
            case TYPE_THUMB_IMAGE:
                fileString = thumbImageFile;
                break;
            case TYPE_LARGE_IMAGE:
                fileString = largeImageFile;
                break;
        }

        // A path counts only if it is set and the file exists at call time. Otherwise the result
        // is null, so callers must handle a missing cache.
        if (fileString != null && !fileString.equals(IMAGE_FILE_NONE)) {
            file = new File(fileString);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    public String getURL(int type) {
        String fileString = null;
        switch (type) {
            case TYPE_THUMB_IMAGE:
                fileString = thumbImageFile;
                break;
            case TYPE_LARGE_IMAGE:
                fileString = largeImageFile;
                break;
        }

        if (fileString != null && !fileString.equals(IMAGE_FILE_NONE)) {
            // Paths starting with a slash get "file:" prepended and others get "file:/", so
            // "/sdcard/a.jpg" and "sdcard/a.jpg" both become "file:/sdcard/a.jpg". An unset path
            // returns null.
            if (fileString.startsWith("/")) {
                if (fileString.startsWith("//")) {
                    return "file:" + fileString;
                } else {
                    return "file:" + fileString;
                }
            } else {
                return "file:/" + fileString;
            }
        } else {
            return null;
        }
    }

    public int getCacheFileType(String fileString) {
        if (fileString == null) {
            return 0;
        }
        // Reverse lookup from a path to its type. The thumbnail is checked first, so a path equal
        // to both yields TYPE_THUMB_IMAGE, and a path matching neither yields 0.
        return fileString.equals(thumbImageFile) ? TYPE_THUMB_IMAGE :
                fileString.equals(largeImageFile) ? TYPE_LARGE_IMAGE : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The field order here must match createFromParcel exactly, because the values are read
        // back by position.
        out.writeLong(id);
        out.writeString(thumbImageFile);
        out.writeString(largeImageFile);
        out.writeString(originImageFile);
        out.writeString(mDisplayFile);

        out.writeLong(width);
        out.writeLong(height);
    }

    public static final Parcelable.Creator<ImageData> CREATOR = new Parcelable.Creator<ImageData>() {
        public ImageData createFromParcel(Parcel in) {
            ImageData data = new ImageData();
            data.id = in.readLong();
            data.thumbImageFile = in.readString();
            data.largeImageFile = in.readString();
            data.originImageFile = in.readString();
            data.mDisplayFile = in.readString();
            data.width = in.readLong();
            data.height = in.readLong();

            return data;
        }

        public ImageData[] newArray(int size) {
            return new ImageData[size];
        }
    };
}
