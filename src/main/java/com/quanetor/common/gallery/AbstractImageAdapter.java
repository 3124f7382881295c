package com.quanetor.common.gallery;

import android.widget.BaseAdapter;

/**
 * Adapter of the gallery widget: one view per picture. It knows which picture is shown and how
 * far the download of each picture is, and tells its OnImageLoadListener when that changes.
 */
public abstract class AbstractImageAdapter extends BaseAdapter implements AbstractImageListModel
{
    public interface OnImageLoadListener
    {
        /** The download state of the picture at this position changed. */
        void onImageLoadChanged(int position);
    }

    protected int mSelectedIndex;
    protected OnImageLoadListener mOnImageLoadListener;

    @Override
    public int getSelectedIndex()
    {
        return mSelectedIndex;
    }

    @Override
    public void setSelectedIndex(int position)
    {
        mSelectedIndex = position;
    }

    @Override
    public Object getSelectedItem()
    {
        if (mSelectedIndex < 0 || mSelectedIndex >= getCount())
            return null;
        return getItem(mSelectedIndex);
    }

    public void setOnImageLoadListener(OnImageLoadListener listener)
    {
        mOnImageLoadListener = listener;
    }

    /**
     * Download progress in percent of the picture at this position; -1 when it is not being
     * downloaded.
     */
    public abstract int getLoadProgress(int position);

    protected void notifyImageLoadChanged(int position)
    {
        if (mOnImageLoadListener != null && position >= 0)
            mOnImageLoadListener.onImageLoadChanged(position);
    }
}
