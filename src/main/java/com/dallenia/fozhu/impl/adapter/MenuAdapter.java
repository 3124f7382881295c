/*
 * Binds a list of Work entries to swipeable rows. Each row shows the name, today's count against
 * the daily target, the cumulative count, the days and a progress bar, plus a button label that
 * switches once counting has begun. MenuAdapter keeps the list it is given and changes it in place
 * in notifyDataChanged, so it shares that list with whoever created it. A click travels from the
 * row's DefaultViewHolder, which receives the adapter's listener on every bind, to
 * OnItemClickListener.onItemClick with the holder's adapter position.
 */
package com.dallenia.fozhu.impl.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanetor.common.utils.MathUtil;
import com.quanetor.common.widget.CusTextView;
import com.shizhefei.mvc.IDataAdapter;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.listener.OnItemClickListener;

import java.util.List;

public class MenuAdapter extends SwipeMenuAdapter<MenuAdapter.DefaultViewHolder> implements IDataAdapter<List<ModelProto.Work>> {
    private OnItemClickListener mOnItemClickListener;
    private List<ModelProto.Work> titles;

    /**
     * The list is held by reference, not copied; getItemCount treats null as zero rows.
     */
    public MenuAdapter(List<ModelProto.Work> titles) {
        this.titles=titles;
    }

    /**
     * Holders receive the listener on each bind, so one set here reaches rows as they are next
     * bound.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // Only the row content is inflated here; the base class then builds the holder through
        // onCompatCreateViewHolder.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_myworks_item, parent, false);
    }

    @Override
    public DefaultViewHolder onCompatCreateViewHolder(View itemView, int viewType) {
        return new DefaultViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DefaultViewHolder holder, int position) {
        ModelProto.Work mData1 = titles.get(position);
        // The listener is set again on every bind, so a recycled holder always carries the
        // adapter's current listener.
        holder.setOnItemClickListener(mOnItemClickListener);
        holder.mName.setText(mData1.getName());
        int todayNum1 = mData1.getCnt();
        holder.mTodayTarget.setText(String.valueOf(mData1.getEverydayTarget()));
        holder.mTodayCount.setText(String.valueOf(todayNum1));
        holder.mAllNum.setText("总计"+mData1.getCumulativeCount()+"遍");
        holder.mDays.setText(mData1.getDays()+"天");

        // The value from MathUtil.accuracy is cut to an int and drives three things: above 0 means
        // started, 100 or more shows the status image, and the same value goes straight to the
        // progress bar. If accuracy gave 57.9, for example, the int is 57, the label switches, the
        // status image hides and the progress is 57.
        int process = Double.valueOf(MathUtil.accuracy(mData1.getCnt(), mData1.getEverydayTarget())).intValue();
        if (process > 0){
            holder.mBtn.setText("继续计数");
            if (process>=100){
                holder.mStatus.setVisibility(View.VISIBLE);
            }else {
                holder.mStatus.setVisibility(View.GONE);
            }
        }else {
            // At zero or below, the row shows the not-started label and never the status image,
            // whatever the daily target.
            holder.mStatus.setVisibility(View.GONE);
            holder.mBtn.setText("开始计数");
        }
        holder.mProgress.setProgress(process);
    }

    /**
     * The holder is its own click listener, set on the whole row in the constructor, so a tap
     * anywhere on the content reaches onClick.
     */
    static class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnItemClickListener mOnItemClickListener;
        CusTextView mName;
        CusTextView mTodayTarget;
        CusTextView mAllNum;
        TextView mTodayCount;
        TextView mDays;
        TextView mBtn;
        ImageView mStatus;
        ProgressBar mProgress;

        public DefaultViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            mName = (CusTextView) itemView.findViewById(R.id.tv_name);
            mAllNum = (CusTextView) itemView.findViewById(R.id.tv_all_num);
            mTodayTarget = (CusTextView) itemView.findViewById(R.id.tv_today_num);
            mTodayCount = (CusTextView) itemView.findViewById(R.id.tv_today_count);
            mDays = (TextView) itemView.findViewById(R.id.tv_day);
            mBtn = (TextView) itemView.findViewById(R.id.tv_btn);
            mStatus = (ImageView) itemView.findViewById(R.id.iv_complet);
            mProgress = (ProgressBar) itemView.findViewById(R.id.work_progress);
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION while the row is being
                // removed or waiting for layout, and that value reaches the listener unchanged.
                int adapterPosition = getAdapterPosition();
                mOnItemClickListener.onItemClick(adapterPosition);
            }
        }
    }

    /**
     * type==true 下拉刷新   type==false 上拉加载
     */
    @Override
    public void notifyDataChanged(List<ModelProto.Work> newList, boolean type) {
        // true clears the held list before appending, while false only appends. Either way the
        // list shared with the constructor's caller is changed.
        if (type) {
            titles.clear();
        }
        titles.addAll(newList);
        notifyDataSetChanged();
    }

    @Override
    public List<ModelProto.Work> getData() {
        // Returns the same list instance passed to the constructor.
        return titles;
    }

    /**
     * @return true if no data
     */
    @Override
    public boolean isEmpty() {
        return titles.isEmpty();
    }
}
