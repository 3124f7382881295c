/*
 * Binds a list of ModelProto.Collection records to item_collection rows, each showing a title, the
 * collect time as text and an image loaded by URL into a SimpleDraweeView. New data arrives
 * through notifyDataChanged, which either replaces or appends to the internal list before a full
 * refresh, and getData, getData_2 and isEmpty all read that same list. Positions handed to
 * onBindViewHolderHF are used directly as list indexes.
 */
package com.dallenia.fozhu.impl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quanetor.common.utils.TimeUtil;
import com.shizhefei.a.b_2;
import com.shizhefei.b.a_2;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;

import java.util.ArrayList;
import java.util.List;

public class CollectionAdapter extends a_2 implements b_2<List<ModelProto.Collection>> {

    /**
     * Starts empty and is only grown or cleared through notifyDataChanged; getData returns this
     * same list, not a copy.
     */
    protected List<ModelProto.Collection> list = new ArrayList<>();
    private Context mContext;

    @Override
    public List<ModelProto.Collection> getData() {
        return getData_2();
    }

    public CollectionAdapter(Context context) {

        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
        // The trailing braces create an anonymous subclass of ViewHolder, which the cast in
        // onBindViewHolderHF still accepts.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_collection, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolderHF(RecyclerView.ViewHolder holder, int position) {
        ModelProto.Collection collection = list.get(position);
        ViewHolder viewHolder = (CollectionAdapter.ViewHolder) holder;
        String name = collection.getName();
        // A record whose name is null or empty shows its content text as the title instead.
        if (TextUtils.isEmpty(name)){
            name = collection.getContent();
        }
        viewHolder.mName.setText(name);
        // TimeUtil turns the collect time into the text shown under the title.
        viewHolder.mDes.setText(TimeUtil.getDateFromMillisecond(collection.getCollectTime()));
        String imgUrl = collection.getImgUrl();
        // Rows with an empty URL clear the image so the recycled view does not keep its last one.
        if (!TextUtils.isEmpty(imgUrl)) {
            viewHolder.mIcon.setImageURI(imgUrl);
        } else {
            viewHolder.mIcon.setImageURI((String) null);
        }
    }

    @Override
    public int getItemCountHF() {
        return list.size();
    }

    @Override
    public void notifyDataChanged(List<ModelProto.Collection> list, boolean Firstreload) {
        if (list.size() < 0)
            return;
        // A true Firstreload drops existing rows before adding, e.g. 10 rows plus a first reload
        // of 4 leaves 4; false appends, leaving 14.
        if (Firstreload)
            this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public List<ModelProto.Collection> getData_2() {
        return list;
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    /**
     * Looks up its views by id once per inflated row so each bind reuses them without searching
     * the view tree.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView mIcon;
        private TextView mName;
        private TextView mDes;
        private View mPanel;

        public ViewHolder(View itemView) {
            super(itemView);
            mPanel = itemView.findViewById(R.id.rl);
            mName = (TextView) itemView.findViewById(R.id.tv_name);
            mDes = (TextView) itemView.findViewById(R.id.tv_des);
            mIcon = (SimpleDraweeView) itemView.findViewById(R.id.iv_icon);
        }
    }
}
