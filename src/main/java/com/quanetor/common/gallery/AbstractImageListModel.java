package com.quanetor.common.gallery;

/**
 * The pictures of a gallery and which one is shown (GalleryActivity's model; GalleryAdapter is
 * one).
 */
public interface AbstractImageListModel
{
    int getCount();

    /** Position of the picture shown (at first: the one the gallery was opened on). */
    int getSelectedIndex();

    void setSelectedIndex(int position);

    /** The picture shown, or null when there is none. */
    Object getSelectedItem();
}
