package com.dallenia.fozhu.impl.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.a.b_2;
import com.shizhefei.b.a_2;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The lessons of a group practice as rows to pick one from (the report-count dialog): the name and
 * the lesson's count against its target. The current lesson starts as the first.
 */
public class GongxiuLesson2Adapter extends a_2 implements b_2<List<ModelProto.GongxiuLesson>> {

    private final Activity mActivity;
    protected List<ModelProto.GongxiuLesson> list = new ArrayList<>();
    private ModelProto.GongxiuLesson mCurrentLesson;

    public GongxiuLesson2Adapter(Activity activity, List<ModelProto.GongxiuLesson> lessons) {
        mActivity = activity;
        list.addAll(lessons);
        if (!list.isEmpty()) {
            mCurrentLesson = list.get(0);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mName;
        TextView mDes;

        ViewHolder(View itemView) {
            super(itemView);
            mName = (TextView) itemView.findViewById(R.id.tv_name);
            mDes = (TextView) itemView.findViewById(R.id.tv_des);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gongxiu_lesson2, parent, false));
    }

    @Override
    public void onBindViewHolderHF(RecyclerView.ViewHolder holder, int position) {
        ModelProto.GongxiuLesson lesson = list.get(position);
        ViewHolder vh = (ViewHolder) holder;
        vh.mName.setText(lesson.getName());
        vh.mDes.setText(lesson.getCurrentCnt() + "/" + lesson.getTargetCnt());
        boolean current = mCurrentLesson != null && lesson.getId() == mCurrentLesson.getId();
        vh.mName.setTextColor(mActivity.getResources().getColor(current ? R.color.black_two
                : R.color.drop_down_unselected_fanyintype));
    }

    @Override
    public int getItemCountHF() {
        return list.size();
    }

    /**
     * The current lesson.
     */
    public ModelProto.GongxiuLesson getSpec() {
        return mCurrentLesson;
    }

    public void setCurrentItem(ModelProto.GongxiuLesson item) {
        mCurrentLesson = item;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataChanged(List<ModelProto.GongxiuLesson> data, boolean isRefresh) {
        if (isRefresh) {
            list.clear();
        }
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public List<ModelProto.GongxiuLesson> getData() {
        return list;
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }
}
