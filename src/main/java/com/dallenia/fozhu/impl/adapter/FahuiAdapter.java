/*
 * Binds ModelProto.Fahui records to item_fahui rows, showing each one's image, status icon,
 * remaining-time text, name, participant count and temple name. The row's views are attached
 * through ButterKnife in the ViewHolder constructor, and onBindViewHolderHF fills them from the
 * record at the same list index. notifyDataChanged either replaces or appends to the list before a
 * full refresh, and isEmpty reports empty only when the list is empty and getHeadSize() returns 0.
 */
package com.dallenia.fozhu.impl.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.shizhefei.a.b_2;
import com.shizhefei.b.a_2;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.utils.ServiceTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class FahuiAdapter extends a_2 implements b_2<List<ModelProto.Fahui>> {

    protected List<ModelProto.Fahui> list = new ArrayList<>();
    private Activity mContext;

    @Override
    public List<ModelProto.Fahui> getData() {
        return getData_2();
    }

    public FahuiAdapter(Activity context) {

        mContext = context;
    }

    /**
     * Keeps the given list by reference, so notifyDataChanged later edits the caller's list;
     * mContext is left null with this constructor.
     */
    public FahuiAdapter( List<ModelProto.Fahui> data) {
        this.list = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
        return new FahuiAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fahui, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolderHF(RecyclerView.ViewHolder holder, int position) {
        ModelProto.Fahui fahui = list.get(position);
        FahuiAdapter.ViewHolder viewHolder = (FahuiAdapter.ViewHolder) holder;
        // The URL comes from the record's nested image and is parsed as a Uri for the drawee view.
        String imgurl = fahui.getImg().getImgurl();
        viewHolder.mImg.setImageURI(Uri.parse(imgurl));
        long deadLine = fahui.getDeadLine();
        // The deadline is compared with System.currentTimeMillis: a later deadline shows
        // ic_jinxingzhong, while a passed or equal one shows ic_yuanman.
        if (deadLine > System.currentTimeMillis()){
            viewHolder.mStatus.setImageResource(R.drawable.ic_jinxingzhong);
        }else{
            viewHolder.mStatus.setImageResource(R.drawable.ic_yuanman);
        }

        String timeStrEndToFahui = ServiceTimeUtil.getTimeStrEndToFahui(deadLine);
        // An empty string from ServiceTimeUtil hides the time text; otherwise VISIBLE is set again
        // because a recycled row may have been hidden.
        if (TextUtils.isEmpty(timeStrEndToFahui)) {
            viewHolder.mLast.setVisibility(View.GONE);
        } else {
            viewHolder.mLast.setVisibility(View.VISIBLE);
            viewHolder.mLast.setText(timeStrEndToFahui);
        }
        viewHolder.mName.setText(fahui.getName());
        int canyu = fahui.getJoinNum();
        // The count is joined to the closing markup before String.valueOf, so a count of 12 yields
        // 已有<font color='red'>12人</font>参与 with the number and 人 in red.
        viewHolder.mCanyurenshu.setText(Html.fromHtml("已有<font color='red'>"+String.valueOf(canyu+"人</font>参与")));
        viewHolder.mSiyuanName.setText(fahui.getTempleName());
        fahui.getTagsList();
        // The tag container is emptied on bind so a recycled row does not keep child views added
        // for another record.
        if (viewHolder.mFl.getChildCount()>0){
            viewHolder.mFl.removeAllViews();
        }
    }

    @Override
    public int getItemCountHF() {
        return list.size();
    }

    @Override
    public void notifyDataChanged(List<ModelProto.Fahui> list, boolean Firstreload) {
        if (list.size() < 0)
            return;
        // Firstreload true replaces the rows, e.g. 20 shown plus a first reload of 5 leaves 5;
        // false appends, giving 25.
        if (Firstreload)
            this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public List<ModelProto.Fahui> getData_2() {
        return list;
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty() && getHeadSize()==0;
    }

    /**
     * Its fields are public and non-final so the binding class can assign them and later set them
     * to null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_last)
        public TextView mLast;
        @BindView(R.id.tv_txt)
        public TextView mName;
        @BindView(R.id.fl_tag)
        public ViewGroup mFl;
        @BindView(R.id.tv_siyuan)
        public TextView mSiyuanName;
        @BindView(R.id.tv_canyu)
        public TextView mCanyurenshu;
        @BindView(R.id.iv_status)
        public ImageView mStatus;
        @BindView(R.id.dv_article_des)
        public SimpleDraweeView mImg;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
