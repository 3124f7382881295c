/*
 * Lists article topics (ModelProto.ArticleTitleStyle) on item_quanzi_topics rows, each with a
 * picture and a name. TopicViewHolder gets its views from ButterKnife, which uses
 * TopicsAdapter$TopicViewHolder_ViewBinding. The list given to the constructor is the one
 * notifyDataChanged clears on refresh and extends, and the one getData returns.
 */
package com.dallenia.fozhu.impl.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.g_2;
import com.quanetor.common.utils.DrawableUtils;
import com.shizhefei.a.b_2;
import com.shizhefei.b.a_2;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.app.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class TopicsAdapter extends a_2
        implements b_2<List<ModelProto.ArticleTitleStyle>> {

    /**
     * An Activity, passed to the image chain on every bind.
     */
    private Activity mContext;

    private List<ModelProto.ArticleTitleStyle> list = new ArrayList<>();

    public TopicsAdapter(Activity context, List<ModelProto.ArticleTitleStyle> works) {
        this.mContext = context;
        this.list = works;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quanzi_topics, parent, false);
        TopicViewHolder holder = new TopicViewHolder(inflate) {
        };
        return holder;
    }

    @Override
    public void onBindViewHolderHF(RecyclerView.ViewHolder holder, int position) {
        ModelProto.ArticleTitleStyle article = list.get(position);
        TopicViewHolder bindView = (TopicViewHolder) holder;
        String pictrue = article.getPicture();

        // Unlike the other adapters, this passes -1 as the third argument of
        // DrawableUtils.getDrawable instead of a color taken from the data.
        g_2.a(mContext)
                .a(pictrue)
                .j().a(DrawableUtils.getDrawable(BaseApplication.getContext(),
                R.drawable.pic_holder, -1))
                .a(bindView.mIcon);
        bindView.mName.setText(article.getName());
    }

    @Override
    public int getItemCountHF() {
        return list.size();
    }


    @Override
    public void notifyDataChanged(List<ModelProto.ArticleTitleStyle> works, boolean isRefresh) {
        if (isRefresh) {
            this.list.clear();
        }
        this.list.addAll(works);
        notifyDataSetChanged();
    }

    @Override
    public List<ModelProto.ArticleTitleStyle> getData() {
        return list;
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    public static class TopicViewHolder extends RecyclerView.ViewHolder {
        /**
         * Package-private, because the generated binding class assigns these fields directly.
         */
        @BindView(R.id.iv_icon)
        ImageView mIcon;
        @BindView(R.id.tv_txt)
        TextView mName;

        public TopicViewHolder(View view) {
            super(view);
            // Runs in the constructor, so mIcon and mName are set before onBindViewHolderHF uses
            // them.
            ButterKnife.bind(this, view);
        }
    }
}
