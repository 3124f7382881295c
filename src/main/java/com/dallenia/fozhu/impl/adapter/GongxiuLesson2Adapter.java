package com.dallenia.fozhu.impl.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;

import java.util.List;

/**
 * The lessons of a group practice as rows to pick one from (the report-count dialog): the name and
 * the lesson's count against its target. The current lesson starts as the first.
 */
public class GongxiuLesson2Adapter extends GongxiuLessonAdapter {

    public GongxiuLesson2Adapter(Activity activity, List<ModelProto.GongxiuLesson> lessons) {
        super(activity, lessons);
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
        ((TextView) vh.itemView.findViewById(R.id.tv_des)).setText(lesson.getCurrentCnt() + "/" + lesson.getTargetCnt());
        boolean current = getSpec() != null && lesson.getId() == getSpec().getId();
        vh.mName.setTextColor(vh.itemView.getResources().getColor(current ? R.color.black_two
                : R.color.drop_down_unselected_fanyintype));
    }
}
