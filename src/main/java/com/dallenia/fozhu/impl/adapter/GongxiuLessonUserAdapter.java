/*
 * Caps its item count by the column count so the strip fills one row at most; positions past the
 * avatars bind the more icon. Refreshing replaces the users and appending adds to them, but only
 * the first columns - 1 users are ever shown.
 */
package com.dallenia.fozhu.impl.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.shizhefei.a.b_2;
import com.shizhefei.b.a_2;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.app.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a lesson's participants: up to columns - 1 round avatars, then a "more" cell as the
 * last item.
 */
public class GongxiuLessonUserAdapter extends a_2 implements b_2<List<ModelProto.GongxiuLessonUser>> {

    protected List<ModelProto.GongxiuLessonUser> list = new ArrayList<>();
    private final int mColumns;

    /**
     * The users are copied into the adapter's own list, and columns fixes the width for the
     * adapter's life.
     */
    public GongxiuLessonUserAdapter(ArrayList<ModelProto.GongxiuLessonUser> users, int columns) {
        list.addAll(users);
        mColumns = columns;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIcon;

        ViewHolder(View itemView) {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.civ_u);
        }
    }

    /**
     * With 5 columns and 8 users this gives 4 avatars, making 5 items; with 2 users it gives 2
     * avatars plus the more cell, 3 items.
     */
    private int getUserCount() {
        return Math.min(list.size(), mColumns - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gongxiu_lessonuser, parent, false));
    }

    @Override
    public void onBindViewHolderHF(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        // Returning here skips the image load, so the more cell shows only the icon.
        if (position >= getUserCount()) {
            vh.mIcon.setImageResource(R.drawable.ic_more);
            return;
        }
        // The application context ties the load to the application rather than to an activity.
        Glide.with(BaseApplication.getContext()).load(list.get(position).getAvatar())
                .a(new Transformation[]{new jp.wasabeef.glide.transformations.b(BaseApplication.getContext())})
                .into(vh.mIcon);
    }

    /**
     * The avatars plus the "more" cell.
     */
    @Override
    public int getItemCountHF() {
        // With no users and at least one column this is 1, only the more cell.
        return getUserCount() + 1;
    }

    @Override
    public void notifyDataChanged(List<ModelProto.GongxiuLessonUser> data, boolean isRefresh) {
        if (isRefresh) {
            list.clear();
        }
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public List<ModelProto.GongxiuLessonUser> getData() {
        // This is the live list; changes to it appear after the next redraw.
        return list;
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }
}
