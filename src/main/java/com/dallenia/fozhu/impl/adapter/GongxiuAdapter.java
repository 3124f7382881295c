/*
 * Lists Gongxiu items with an image, a name, a join count, a time-status label and a joined
 * marker. The status label is worked out from the start and end times against the device clock at
 * bind time. Because of that, it only changes when rows are rebound, and notifyDataChanged rebinds
 * every row after replacing or extending the list.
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
import com.shizhefei.a.b_2;
import com.shizhefei.b.a_2;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;

import java.util.ArrayList;
import java.util.List;

public class GongxiuAdapter extends a_2
		implements b_2<List<ModelProto.Gongxiu>> {

	public Object getData() {
		return getDataList();
	}


	public GongxiuAdapter(Context context){
		mContext=context;
	}

	/**
	 * The passed list replaces the default and mContext stays null, so binding falls back to the
	 * row's own context.
	 */
	public GongxiuAdapter(List<ModelProto.Gongxiu> items) {
		list=items;
	}
	private Context mContext;
	protected List<ModelProto.Gongxiu> list = new ArrayList<ModelProto.Gongxiu>();


	public static class ViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.tv_time)
		public TextView mTime;
		@BindView(R.id.tv_status)
		public TextView mStatus;
		@BindView(R.id.tv_txt)
		public TextView mName;
		@BindView(R.id.tv_author)
		public TextView mAuthor;
		@BindView(R.id.iv_icon)
		public ImageView mIcon;

		public ViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
		return new ViewHolder(
				LayoutInflater.from(parent.getContext())
						.inflate(R.layout.item_gongxiu, parent, false));
	}



	@Override
	public void onBindViewHolderHF(RecyclerView.ViewHolder vholder, int position) {
		ModelProto.Gongxiu item = list.get(position);
		ViewHolder holder = (ViewHolder) vholder;
		// An item without an image passes an empty URL.
		g_2.b(mContext != null ? mContext : holder.itemView.getContext())
				.a(item.getImg() != null ? item.getImg().getImgurl() : "")
				.a()
				.a(holder.mIcon);
		holder.mName.setText(item.getName());
		// Later checks override in order. A start time after now replaces the default label, and
		// an end time before now replaces either label and disables it. So an item both unstarted
		// and ended shows as ended. Both times must be epoch milliseconds to compare with
		// System.currentTimeMillis.
		holder.mTime.setText("进行中");
		holder.mTime.setEnabled(true);
		if(item.getStartTime()>System.currentTimeMillis()){
			holder.mTime.setText("未开始");
		}
		holder.mAuthor.setText(item.getJoinCnt() + "人已参与");
		if (item.getEndTime() < System.currentTimeMillis()) {
			holder.mTime.setText("已结束");
			holder.mTime.setEnabled(false);
		}
		// The marker is reset first because holders are recycled. isJoin 0 hides the marker and 1
		// shows it; any other value leaves it visible with the text from the holder's previous
		// binding.
		holder.mStatus.setEnabled(true);
		holder.mStatus.setVisibility(View.VISIBLE);
		if(item.getIsJoin()==0){
			holder.mStatus.setText("未参与");
			holder.mStatus.setVisibility(View.GONE);
		}else if(item.getIsJoin()==1){
			holder.mStatus.setText("已参与");
			holder.mStatus.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public int getItemCountHF() {
		return list.size();
	}

	@Override
	public void notifyDataChanged(final List<ModelProto.Gongxiu> data, boolean reset) {
		if (data.size() < 0) {
			return;
		}
		if (reset) {
			list.clear();
		}
		list.addAll(data);
		notifyDataSetChanged();
	}

	public List<ModelProto.Gongxiu> getDataList() {
		return list;
	}

	@Override
	public boolean isEmpty() {
		return list.isEmpty();
	}

}
