/*
 * Keeps a list of chanting items and binds each one to a row showing its name, its author's name,
 * its play count and a cover image loaded from the item's image URL. Rows are inflated from
 * item_fanyin_tuijian, and ViewHolder looks up their four views once per row. notifyDataChanged
 * either replaces or extends the list and then redraws every row. getData and isEmpty expose that
 * same list.
 */
package com.dallenia.fozhu.impl.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.g_2;
import com.quanetor.common.utils.DrawableUtils;
import com.shizhefei.a.b_2;
import com.shizhefei.b.a_2;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.app.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class FanyinTuijianAdapter extends a_2 implements b_2<List<ModelProto.ChantingSingle>> {

    protected List<ModelProto.ChantingSingle> list = new ArrayList<>();

    public FanyinTuijianAdapter() {
    }

    /**
     * Keeps the caller's list object itself, so later notifyDataChanged calls clear and append to
     * the list the caller passed in.
     */
    public FanyinTuijianAdapter(List<ModelProto.ChantingSingle> list) {
        this.list = list;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mName;
        public TextView mNum;
        public TextView mAuthor;
        public ImageView mIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.tv_txt);
            mNum = itemView.findViewById(R.id.tv_num);
            mAuthor = itemView.findViewById(R.id.tv_author);
            mIcon = itemView.findViewById(R.id.iv_icon);
        }

    }

    @Override
    public int getItemCountHF() {
        return list.size();
    }

    @Override
    public void onBindViewHolderHF(RecyclerView.ViewHolder holder, int position) {
        // Position indexes the same list that getItemCountHF counts.
        ModelProto.ChantingSingle chantingSingle = list.get(position);
        FanyinTuijianAdapter.ViewHolder tuijianHolder = (FanyinTuijianAdapter.ViewHolder) holder;
        CommProto.ImgInfo imgInfo = chantingSingle.getImg();
        // Until the image URL loads, the row shows a placeholder built from pic_holder and the
        // image's background color; the result goes into mIcon.
        g_2
                .b(BaseApplication.getContext())
                .a(imgInfo.getImgurl())
                .j()
                .a()
                .a(DrawableUtils.getDrawable(BaseApplication.getContext(), R.drawable.pic_holder, imgInfo.getBgcolor()))
                .a(tuijianHolder.mIcon);
        tuijianHolder.mName.setText(chantingSingle.getName());
        // The author name is read from the nested author message rather than from a field on the
        // item itself.
        tuijianHolder.mAuthor.setText(chantingSingle.getAuthor().getName());
        // The play count is shown as its plain decimal value; for example, 1234 becomes the text
        // 1234.
        tuijianHolder.mNum.setText(String.valueOf(chantingSingle.getPlayCount()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fanyin_tuijian, parent, false)) {};
    }


    @Override
    public void notifyDataChanged(List<ModelProto.ChantingSingle> data, boolean isRefresh) {
        if (data.size() < 0) {
            return;
        }
        // A refresh drops the old rows first; otherwise the new items go after the existing ones.
        if (isRefresh) {
            list.clear();
        }
        list.addAll(data);

        // The whole list is redrawn, since rows may have been both removed and added.
        notifyDataSetChanged();
    }

    @Override
    public List<ModelProto.ChantingSingle> getData() {
        return list;
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }


}
