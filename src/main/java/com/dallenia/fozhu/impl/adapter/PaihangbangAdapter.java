/*
 * Feeds a RecyclerView list of ranking rows built from GongxiuLessonUser records, through the HF
 * callbacks its superclass declares. Data enters through notifyDataChanged, which replaces or
 * extends the adapter's own list. Each bind then reads the record at that position, fills the
 * row's texts and avatar, and shows its 1-based place. The ranking type fixed at construction only
 * decides whether the leijitianshu view is shown.
 */
package com.dallenia.fozhu.impl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.g_2;
import com.bumptech.glide.load.f;
import com.shizhefei.a.b_2;
import com.shizhefei.b.a_2;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.app.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.b;

public class PaihangbangAdapter extends a_2
        implements b_2<List<ModelProto.GongxiuLessonUser>> {

    private Context mContext;
    /**
     * Only GONGXIU_RANKING_TYPE_SUM makes leijitianshu visible. Every other value, including any
     * the switch does not name, leaves it hidden.
     */
    private final CommProto.GongxiuRankingType mRankType;

    /**
     * getData returns this same list object, so changes a caller makes to it show up in the next
     * bind.
     */
    protected List<ModelProto.GongxiuLessonUser> list = new ArrayList<>();

    public PaihangbangAdapter(Context context, CommProto.GongxiuRankingType rankType) {
        this.mContext = context;
        this.mRankType = rankType;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to parent itself.
        return new
                ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paihangbang, parent,
                        false)) {
                };
    }

    @Override
    public void onBindViewHolderHF(RecyclerView.ViewHolder viewHolder1, int position) {
        final ModelProto.GongxiuLessonUser lesson = list.get(position);
        ViewHolder viewHolder = ((ViewHolder) viewHolder1);
        // Both branches set a background because rows are reused. The first row gets the drawable,
        // and every later row is reset to white.
        if (position == 0) {
            viewHolder.panel.setBackgroundResource(R.drawable.bg_top_right_corner);
        } else {
            viewHolder.panel.setBackgroundColor(mContext.getResources().getColor(R.color
                    .white_color));
        }
        // This is the default state; the switch below overrides it only for the SUM type.
        viewHolder.leijitianshu.setVisibility(View.GONE);

        switch (mRankType){
            case GONGXIU_RANKING_TYPE_TODAY:
                viewHolder.leijitianshu.setVisibility(View.GONE);
                break;
            case GONGXIU_RANKING_TYPE_WEEK:
                viewHolder.leijitianshu.setVisibility(View.GONE);
                break;
            case GONGXIU_RANKING_TYPE_SUM:
                viewHolder.leijitianshu.setVisibility(View.VISIBLE);
                break;
            default:break;
        }

        viewHolder.name.setText(lesson.getLessonName());
        viewHolder.username.setText(lesson.getUsername());
        viewHolder.count.setText(String.valueOf(lesson.getCount()));
        viewHolder.days.setText(String.valueOf(lesson.getKeepDays()));

        String avatar = lesson.getAvatar();
        // The avatar URL is loaded with the application context and a single transformation,
        // straight into civ_u.
        Context context = BaseApplication.getContext();
        g_2.b(context)
                .a(avatar)
                .a(new f[]{new b(context)})
                .a(viewHolder.civ_u);

        // The rank is the list position plus one, so the first record shows 1 and the list's order
        // alone sets the ranking.
        viewHolder.mingci.setText(String.valueOf(position + 1));
    }

    @Override
    public int getItemCountHF() {
        return list.size();
    }

    @Override
    public void notifyDataChanged(List<ModelProto.GongxiuLessonUser> data, boolean isRefresh) {
        if (data.size() < 0) {
            return;
        }
        // With isRefresh the old rows are dropped first; otherwise data is appended. For example,
        // 20 shown rows plus 10 new ones gives 30 rows.
        if (isRefresh) {
            list.clear();
        }
        list.addAll(data);
        // Redraws the whole list rather than only the changed range.
        notifyDataSetChanged();
    }

    @Override
    public List<ModelProto.GongxiuLessonUser> getData() {
        return list;
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.mingci)
        TextView mingci;
        @BindView(R.id.days)
        TextView days;
        @BindView(R.id.count)
        TextView count;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.username)
        TextView username;
        @BindView(R.id.civ_u)
        ImageView civ_u;
        @BindView(R.id.rlPanel)
        View panel;
        @BindView(R.id.leijitianshu)
        View leijitianshu;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

}
