/*
 * Fills a grid of local photos and videos, each cell sized to the width and height given at
 * construction. setPhotoList copies the media records in. getView picks a view type from each
 * record's MIME type, reuses or inflates a cell, loads a thumbnail from the record's file path,
 * and sets a spoken description. In mode 2 it also asks the SelectionManager, by file path,
 * whether the item is selected, and draws the mark and overlay to match.
 */
package com.dallenia.fozhu.impl.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.app.BaseApplication;
import com.dallenia.fozhu.data.LocalMediaInfo;
import com.dallenia.fozhu.data.MimeHelper;
import com.dallenia.fozhu.manager.SelectionManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PhotoListAdapter extends BaseAdapter
{
    private static final int MEDIA_TYPE_CAMERA = 3;

    /**
     * Maps the first part of a MIME type to a view type id. View types run from 0 to
     * MEDIA_TYPE_COUNT - 1.
     */
    private static final HashMap<String, Integer> MEDIA_TYPE_MAPS = new HashMap<String, Integer>();

    static
    {
        MEDIA_TYPE_MAPS.put("image", 0);
        MEDIA_TYPE_MAPS.put("video", 1);
        MEDIA_TYPE_MAPS.put("mobileqq", 2);
    }

    // Declared after the static block, so that the map is filled when it is counted.
    private static final int MEDIA_TYPE_COUNT = MEDIA_TYPE_MAPS.size() + 1;

    ColorDrawable colorDrawable = new ColorDrawable(570425344);
    private ArrayList<LocalMediaInfo> mAllImages = new ArrayList<LocalMediaInfo>();
    private LayoutInflater mInflater;
    private Resources mResources;
    private Drawable mDefaultPhotoDrawable;
    private int mImageWidth;
    private int mImageHeight;
    /**
     * Holds mode 1, 2 or 3, as tested by the three helpers below. Only mode 2 changes how a cell
     * is drawn here.
     */
    private int mMode;
    private SelectionManager mSeletionManger;

    public PhotoListAdapter(SelectionManager selectionManager, int imageWidth, int imageHeight, int mode)
    {
        Context context = BaseApplication.getContext();
        mInflater = LayoutInflater.from(context);
        mResources = context.getResources();
        mDefaultPhotoDrawable = mResources.getDrawable(R.drawable.ic_launcher);
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
        mMode = mode;
        mSeletionManger = selectionManager;
    }

    @Override
    public int getCount()
    {
        return mAllImages.size();
    }

    @Override
    public LocalMediaInfo getItem(int position)
    {
        LocalMediaInfo localMediaInfo = mAllImages.get(position);
        return localMediaInfo;
    }

    @Override
    public int getItemViewType(int position)
    {
        LocalMediaInfo localMediaInfo = mAllImages.get(position);
        String[] types = MimeHelper.getMimeType(localMediaInfo.mMimeType);
        // A record whose MIME type gives no parts is type 0. Otherwise the first part is looked
        // up, so "video" gives 1. That first part must be one of the map's keys, since the result
        // is unboxed to int.
        if (types == null)
        {
            return 0;
        }
        return MEDIA_TYPE_MAPS.get(types[0]);
    }

    @Override
    public int getViewTypeCount()
    {
        return MEDIA_TYPE_COUNT;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The type is worked out once and reused for the description text.
        int type = getItemViewType(position);
        return initPhotoItem(position, convertView, type);
    }

    private View initPhotoItem(int position, View convertView, int type)
    {
        View v = convertView;
        Holder holder;
        if (v == null)
        {
            // The cell is inflated with no parent, so it has no layout params; those set on the
            // next line also fix its size to the grid cell.
            v = mInflater.inflate(R.layout.peak_photo_select_item, null);
            v.setLayoutParams(new AbsListView.LayoutParams(mImageWidth, mImageHeight));
            holder = new Holder();
            holder.mImageView = (ImageView) v.findViewById(R.id.photo_select_item_photo_iv);
            holder.mSelectedColorView = (ImageView) v.findViewById(R.id.photo_select_item_selected_color_iv);
            holder.mSelectedIconView = (TextView) v.findViewById(R.id.photo_select_item_selected_icon_iv);
            // Storing the holder as the tag lets a reused cell skip the findViewById lookups.
            v.setTag(holder);
        }
        else
        {
            holder = (Holder) v.getTag();
        }

        ImageView imageView = holder.mImageView;
        imageView.setAdjustViewBounds(false);


        LocalMediaInfo localMediaInfo = getItem(position);
        v.setContentDescription(createContentDescription(type, localMediaInfo, position));

        if (localMediaInfo != null)
        {
            Context context = BaseApplication.getContext();
            File file = new File(localMediaInfo.path);
            Uri uri = Uri.fromFile(file);
            // Loads the file as a 200 by 200 pixel thumbnail, independent of the cell size.
            Picasso.a(context).a(uri).a(200, 200).b().a(imageView);
        }
        ImageView selectedColorView = holder.mSelectedColorView;
        TextView selectedIconView = holder.mSelectedIconView;
        // The mark and overlay are shown only in multi-select mode, and the selection state is
        // looked up by the file path.
        if (isSelectionMultiMode())
        {
            selectedIconView.setVisibility(View.VISIBLE);
            boolean isSelect = mSeletionManger.isItemSelected(localMediaInfo.path);
            if (isSelect)
            {
                selectedIconView.setTextColor(mResources.getColor(R.color.stand_color));
                selectedIconView.setText(R.string.photo_selected_icon);
                selectedColorView.setVisibility(View.VISIBLE);
            }
            else
            {
                selectedIconView.setTextColor(mResources.getColor(R.color.colorC6));
                selectedIconView.setText(R.string.photo_unselected_icon);
                // INVISIBLE keeps the overlay's space while hidden; outside multi mode both views
                // are GONE.
                selectedColorView.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            selectedIconView.setVisibility(View.GONE);
            selectedColorView.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * The list is always cleared first, so a null or empty list leaves the adapter empty. The
     * elements are copied into the adapter's own list, and no change notification is sent here.
     */
    public void setPhotoList(List<LocalMediaInfo> list)
    {
        mAllImages.clear();
        if (list == null || list.size() == 0)
        {
            return;
        }
        mAllImages.addAll(list);
    }

    private boolean isSelectionMultiMode()
    {
        return mMode == 2;
    }

    private boolean isSelectionSingleMode()
    {
        return mMode == 3;
    }

    private boolean isSelectAndEditMode()
    {
        return mMode == 1;
    }

    /**
     * Type 0 starts with the word for photo and type 1 with the word for video; any other type
     * gets an empty string. The 1-based position follows, then the record's modifiedDate. That
     * date is taken as seconds, multiplied by 1000L into milliseconds, and formatted in the
     * default time zone. For example, position 0 of a photo starts with 照片1.
     */
    private String createContentDescription(int type, LocalMediaInfo localMediaInfo, int position)
    {
        StringBuilder sb;
        if (type == 0)
        {
            sb = new StringBuilder("照片");
        }
        else if (type == 1)
        {
            sb = new StringBuilder("视频");
        }
        else
        {
            return "";
        }
        sb.append(position + 1)
                .append(" ")
                .append("创建时间: ")
                .append(new SimpleDateFormat("yyyy年MM月dd HH点mm分ss秒").format(new Date(localMediaInfo.modifiedDate * 1000L)));
        return sb.toString();
    }

    private class Holder
    {
        ImageView mImageView;
        ImageView mSelectedColorView;
        TextView mSelectedIconView;
        TextView mTextView;
    }
}
