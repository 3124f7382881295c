/*
 * Binds ModelProto.QuanZiArticle items to rows of the item_quanzi_wenda layout through the HF
 * overrides, and grows or replaces the list through notifyDataChanged. Every row is drawn the same
 * way, with the whole-card background and the line hidden, whatever its position. Counts get text
 * suffixes, the time comes from the creation time, and there is no menu on the row.
 */
package com.dallenia.fozhu.impl.adapter;

import android.content.Context;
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
import com.bumptech.glide.load.f;
import com.quanetor.common.utils.TimeUtil;
import com.shizhefei.a.b_2;
import com.shizhefei.b.a_2;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;

import java.util.ArrayList;
import java.util.List;

public class QuanziHuidaAdapter extends a_2 implements b_2<List<ModelProto.QuanZiArticle>> {

    public List<ModelProto.QuanZiArticle> getData_2() {
        return list;
    }

    public Object getData() {
        return getData_2();
    }

    protected List<ModelProto.QuanZiArticle> list = new ArrayList<>();
    /**
     * A plain Context is enough here because nothing needs an Activity.
     */
    private Context mContext;

    public QuanziHuidaAdapter(Context activity) {
        mContext = activity;
    }

    public QuanziHuidaAdapter(List<ModelProto.QuanZiArticle> datas) {
        list = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
        // Falls back to the parent's context whenever none was passed, so the list constructor
        // still ends up with a context.
        if (mContext == null)
            mContext = parent.getContext();
        // The anonymous subclass keeps ViewHolder's constructor, so its views are bound.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quanzi_wenda, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolderHF(RecyclerView.ViewHolder viewHolder, final int position) {
        ModelProto.QuanZiArticle quanZiArticle = list.get(position);
        ViewHolder holder = (ViewHolder) viewHolder;
        // Unlike QuanziAdapter, the position is not used for styling. Every row gets the
        // single-card background and no line.
        holder.mLine.setVisibility(View.VISIBLE);
        holder.mRoot.setBackgroundResource(R.drawable.bg_quanzi_itme);
        holder.mLine.setVisibility(View.GONE);

        // A missing avatar URL clears the image, so recycled rows do not show a stale avatar.
        String url = quanZiArticle.getAuthorInfo().getAvatar();
        if (!TextUtils.isEmpty(url)) {
            g_2.b(mContext).a(url).a(new f[]{new jp.wasabeef.glide.transformations.b(mContext)})//表示应用这个转换
                    .a(holder.mAvatar);
        } else {
            holder.mAvatar.setImageDrawable(null);
        }
        String pic_url = quanZiArticle.getArticlePicture();
        if (!TextUtils.isEmpty(pic_url)) {
            holder.mthum.setVisibility(View.VISIBLE);
            g_2.b(mContext).a(pic_url)
                    .a()
                    .a(holder.mthum);
        } else {
            holder.mthum.setVisibility(View.GONE);
        }
        holder.mName.setText(quanZiArticle.getAuthorInfo().getName());
        holder.mQuanzi_title.setText(quanZiArticle.getTitle());
        // The time shown here comes from getCreateTime, not the release time.
        holder.mTime.setText(TimeUtil.getDownloadFinishDisplay(quanZiArticle.getCreateTime()));
        // For example, 12 praises shows as "12 赞同" and 3 comments as "3 评论".
        holder.mzan.setText(String.valueOf(quanZiArticle.getPraise()) + " 赞同");
        holder.mpinglun.setText(String.valueOf(quanZiArticle.getComments()) + " 评论");
        holder.mDes.setText(quanZiArticle.getArticleDescrib());
        // The topic label is hidden when the style equals the default instance, and shown with the
        // style's name otherwise.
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
        // A refresh empties the list before appending; otherwise datas is added after the existing
        // items.
        if (isRefresh)
            list.clear();
        list.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public boolean isEmpty() {
        // True only when there are no articles and getHeadSize() returns zero.
        return list.isEmpty() && getHeadSize() == 0;
    }

    /**
     * Fields are package-private, so only code in this package, such as the binding class, can set
     * them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name)
        TextView mName;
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
        @BindView(R.id.avatar)
        ImageView mAvatar;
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
