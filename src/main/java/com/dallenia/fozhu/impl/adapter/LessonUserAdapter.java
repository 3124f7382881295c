/*
 * Shows one row per lesson participant in a RecyclerView adapter that can carry headers and
 * footers. Rows come in through IDataAdapter.notifyDataChanged and are read back by getData and
 * isEmpty. onBindViewHolderHF fills each user's counts from its list entry. When a
 * LessonUserDataSource was given, it also reads the current lesson from it, which decides whether
 * the today section and the completion image appear.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.recyclerview.HFAdapter;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.app.BaseApplication;
import com.dallenia.fozhu.impl.datasource.LessonUserDataSource;

import java.util.ArrayList;
import java.util.List;

public class LessonUserAdapter extends HFAdapter implements IDataAdapter<List<ModelProto.GongxiuLessonUser>> {
    /**
     * mLessonUserDataSource may be null. In that case the today section stays hidden and the
     * completion image's visibility is never set by binding.
     */
    public LessonUserAdapter(Context context, LessonUserDataSource mLessonUserDataSource) {
        this.mContext = context;
        this.mLessonUserDataSource=mLessonUserDataSource;
    }

    private Context mContext;
    private LessonUserDataSource mLessonUserDataSource;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
        // The view is inflated with attachToRoot false because the RecyclerView attaches the row
        // itself; the ViewHolder constructor then binds its fields.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lessonuser_list, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolderHF(RecyclerView.ViewHolder holder, int position) {
        ModelProto.GongxiuLessonUser lu = list.get(position);
        ViewHolder vh = (ViewHolder) holder;

        vh.name.setText(lu.getLessonName() + "总计");
        vh.username.setText(lu.getUsername());
        vh.count.setText(String.valueOf(lu.getCount()));
        vh.days.setText(String.valueOf(lu.getKeepDays()));

        // Rows are reused, so the today section is hidden first and only turned back on for the
        // matching target type below.
        vh.type_today.setVisibility(View.GONE);

        if(mLessonUserDataSource!=null)
        {
            ModelProto.GongxiuLesson lesson=mLessonUserDataSource.getLesson();
            // Only GONGXIU_TARGET_TYPE_EVERYDAY shows the today label and today's count; every
            // other target type falls to default and keeps the section hidden.
            switch (lesson.getTargetType())
            {
                case GONGXIU_TARGET_TYPE_EVERYDAY:
                {
                    vh.type_today.setVisibility(View.VISIBLE);
                    vh.nameToday.setText(lu.getLessonName()+"今日计数");
                    vh.countToday.setText(String.valueOf(lu.getTodayCount()));
                }break;
                default:break;
            }
            //完成状态
            if(lesson.getCurrentCnt()>=lesson.getTargetCnt())
            {
                // This compares the lesson's counts, not this user's, so every row bound against
                // the same lesson gets the same state. For example, currentCnt 100 with targetCnt
                // 100 shows the image, and 99 hides it.
                vh.iv_wancheng.setVisibility(View.VISIBLE);
            }else {
                vh.iv_wancheng.setVisibility(View.GONE);
            }
        }

        String avatar = lu.getAvatar();
        // The avatar loads through the application context instead of mContext and passes through
        // a single transformation before it lands in civ.
        Glide.with(BaseApplication.getContext()).load(avatar)
                .a(new Transformation[]{new jp.wasabeef.glide.transformations.b(BaseApplication.getContext())})
                .into(vh.civ);
    }

    @Override
    public int getItemCountHF() {
        return list.size();
    }

    /**
     * The fields are filled when the constructor calls ButterKnife.bind, which goes through
     * LessonUserAdapter$ViewHolder_ViewBinding; that is why they are package-visible and not
     * private.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.username)
        TextView username;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.nameToday)
        TextView nameToday;
        @BindView(R.id.type_today)
        View type_today;
        @BindView(R.id.count)
        TextView count;
        @BindView(R.id.countToday)
        TextView countToday;
        @BindView(R.id.days)
        TextView days;
        @BindView(R.id.civ_u)
        ImageView civ;
        @BindView(R.id.iv_wancheng)
        ImageView iv_wancheng;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The adapter owns this list. getData hands out the same instance, so changes a caller makes
     * to it show up in the rows after the next notify.
     */
    protected List<ModelProto.GongxiuLessonUser> list = new ArrayList<>();

    /**
     * type==true 下拉刷新   type==false 上拉加载
     */
    @Override
    public void notifyDataChanged(List<ModelProto.GongxiuLessonUser> newList, boolean type) {
        if (newList.size() < 0) {
            return;
        }
        // true (pull-to-refresh) replaces the rows and false (load more) appends them. With 20
        // rows, a load-more of 10 gives 30, while a refresh with 10 gives 10.
        if (type) {
            list.clear();
        }
        list.addAll(newList);
        // The whole list is signalled as changed, so every visible row is bound again.
        notifyDataSetChanged();
    }
    @Override
    public List<ModelProto.GongxiuLessonUser> getData() {
        return list;
    }
    /**
     * @return true if no data
     */
    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

}
