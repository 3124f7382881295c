/*
 * Shows chanting albums as rows with a cover image, the album name, the author name and the play
 * count. The cover is loaded with Glide from the image's url, with a drawable built from
 * pic_holder and the image's background color passed along the load chain. Rows come in through
 * notifyDataChanged, which replaces or appends to the one list that binding and counting read.
 */
package com.dallenia.fozhu.impl.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quanetor.common.utils.DrawableUtils;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.recyclerview.HFAdapter;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.app.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class ZhuanjiAdapter extends HFAdapter implements IDataAdapter<List<ModelProto.ChantingAlbum>> {

    protected List<ModelProto.ChantingAlbum> list = new ArrayList<>();

    public ZhuanjiAdapter() {

    }

    /**
     * Keeps the given list itself rather than a copy, so later refreshes clear and append to the
     * caller's list.
     */
    public ZhuanjiAdapter(List<ModelProto.ChantingAlbum> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fanyin, parent, false)) {};
    }

    @Override
    public void onBindViewHolderHF(RecyclerView.ViewHolder h, int position) {
        final ModelProto.ChantingAlbum room = list.get(position);

        ViewHolder holder = (ViewHolder) h;
        CommProto.ImgInfo imgInfo = room.getImg();
        // Glide is given the application context, so the load is not tied to an activity's
        // lifecycle; the drawable passed in is made from pic_holder and this image's background
        // color.
        Glide.with(BaseApplication.getContext()).load(imgInfo.getImgurl()).j().a().a(DrawableUtils.getDrawable(BaseApplication.getContext(), R.drawable.pic_holder, imgInfo.getBgcolor())).into(holder.mIcon);
        holder.mName.setText(room.getName());
        holder.mAuthor.setText(room.getAuthor().getName());
        // The play count is shown as its decimal text, e.g. 305 becomes "305".
        holder.mNum.setText(String.valueOf(room.getPlayCount()));
    }

    @Override
    public int getItemCountHF() {
        return list.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mName;
        public TextView mNum;
        public TextView mAuthor;
        public ImageView mIcon;

        public ViewHolder(View view) {
            super(view);
            mName = (TextView) view.findViewById(R.id.tv_txt);
            mNum = (TextView) view.findViewById(R.id.tv_num);
            mAuthor = (TextView) view.findViewById(R.id.tv_author);
            mIcon = (ImageView) view.findViewById(R.id.iv_icon);
        }
    }

    @Override
    public void notifyDataChanged(List<ModelProto.ChantingAlbum> data, boolean isRefresh) {
        if(data.size() < 0){
            return;
        }
        // With isRefresh true the old albums are dropped first, so the page replaces them;
        // otherwise it is appended.
        if(isRefresh){
            list.clear();
        }
        list.addAll(data);
        // Redraws every row, since the list may have been cleared and regrown.
        notifyDataSetChanged();
    }

    @Override
    public List<ModelProto.ChantingAlbum> getData() {
        return list;
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

}
