/*
 * Binds ModelProto.QuanZiArticle items to rows of the item_quanzi_i layout, which have no author
 * name or avatar. Rows are styled by position like QuanziAdapter's, with top, middle, bottom and
 * single-card backgrounds. Resources and image loading go through each holder's own itemView
 * context rather than the adapter's stored one. notifyDataChanged appends to or replaces the list
 * and redraws every row.
 */
package com.dallenia.fozhu.impl.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.g_2;
import com.quanetor.common.utils.TimeUtil;
import com.shizhefei.a.b_2;
import com.shizhefei.b.a_2;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;

import java.util.ArrayList;
import java.util.List;

public class QuanziIAdapter extends a_2 implements b_2<List<ModelProto.QuanZiArticle>> {

    public List<ModelProto.QuanZiArticle> getData_2() {
        return list;
    }

    public Object getData() {
        return getData_2();
    }

    protected List<ModelProto.QuanZiArticle> list = new ArrayList<>();
    /**
     * Set only by the Activity constructor. Binding takes its context from the row view instead.
     */
    private Activity mContext;

    public QuanziIAdapter(Activity activity) {
        mContext = activity;
    }

    public QuanziIAdapter(List<ModelProto.QuanZiArticle> datas) {
        list = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
        // Nothing here fills mContext, because binding does not depend on it.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quanzi_i, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolderHF(RecyclerView.ViewHolder viewHolder, int position) {
        final ModelProto.QuanZiArticle quanZiArticle = list.get(position);
        ViewHolder holder = (ViewHolder) viewHolder;
        // Set on each bind for recycled rows. For four items, positions 0 to 2 keep the line and 3
        // loses it. Position 0 gets the top drawable, 1 and 2 get white, and 3 gets the bottom
        // drawable.
        holder.mLine.setVisibility(View.VISIBLE);
        if (list.size() == 1) {
            holder.mRoot.setBackgroundResource(R.drawable.bg_quanzi_itme);
            holder.mLine.setVisibility(View.GONE);
        } else {
            holder.mLine.setVisibility(View.VISIBLE);
            if (position == 0) {
                holder.mRoot.setBackgroundResource(R.drawable.bg_quanzi_itme_top);
            } else if (position == list.size() - 1) {
                holder.mRoot.setBackgroundResource(R.drawable.bg_quanzi_itme_bottom);
                holder.mLine.setVisibility(View.GONE);
            } else {
                // The color is read from the row's own resources, so this works after the list
                // constructor too.
                holder.mRoot.setBackgroundColor(holder.itemView.getResources().getColor(R.color.white_color));
            }
        }
        String pic_url = quanZiArticle.getArticlePicture();
        if (!TextUtils.isEmpty(pic_url)) {
            holder.mthum.setVisibility(View.VISIBLE);
            // The picture is loaded with the row view's context, and the view is hidden when there
            // is no URL.
            g_2.a(holder.itemView.getContext()).a(pic_url)
                    .a()
                    .a(holder.mthum);
        } else {
            holder.mthum.setVisibility(View.GONE);
        }
        holder.mQuanzi_title.setText(quanZiArticle.getTitle());
        // The formatted release time is prefixed with "发布于".
        holder.mTime.setText("发布于" + TimeUtil.getDownloadFinishDisplay(quanZiArticle.getReleaseTime()));
        holder.mzan.setText(String.valueOf(quanZiArticle.getPraise()));
        holder.mpinglun.setText(String.valueOf(quanZiArticle.getComments()));
        holder.mDes.setText(quanZiArticle.getArticleDescrib());
        // A style equal to the default instance hides the topic label; any other style shows its
        // name.
        if (quanZiArticle.getStyle().equals(ModelProto.ArticleTitleStyle.getDefaultInstance())) {
            holder.mTopic.setVisibility(View.GONE);
        } else {
            holder.mTopic.setVisibility(View.VISIBLE);
            holder.mTopic.setText(quanZiArticle.getStyle().getName());
        }
    }

    @Override
    public int getItemCountHF() {
        return list.size();
    }

    @Override
    public void notifyDataChanged(List<ModelProto.QuanZiArticle> datas, boolean isRefresh) {
        if (datas.size() < 0)
            return;
        // isRefresh clears the old items before the new ones are appended.
        if (isRefresh)
            list.clear();
        list.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public boolean isEmpty() {
        // Unlike the other two adapters, header count is not considered, so only an empty article
        // list counts as empty.
        return list.isEmpty();
    }

    /**
     * Package-private fields, set by the binding class in the same package.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.time)
        TextView mTime;
        @BindView(R.id.quanzi_title)
        TextView mQuanzi_title;
        @BindView(R.id.des)
        TextView mDes;
        @BindView(R.id.topic)
        TextView mTopic;
        @BindView(R.id.zan)
        TextView mzan;
        @BindView(R.id.pinglun)
        TextView mpinglun;
        @BindView(R.id.thum)
        ImageView mthum;
        @BindView(R.id.q_root)
        RelativeLayout mRoot;
        @BindView(R.id.q_line)
        View mLine;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
