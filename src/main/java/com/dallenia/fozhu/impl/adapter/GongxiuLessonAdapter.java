/*
 * Shows a copy of the given lessons as rows and styles the one whose id matches the current
 * lesson. setCurrentItem changes the current lesson and redraws every row. notifyDataChanged
 * replaces or appends rows but leaves the current lesson as it is: if its id is absent from the
 * new rows, no row is highlighted.
 */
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
 * The lessons of a group practice as a strip of names; the current lesson is highlighted. It starts
 * as the first lesson.
 */
public class GongxiuLessonAdapter extends a_2 implements b_2<List<ModelProto.GongxiuLesson>> {

    private final Activity mActivity;
    /**
     * This is a list of the adapter's own, so adding to or removing from the caller's list later
     * does not change the rows; it is protected so a subclass binds from the same rows.
     */
    protected List<ModelProto.GongxiuLesson> list = new ArrayList<>();
    private ModelProto.GongxiuLesson mCurrentLesson;

    public GongxiuLessonAdapter(Activity activity, List<ModelProto.GongxiuLesson> lessons) {
        mActivity = activity;
        list.addAll(lessons);
        // With no lessons the current one stays null and nothing is highlighted until
        // setCurrentItem.
        if (!list.isEmpty()) {
            mCurrentLesson = list.get(0);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mName;

        ViewHolder(View itemView) {
            super(itemView);
            mName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gongxiu_lesson, parent, false));
    }

    @Override
    public void onBindViewHolderHF(RecyclerView.ViewHolder holder, int position) {
        ModelProto.GongxiuLesson lesson = list.get(position);
        ViewHolder vh = (ViewHolder) holder;
        vh.mName.setText(lesson.getName());
        // Matched by id, so a fresh copy of the current lesson still shows as current.
        if (mCurrentLesson != null && lesson.getId() == mCurrentLesson.getId()) {
            // Both branches set the colour and the background, because a recycled holder keeps the
            // style of the row it showed before.
            vh.mName.setTextColor(mActivity.getResources().getColor(R.color.white_color));
            vh.mName.setBackgroundResource(R.drawable.drop_down_selected_fanyintype);
        } else {
            vh.mName.setTextColor(mActivity.getResources().getColor(R.color.drop_down_unselected_fanyintype));
            vh.mName.setBackgroundResource(R.drawable.drop_down_unselected_fanyintype);
        }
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

    /**
     * Null is accepted and highlights nothing; the old row's position is not tracked, so all rows
     * are redrawn.
     */
    public void setCurrentItem(ModelProto.GongxiuLesson item) {
        mCurrentLesson = item;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataChanged(List<ModelProto.GongxiuLesson> data, boolean isRefresh) {
        // With isRefresh the rows are replaced; otherwise they are appended, so 3 rows plus 2
        // lessons give 5.
        if (isRefresh) {
            list.clear();
        }
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public List<ModelProto.GongxiuLesson> getData() {
        // This is the internal list itself, so changing it changes the rows without a redraw.
        return list;
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }
}
