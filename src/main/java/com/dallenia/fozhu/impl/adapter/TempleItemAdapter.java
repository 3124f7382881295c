/*
 * Shows ModelProto.Foshi entries as item_temple cards, with one entry marked as selected. During
 * binding, the entry passed to the context constructor is compared by foshiId with each row. The
 * matching row gets the selected background and every other row gets the plain one. The data comes
 * from the list constructor or notifyDataChanged, and getData returns that same list.
 */
package com.dallenia.fozhu.impl.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.g_2;
import com.shizhefei.a.b_2;
import com.shizhefei.b.a_2;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;

import java.util.ArrayList;
import java.util.List;

public class TempleItemAdapter extends a_2
        implements b_2<List<ModelProto.Foshi>> {

    private Context mContext;

    protected List<ModelProto.Foshi> list = new ArrayList<>();
    /**
     * The selected entry. It is null when the adapter is built from a list, and then no row is
     * highlighted.
     */
    private ModelProto.Foshi mItem;

    public TempleItemAdapter(Context mContext, ModelProto.Foshi item) {
        this.mContext = mContext;
        mItem = item;
    }

    public TempleItemAdapter(List<ModelProto.Foshi> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_temple, parent, false);
        ViewHolder holder = new ViewHolder(inflate) {
        };
        return holder;
    }

    @Override
    public void onBindViewHolderHF(RecyclerView.ViewHolder holder, int position) {
        ModelProto.Foshi temple = list.get(position);
        ViewHolder bindView = (ViewHolder) holder;
        // Both branches set a background, so a recycled row never keeps the selected look. With
        // mItem id 7, only rows whose foshiId is 7 get item_selector_temple_selected.
        if (mItem != null && temple.getFoshiId() == mItem.getFoshiId()) {
            bindView.mView.setBackgroundResource(R.drawable.item_selector_temple_selected);
        } else {
            bindView.mView.setBackgroundResource(R.drawable.item_selector_temple);
        }
        // Uses mContext when it is present, otherwise the row's own context.
        g_2.b(mContext != null ? mContext : bindView.mView.getContext()).a(temple.getImgUrl()).a().a(bindView.mIcon);
        bindView.mName.setText(temple.getShowName());
        // The concatenation runs first, so a join count of 12 shows as "12已供", and String.valueOf
        // just returns that string.
        bindView.mAuthor.setText(String.valueOf(temple.getJoinNum() + "已供"));
        // The tv_time view shows the price description, so mAuthor and mTime name views rather
        // than the data they hold.
        bindView.mTime.setText(temple.getPriceDesc());
    }

    @Override
    public int getItemCountHF() {
        return list.size();
    }


    @Override
    public void notifyDataChanged(List<ModelProto.Foshi> list, boolean isRefresh) {
        if (list.size() < 0) return;
        if (isRefresh) {
            this.list.clear();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public List<ModelProto.Foshi> getData() {
        return list;
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public TextView mName;
        public TextView mAuthor;
        public TextView mTime;
        /**
         * Bound from R.id.cd, but no binding step reads it.
         */
        public CardView mCardView;
        public ImageView mIcon;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mName = view.findViewById(R.id.tv_txt);
            mCardView = view.findViewById(R.id.cd);
            mAuthor = view.findViewById(R.id.tv_author);
            mTime = view.findViewById(R.id.tv_time);
            mIcon = view.findViewById(R.id.iv_icon);
        }
    }
}
