/*
 * Shows a list of articles as rows. notifyDataChanged replaces or extends the held list and then
 * redraws everything, and the HF-suffixed overrides inflate item_article rows and fill each one
 * from the article at its position. The list is shared, not copied: the list constructor keeps the
 * caller's list, so a refresh clears that list too. getData also hands out the live list.
 */
package com.dallenia.fozhu.impl.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.g_2;
import com.quanetor.common.utils.TimeUtil;
import com.shizhefei.a.b_2;
import com.shizhefei.b.a_2;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :文章适配器
 */
public class ArticleAdapter extends a_2 implements b_2<List<ModelProto.Article>> {
    private Context mContext;
    /**
     * Starts empty, so an adapter built from a context alone shows no rows until notifyDataChanged
     * adds some.
     */
    protected List<ModelProto.Article> list = new ArrayList<>();

    /**
     * Sets mContext, which onBindViewHolderHF needs for resources and image loading; without it,
     * onCreateViewHolderHF takes the parent's context.
     */
    public ArticleAdapter(Context Context) {
        this.mContext = Context;
    }

    public ArticleAdapter(List<ModelProto.Article> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderHF( ViewGroup parent, int viewType) {
        // Binding reads mContext, and a holder is created before it is bound, so this is where an
        // adapter built from a list gets its context.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        // Inflating against parent with attachToRoot false applies the row's layout params but
        // leaves attaching the row to the RecyclerView.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article, parent, false)){};
    }

    @Override
    public void onBindViewHolderHF(RecyclerView.ViewHolder holder, int position) {
        // position indexes the list directly, so it must lie between 0 and getItemCountHF() - 1.
        final ModelProto.Article action = list.get(position);
        final ViewHolder article = (ViewHolder) holder;
        Resources resources = mContext.getResources();
        int cornerRadius = resources.getDimensionPixelSize(R.dimen.corner_radius);
        g_2.b(mContext).a(action.getImgUrl()).a().a(article.mIcon);
        article.mName.setText(action.getTitle());
        // The mAuthor view shows the read count as plain digits, so 1200 becomes "1200".
        article.mAuthor.setText(String.valueOf(action.getReadNum()));
        article.mTime.setText(TimeUtil.getDownloadFinishDisplay(action.getTimestamp()));
    }

    @Override
    public int getItemCountHF() {
        return list.size();
    }

    @Override
    public void notifyDataChanged(List<ModelProto.Article> list, boolean isRefresh) {
        if (list.size() < 0) {
            return;
        }
        // For example, with two rows held and three new articles, false gives five rows and true
        // gives three.
        if (isRefresh){
            this.list.clear();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public List<ModelProto.Article> getData() {
        return list;
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mName;
        public TextView mAuthor, mTime;
        public ImageView mIcon;
        public CardView mCardView;

        public ViewHolder(View itemView) {
            super(itemView);
            mName = (TextView) itemView.findViewById(R.id.tv_txt);
            mCardView = (CardView) itemView.findViewById(R.id.cd);
            mAuthor = (TextView) itemView.findViewById(R.id.tv_author);
            mTime = (TextView) itemView.findViewById(R.id.tv_time);
            mIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }
    /**
     * Like ViewHolder but with no card view, and it takes its icon from dv_article_des instead of
     * iv_icon.
     */
    public static class SYViewHolder extends RecyclerView.ViewHolder {
        public TextView mName;
        public TextView mAuthor, mTime;
        public ImageView mIcon;

        public SYViewHolder(View itemView) {
            super(itemView);
            mName = (TextView) itemView.findViewById(R.id.tv_txt);
            mAuthor = (TextView) itemView.findViewById(R.id.tv_author);
            mTime = (TextView) itemView.findViewById(R.id.tv_time);
            mIcon = (ImageView) itemView.findViewById(R.id.dv_article_des);
        }
    }
}
