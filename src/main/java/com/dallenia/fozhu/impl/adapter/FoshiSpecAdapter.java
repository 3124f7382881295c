/*
 * Shows a list of FoshiSpec options in a RecyclerView, with each row holding an image, a name, a
 * price total, stock markers and a quantity stepper. The adapter keeps one current spec, which is
 * drawn as selected with its panel open. It also keeps a map from spec to chosen quantity that
 * outlives row recycling. Binding a row seeds its quantity to 1, sets the count text and calls the
 * holder's onPriceChanged; stepper clicks then change the count, write it back to the map and
 * refresh the total. Callers read the choice through getCurrentSpec or getSpec and getSpecCount,
 * and move the selection with setCurrentItem.
 */
package com.dallenia.fozhu.impl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.g_2;
import com.quanetor.common.utils.ULog;
import com.shizhefei.a.b_2;
import com.shizhefei.b.a_2;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.activity.WishDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoshiSpecAdapter extends a_2
		implements b_2<List<ModelProto.FoshiSpec>> {

	public Object getData() {
		return getDataList();
	}

	/**
	 * Leaves list as the empty default; rows arrive later through notifyDataChanged.
	 */
	public FoshiSpecAdapter(Context context, ModelProto.FoshiSpec currentItem) {
		mContext = context;
		mCurrentSpec = currentItem;
	}

	/**
	 * Field initializers run before this body, so the passed list replaces the default one and is
	 * used directly. The first spec becomes current, so specs must not be empty.
	 */
	public FoshiSpecAdapter(WishDetailActivity context, List<ModelProto.FoshiSpec> specs) {
		mContext = context;
		list = specs;
		mCurrentSpec = specs.get(0);
	}

	private ModelProto.FoshiSpec mCurrentSpec;
	protected List<ModelProto.FoshiSpec> list = new ArrayList<ModelProto.FoshiSpec>();
	private Context mContext;
	private int mBuyNum = 0;

	class ViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.mChangeWithFoshiSpecHasNoStock)
		View mChangeWithFoshiSpecHasNoStock;
		@BindView(R.id.mChangeWithFoshiSpecHasStock)
		View mChangeWithFoshiSpecHasStock;
		@BindView(R.id.mGuigePanel)
		View mGuigePanel;
		@BindView(R.id.count)
		TextView mCount;
		@BindView(R.id.price)
		TextView mPirce;
		@BindView(R.id.iv_icon)
		ImageView mIcon;
		@BindView(R.id.tv_txt)
		TextView mName;
		@BindView(R.id.tv_time)
		TextView mTime;
		@BindView(R.id.tv_author)
		TextView mAuthor;

		ModelProto.FoshiSpec mFoshiSpec;

		/**
		 * Reads the current count back from the text, which onBindViewHolderHF always sets from
		 * mCountMap. iv_up lowers it but never below 1 (3 becomes 2, 1 stays 1), and iv_add raises
		 * it by one.
		 */
		@OnClick({R.id.iv_up, R.id.iv_add})
		public void onClickCountChange(View view) {
			int count = Integer.parseInt(mCount.getText().toString());
			if (view.getId() == R.id.iv_up) {
				if (count > 1) {
					count--;
				}
			} else if (view.getId() == R.id.iv_add) {
				count++;
			}
			mCount.setText(String.valueOf(count));
			onPriceChanged(mFoshiSpec, count);
		}

		/**
		 * Records count for spec in the shared map, then builds the total as price times count
		 * divided by 100.0. For example, price 1999 and count 3 give 5997 / 100.0 = 59.97; the
		 * product is computed in int before the division.
		 */
		private void onPriceChanged(ModelProto.FoshiSpec spec, Integer count) {
			ULog.d("ViewHolder", "id;" + spec.getId() + ";count:" + count);
			mCountMap.put(spec, count);
			int price = spec.getPrice();

			if (count == null) {
				count = 1;
			}
			String priceWithCount = "总额：" + price * count / 100.0 + "元";
			// Specs with a random price list have no fixed total, so the label is hidden for them.
			if (isSUIXI(spec)) {
				mPirce.setVisibility(View.GONE);
			} else {
				mPirce.setVisibility(View.VISIBLE);
				mPirce.setText(Html.fromHtml(priceWithCount));

			}
		}

		public View mView;

		public ViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
			mView = view;
		}
	}


	public ModelProto.FoshiSpec getCurrentSpec() {
		return mCurrentSpec;
	}

	/**
	 * True when the spec carries a random price list. Such specs hide the total and the panel, and
	 * show a fixed label in mTime instead of the price description.
	 */
	public static boolean isSUIXI(ModelProto.FoshiSpec spec) {
		return spec.getRandomPriceListCount() > 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
		return new ViewHolder(
				LayoutInflater.from(parent.getContext())
						.inflate(R.layout.item_foshi_guige, parent, false));
	}

	/**
	 * Both the old and the new row are notified, so the old one loses its selected look and the
	 * new one gains it. Positions come from matching ids in list.
	 */
	public void setCurrentItem(ModelProto.FoshiSpec item) {
		int oldPos = indexOfSpec(mCurrentSpec);
		mCurrentSpec = item;
		int newPos = indexOfSpec(mCurrentSpec);
		notifyItemChanged(oldPos);
		notifyItemChanged(newPos);

	}

	/**
	 * Matches by id rather than by object, returning the first position whose id equals spec's, or
	 * -1 for null or no match.
	 */
	private int indexOfSpec(ModelProto.FoshiSpec spec) {
		if (spec == null) {
			return -1;
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId() == spec.getId()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Null until the current spec's row has been bound or its count changed, since only binding
	 * and onPriceChanged fill the map.
	 */
	public Integer getSpecCount() {
		return mCountMap.get(mCurrentSpec);
	}

	/**
	 * Quantity per spec, shared by all holders, so a row keeps its count when its holder is
	 * recycled or rebound.
	 */
	private Map<ModelProto.FoshiSpec, Integer> mCountMap = new HashMap<>();

	@Override
	public void onBindViewHolderHF(RecyclerView.ViewHolder vholder, int position) {
		ModelProto.FoshiSpec item = list.get(position);
		ViewHolder holder = (ViewHolder) vholder;
		holder.mView.setBackgroundResource(item.getStock() == 0 ?
				R.color.foshi_has_no_stock :
				R.drawable.item_selector_temple);
		holder.mFoshiSpec = item;
		// The first binding of a spec seeds quantity 1, so the count text parsed in
		// onClickCountChange is always a number.
		if (mCountMap.get(item) == null) {
			mCountMap.put(item, 1);
		}
		holder.onPriceChanged(item, mCountMap.get(item));
		holder.mCount.setText(String.valueOf(mCountMap.get(item)));
		holder.mTime.setVisibility((item.getPrice() != 0 || isSUIXI(item)) ?
				View.VISIBLE : View.GONE);
		// The selected row always opens its panel; any other row opens it only when out of stock.
		if (mCurrentSpec != null && item.getId() == mCurrentSpec.getId()) {
			holder.mView.setBackgroundResource(R.drawable.item_selector_temple_selected);
			holder.mGuigePanel.setVisibility(View.VISIBLE);
		} else {
			holder.mView.setBackgroundResource(item.getStock() == 0 ?
					R.color.foshi_has_no_stock :
					R.drawable.item_selector_temple);
			holder.mGuigePanel.setVisibility(item.getStock() == 0 ?
					View.VISIBLE :
					View.GONE);
		}
		// Runs after the selection branch, so a random-price row hides its panel even when
		// selected or out of stock.
		if (isSUIXI(item)) {
			holder.mGuigePanel.setVisibility(View.GONE);
		}
		// Exactly one of the two stock markers is visible, chosen by whether stock is zero.
		holder.mChangeWithFoshiSpecHasNoStock.setVisibility(item.getStock() == 0 ?
				View.VISIBLE : View.GONE);
		holder.mChangeWithFoshiSpecHasStock.setVisibility(item.getStock() == 0 ?
				View.GONE : View.VISIBLE);
		g_2.b(mContext)
				.a(item.getImgUrl())
				.a()
				.a(holder.mIcon);
		holder.mName.setText(item.getName());
		holder.mTime.setText(isSUIXI(item) ? "随喜" : item.getPriceDesc());

	}

	@Override
	public int getItemCountHF() {
		return list.size();
	}

	@Override
	public void notifyDataChanged(final List<ModelProto.FoshiSpec> data, boolean reset) {
		if (data.size() < 0) {
			return;
		}
		// With reset, the old rows are dropped first; without it, the new rows are appended after
		// the existing ones.
		if (reset) {
			list.clear();
		}
		list.addAll(data);
		notifyDataSetChanged();
	}

	public List<ModelProto.FoshiSpec> getDataList() {
		return list;
	}

	public ModelProto.FoshiSpec getSpec() {
		return mCurrentSpec;
	}

	@Override
	public boolean isEmpty() {
		return list.isEmpty();
	}

}
