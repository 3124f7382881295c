/*
 * Shows a list of QuanZiArticle entries in a RecyclerView through the base class's HF hooks:
 * create a row, bind a position, report the count. Data comes in through a constructor or through
 * notifyDataChanged, which either replaces or appends. Every read goes to the same list field that
 * getData and getDataList return. A bound row is either a no-data placeholder or a full article
 * card. For a card, the background shape and divider depend on the row's place in the list, and
 * the picture, title, time, counts, description and topic label come from the article.
 */
package com.dallenia.fozhu.impl.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.quanetor.common.utils.TimeUtil;
import com.shizhefei.a.b_2;
import com.shizhefei.b.a_2;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;

import java.util.ArrayList;
import java.util.List;

public class QuanziITrashAdapter extends a_2 implements
        b_2<List<ModelProto.QuanZiArticle>> {
    /**
     * The one store for every read and write in this adapter; getData and getDataList hand out
     * this same list object.
     */
    protected List<ModelProto.QuanZiArticle> list = new ArrayList<>();
    private Activity mContext;

    @Override
    public List<ModelProto.QuanZiArticle> getData() {
        return getDataList();
    }

    /**
     * Binding a data row takes its context for colors and image loading from the row's view; only
     * this constructor sets mContext.
     */
    public QuanziITrashAdapter(Activity context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list object itself, so later notifyDataChanged calls add to and clear
     * that list, and the caller sees those changes.
     */
    public QuanziITrashAdapter(List<ModelProto.QuanZiArticle> datas) {
        this.list = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quanzi_itrash, parent, false)) {
        };
        return holder;
    }

    @Override
    public void onBindViewHolderHF(RecyclerView.ViewHolder holder, int layoutPosition) {
        // layoutPosition is used directly as a list index, so it has to be below getItemCountHF(),
        // which is list.size().
        final ModelProto.QuanZiArticle item = list.get(layoutPosition);

        ViewHolder viewHolder = (ViewHolder) holder;
        // A default instance stands for the "no data" placeholder row
        if (ModelProto.QuanZiArticle.getDefaultInstance().equals(item)) {
            viewHolder.mNodata.setVisibility(View.VISIBLE);
            viewHolder.mHasData.setVisibility(View.GONE);
        } else {
            viewHolder.mNodata.setVisibility(View.GONE);
            viewHolder.mHasData.setVisibility(View.VISIBLE);
            viewHolder.mLine.setVisibility(View.VISIBLE);
            // Rows are drawn as one rounded group. With 3 items, position 0 gets the top drawable,
            // position 1 a plain white color and position 2 the bottom drawable with its divider
            // hidden. A single item gets the full drawable and no divider.
            if (list.size() == 1) {
                viewHolder.mRoot.setBackgroundResource(R.drawable.bg_quanzi_itme);
                viewHolder.mLine.setVisibility(View.GONE);
            } else {
                viewHolder.mLine.setVisibility(View.VISIBLE);
                if (layoutPosition == 0) {
                    viewHolder.mRoot.setBackgroundResource(R.drawable.bg_quanzi_itme_top);
                } else if (layoutPosition == list.size() - 1) {
                    viewHolder.mRoot.setBackgroundResource(R.drawable.bg_quanzi_itme_bottom);
                    viewHolder.mLine.setVisibility(View.GONE);
                } else {
                    viewHolder.mRoot.setBackgroundColor(viewHolder.itemView.getContext().getResources().getColor(R.color.white_color));
                }

            }
            String url = item.getArticlePicture();
            // Without a picture URL the thumbnail is hidden. Otherwise Glide loads the URL into
            // it, using the row view's context.
            if (!TextUtils.isEmpty(url)) {
                viewHolder.mthum.setVisibility(View.VISIBLE);
                Glide.with(viewHolder.itemView.getContext()).load(url).a().into(viewHolder.mthum);
            } else {
                viewHolder.mthum.setVisibility(View.GONE);
            }

            viewHolder.mQuanzi_title.setText(item.getTitle());

            // A fixed prefix is joined to the update time as formatted by TimeUtil.
            viewHolder.mTime.setText("更新于" + TimeUtil.getDownloadFinishDisplay(item.getUpdateTime()));
            viewHolder.mzan.setText(String.valueOf(item.getPraise()));
            viewHolder.mpinglun.setText(String.valueOf(item.getComments()));
            viewHolder.mDes.setText(item.getArticleDescrib());

            // A style equal to the default ArticleTitleStyle counts as "no topic" and hides the
            // label. Otherwise the label shows the style's name.
            if (item.getStyle().equals(ModelProto.ArticleTitleStyle.getDefaultInstance())) {
                viewHolder.mTopic.setVisibility(View.GONE);
            } else {
                viewHolder.mTopic.setVisibility(View.VISIBLE);
                viewHolder.mTopic.setText(item.getStyle().getName());
            }


            viewHolder.mFabu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }


    }


    @Override
    public int getItemCountHF() {
        return this.list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.nodata)
        TextView mNodata;
        @BindView(R.id.fabu)
        Button mFabu;
        @BindView(R.id.mHasData)
        View mHasData;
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

    /**
     * When isRefresh is true the list is emptied before the new items are added, so a list of 5
     * refreshed with 3 holds 3. Without refresh it holds 8. Either way the whole view is redrawn.
     */
    @Override
    public void notifyDataChanged(List<ModelProto.QuanZiArticle> newDatas, boolean isRefresh) {
        if (newDatas.size() < 0) {
            return;
        }
        if (isRefresh) {
            this.list.clear();
        }
        this.list.addAll(newDatas);
        notifyDataSetChanged();
    }

    public List<ModelProto.QuanZiArticle> getDataList() {
        return list;
    }


    @Override
    public boolean isEmpty() {
        return this.list.isEmpty();
    }


}
