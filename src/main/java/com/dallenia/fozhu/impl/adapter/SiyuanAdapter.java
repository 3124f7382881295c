/*
 * Lists ModelProto.Temple entries in a RecyclerView. Each item_siyuanv2 row shows the temple
 * picture, name, description and visitor count. The data comes from the list constructor or from
 * notifyDataChanged, which clears the list first on refresh. When mContext is given it is the
 * context handed to the image chain; otherwise each row's own context is used.
 */
package com.dallenia.fozhu.impl.adapter;

import android.content.Context;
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

public class SiyuanAdapter extends a_2
        implements b_2<List<ModelProto.Temple>> {

    /**
     * Null when the adapter is built from a list; binding then falls back to the row view's
     * context.
     */
    private Context mContext;

    protected List<ModelProto.Temple> list = new ArrayList<>();

    public SiyuanAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public SiyuanAdapter(List<ModelProto.Temple> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_siyuanv2, parent, false);
        // An empty anonymous subclass, so it behaves exactly like SiyuanTuijianViewHolder.
        SiyuanTuijianViewHolder holder = new SiyuanTuijianViewHolder(inflate) {
        };
        return holder;
    }

    @Override
    public void onBindViewHolderHF(RecyclerView.ViewHolder holder, int position) {
        ModelProto.Temple temple = list.get(position);
        SiyuanTuijianViewHolder bindView = (SiyuanTuijianViewHolder) holder;
        CommProto.ImgInfo img = temple.getImg();
        // The picture goes to mBtnFollow, which is the iv_icon view. The extra drawable is built
        // from pic_holder and the image's bgcolor.
        g_2.b(mContext != null ? mContext : holder.itemView.getContext())
                .a(img.getImgurl())
                .j().a()
                .a(DrawableUtils.getDrawable(BaseApplication.getContext(),
                        R.drawable.pic_holder, img.getBgcolor()))
                .a(bindView.mBtnFollow);
        bindView.mName.setText(temple.getName());
        bindView.mDes.setText(temple.getDesc());
        // Adds a fixed suffix to the count, so a visitor count of 120 shows as "120到访".
        bindView.mVisitCount.setText(String.valueOf(temple.getVisitorCnt()) + "到访");
    }

    @Override
    public int getItemCountHF() {
        return list.size();
    }


    @Override
    public void notifyDataChanged(List<ModelProto.Temple> list, boolean isRefresh) {
        if (list.size() < 0) return;
        if (isRefresh) {
            this.list.clear();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public List<ModelProto.Temple> getData() {
        return list;
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    /**
     * tv_txt holds the description and tv_renshu the visitor count.
     */
    public static class SiyuanTuijianViewHolder extends RecyclerView.ViewHolder {
        public ImageView mBtnFollow;
        public TextView mName;
        public TextView mDes;
        public TextView mVisitCount;

        public SiyuanTuijianViewHolder(View view) {
            super(view);
            mBtnFollow = view.findViewById(R.id.iv_icon);
            mName = view.findViewById(R.id.tv_name);
            mDes = view.findViewById(R.id.tv_txt);
            mVisitCount = view.findViewById(R.id.tv_renshu);
        }
    }
}
