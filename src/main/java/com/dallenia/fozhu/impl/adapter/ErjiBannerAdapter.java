/*
 * Supplies pages built from a list of CommProto.ImgInfo images, each page an item_siyuan_banner
 * layout holding the image, and each tab a bare View. notifyDataChanged replaces or extends the
 * list and then refreshes, and getCount reports its size.
 */
package com.dallenia.fozhu.impl.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.g_2;
import com.quanetor.common.utils.DrawableUtils;
import com.shizhefei.view.indicator.c;
import com.dallenia.basic.CommProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.app.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class ErjiBannerAdapter extends c.b{

    private LayoutInflater mInflater;
    private List<CommProto.ImgInfo> mListByType = new ArrayList<CommProto.ImgInfo>();

    public ErjiBannerAdapter(LayoutInflater inflater) {
        this.mInflater = inflater;
    }

    public void notifyDataChanged(List<CommProto.ImgInfo> list, boolean reload) {
        if (list.size() < 0)
            return;
        if (reload)
            mListByType.clear();
        mListByType.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListByType.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            // Tabs carry no content; a new empty View is made only when none is offered for reuse.
            convertView = new View(container.getContext());
        }
        return convertView;
    }


    @Override
    public View getViewForPage(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            // Inflated without a parent, so the root's layout parameters from the XML are not
            // applied; an offered view is reused and only its image is rebound.
            convertView = mInflater.inflate(R.layout.item_siyuan_banner, null);
        }
        ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
        CommProto.ImgInfo img_info = mListByType.get(position);
        // Sizing through BannerAdapter.fitView2 and the image load sit inside a try whose catch is
        // empty, so an exception there is dropped and the view is still returned.
        try {
            BannerAdapter.fitView2(iv_icon, img_info);
            String imgurl = img_info.getImgurl();
            // The image URL and a drawable from DrawableUtils, built from pic_holder and the
            // item's background colour, go through the call chain that ends at iv_icon.
            g_2.b(BaseApplication.getContext()).a(imgurl).j()
                    .a(DrawableUtils.getDrawable(BaseApplication.getContext(), R.drawable.pic_holder, img_info.getBgcolor()))
                    .a(iv_icon);
        } catch (Exception e) {

        }
        return convertView;
    }
}
