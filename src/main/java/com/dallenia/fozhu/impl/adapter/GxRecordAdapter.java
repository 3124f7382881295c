/*
 * Shows lesson records as a vertical timeline, where each row has a formatted record time, a
 * count, and connector lines above and below. Which lines show depends on the row's position in
 * list. Rows must therefore be rebound when the list changes, and notifyDataChanged does this for
 * all rows.
 */
package com.dallenia.fozhu.impl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quanetor.common.utils.TimeUtil;
import com.shizhefei.a.b_2;
import com.shizhefei.b.a_2;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;

import java.util.ArrayList;
import java.util.List;

public class GxRecordAdapter extends a_2
		implements b_2<List<ModelProto.GongxiuLessonRecord>> {

	public Object getData() {
		return getDataList();
	}


	public GxRecordAdapter(Context context){
		mContext=context;
	}
	private Context mContext;
	protected List<ModelProto.GongxiuLessonRecord> list = new ArrayList<ModelProto.GongxiuLessonRecord>();


	static class ViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.date)
		TextView date;
		@BindView(R.id.count)
		TextView count;
		@BindView(R.id.v_line_top)
		View lineTop;
		@BindView(R.id.v_line_bottom)
		View lineBottom;

		public ViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
		return new ViewHolder(
				LayoutInflater.from(parent.getContext())
						.inflate(R.layout.item_gx_record, parent, false));
	}



	@Override
	public void onBindViewHolderHF(RecyclerView.ViewHolder vholder, int position) {
		ModelProto.GongxiuLessonRecord item = list.get(position);
		ViewHolder holder = (ViewHolder) vholder;
		holder.date.setText(TimeUtil.getDateandSecondFromMillisecond(Long.valueOf(item.getRecordTime())));
		holder.count.setText(item.getCount()+" 次");
		// Both lines are reset to visible first because a recycled holder may have hidden one.
		// Then the first row hides its top line and the last hides its bottom, so a single-row
		// list hides both. INVISIBLE keeps the line's space, so rows stay aligned.
		holder.lineTop.setVisibility(View.VISIBLE);
		holder.lineBottom.setVisibility(View.VISIBLE);
		if(position==0){
			holder.lineTop.setVisibility(View.INVISIBLE);
		}
		if(position==list.size()-1){
			holder.lineBottom.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public int getItemCountHF() {
		return list.size();
	}

	@Override
	public void notifyDataChanged(final List<ModelProto.GongxiuLessonRecord> data, boolean reset) {
		if (data.size() < 0) {
			return;
		}
		// With reset, the old records are dropped; otherwise the new ones are appended after the
		// existing ones.
		if (reset) {
			list.clear();
		}
		list.addAll(data);
		notifyDataSetChanged();
	}

	public List<ModelProto.GongxiuLessonRecord> getDataList() {
		return list;
	}

	@Override
	public boolean isEmpty() {
		return list.isEmpty();
	}



}
