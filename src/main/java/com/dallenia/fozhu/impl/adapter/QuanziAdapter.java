/*
 * Binds a list of ModelProto.QuanZiArticle items to RecyclerView rows through the
 * onCreateViewHolderHF, onBindViewHolderHF and getItemCountHF overrides. New pages arrive through
 * notifyDataChanged. Each row shows the author's avatar and name, the title, time, praise and
 * comment counts, the description, an optional picture and an optional style label. Its background
 * depends on where the row sits in the list. The jubao icon opens a menu whose jubao item passes
 * the article to OnJubaoClickListener. The list field is the only data store: binding and counting
 * read it, and notifyDataChanged is the only method here that changes it.
 */
package com.dallenia.fozhu.impl.adapter;

import android.app.Activity;
import android.support.v7.view.menu.MenuBuilder;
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
import com.dallenia.fozhu.impl.listener.OnJubaoClickListener;

import java.util.ArrayList;
import java.util.List;

import me.kareluo.ui.OptionMenuView;

public class QuanziAdapter extends a_2 implements b_2<List<ModelProto.QuanZiArticle>> {

    /**
     * Returns the live list, not a copy, so a caller that changes it changes what the adapter
     * shows.
     */
    public List<ModelProto.QuanZiArticle> getData_2() {
        return list;
    }

    /**
     * Untyped accessor for the same list that getData_2 returns.
     */
    public Object getData() {
        return getData_2();
    }

    /**
     * Starts empty. The list constructor replaces it with the caller's own list, which
     * notifyDataChanged then clears and appends to.
     */
    protected List<ModelProto.QuanZiArticle> list = new ArrayList<>();
    /**
     * Used for resources, image loading and the menu. It stays null after the list constructor
     * until a row is created whose parent context is an Activity.
     */
    private Activity mContext;

    public QuanziAdapter(Activity activity) {
        mContext = activity;
    }

    public QuanziAdapter(List<ModelProto.QuanZiArticle> datas) {
        list = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
        // mContext is filled lazily, and only when none was given and the parent's context is an
        // Activity.
        if (mContext == null && parent.getContext() instanceof Activity) {
            mContext = (Activity) parent.getContext();
        }
        // The trailing braces make an anonymous subclass of ViewHolder. Its inherited constructor
        // still binds the views.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quanzi, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolderHF(RecyclerView.ViewHolder viewHolder, final int position) {
        // position indexes list directly, so it must be between 0 and size-1.
        final ModelProto.QuanZiArticle quanZiArticle = list.get(position);
        final ViewHolder holder = (ViewHolder) viewHolder;
        // Rows are recycled, so the line and background are set on every bind rather than left
        // over from an earlier item. With three items, position 0 gets the top drawable and a
        // line, 1 gets plain white and a line, and 2 gets the bottom drawable and no line. A
        // single item gets the whole-card drawable and no line.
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
                holder.mRoot.setBackgroundColor(mContext.getResources().getColor(R.color.white_color));
            }
        }
        // An empty or null avatar URL clears the image, so a recycled row does not keep the
        // previous author's avatar.
        String url = quanZiArticle.getAuthorInfo().getAvatar();
        if (!TextUtils.isEmpty(url)) {
            g_2.a(mContext).a(url).a(new f[]{new jp.wasabeef.glide.transformations.b(mContext)})//表示应用这个转换
                    .a(holder.mAvatar);
        } else {
            holder.mAvatar.setImageDrawable(null);
        }
        // The picture view is hidden entirely when the article has no picture URL.
        String pic_url = quanZiArticle.getArticlePicture();
        if (!TextUtils.isEmpty(pic_url)) {
            holder.mthum.setVisibility(View.VISIBLE);
            g_2.a(mContext).a(pic_url)
                    .a()
                    .a(holder.mthum);
        } else {
            holder.mthum.setVisibility(View.GONE);
        }
        holder.mName.setText(quanZiArticle.getAuthorInfo().getName());
        holder.mQuanzi_title.setText(quanZiArticle.getTitle());
        holder.mTime.setText(TimeUtil.getDownloadFinishDisplay(quanZiArticle.getReleaseTime()));
        holder.mzan.setText(String.valueOf(quanZiArticle.getPraise()));
        holder.mpinglun.setText(String.valueOf(quanZiArticle.getComments()));
        holder.mDes.setText(quanZiArticle.getArticleDescrib());
        // A style equal to the default instance counts as no style, which hides the topic label.
        if (quanZiArticle.getStyle().equals(ModelProto.ArticleTitleStyle.getDefaultInstance())) {
            holder.mTopic.setVisibility(View.GONE);
        } else {
            holder.mTopic.setVisibility(View.VISIBLE);
            holder.mTopic.setText(quanZiArticle.getStyle().getName());
        }
        // Each bind attaches a new listener, replacing the one set for the row's previous item.
        // quanZiArticle and holder are final so the listener can capture them.
        holder.mJubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                me.kareluo.ui.b menu = new me.kareluo.ui.b(mContext, R.menu.opes_menu, new MenuBuilder(mContext));
                menu.a(1);

                menu.a(new int[]{3, 0, 1, 2});

                // Inside this callback, menu is the clicked item parameter, which shadows the
                // outer menu variable.
                menu.a(new OptionMenuView.a_2() {
                    @Override
                    public boolean onOptionMenuClick(int position, me.kareluo.ui.a_2 menu) {
                        //二级菜单点击事件
                        if (menu.a() == R.id.jubao) {
                            // Only the item whose id is R.id.jubao acts. It forwards the jubao
                            // icon view that was clicked.
                            new OnJubaoClickListener(mContext, quanZiArticle, null).onClick(view);
                        }
                        // true is returned for every item, including those that do nothing.
                        return true;
                    }
                });
                // The menu is handed the jubao icon itself.
                menu.a(holder.mJubao);

            }
        });
    }

    @Override
    public int getItemCountHF() {
        // Counts only the articles in list.
        return list.size();
    }

    @Override
    public void notifyDataChanged(List<ModelProto.QuanZiArticle> datas, boolean isRefresh) {
        if (datas.size() < 0)
            return;
        // With isRefresh the old items are dropped first; otherwise the new page is appended after
        // them. Either way the whole list is redrawn.
        if (isRefresh)
            list.clear();
        list.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public boolean isEmpty() {
        // Empty requires both no articles and getHeadSize() returning zero, so a header alone
        // keeps the adapter from being empty.
        return list.isEmpty() && getHeadSize() == 0;
    }

    /**
     * Public fields let code outside the package read the bound views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name)
        public TextView mName;
        @BindView(R.id.jubao)
        public ImageView mJubao;
        @BindView(R.id.time)
        public TextView mTime;
        @BindView(R.id.quanzi_title)
        public TextView mQuanzi_title;
        @BindView(R.id.des)
        public TextView mDes;
        @BindView(R.id.topic)
        public TextView mTopic;
        @BindView(R.id.zan)
        public TextView mzan;
        @BindView(R.id.pinglun)
        public TextView mpinglun;
        @BindView(R.id.avatar)
        public ImageView mAvatar;
        @BindView(R.id.thum)
        public ImageView mthum;
        @BindView(R.id.q_root)
        public RelativeLayout mRoot;
        @BindView(R.id.q_line)
        public View mLine;

        public ViewHolder(View itemView) {
            super(itemView);
            // Runs in the constructor, so every field is set before the first bind.
            ButterKnife.bind(this, itemView);
        }
    }
}
