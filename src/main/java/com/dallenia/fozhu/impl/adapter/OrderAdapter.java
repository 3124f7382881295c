/*
 * Lists orders, each row showing the price text, creation time and status. Each row also holds one
 * sub-row per order item and, for unpaid orders, a pay button that hands the order to PayCallback.
 * Every bind rebuilds the item panel in initSubItem. The status text's visibility and colour and
 * the finished or canceled stamp all come from the order type. Rows come from notifyDataChanged or
 * from a list passed to the second constructor, which the adapter then holds and changes in place.
 */
package com.dallenia.fozhu.impl.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quanetor.common.utils.ULog;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.recyclerview.HFAdapter;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends HFAdapter implements IDataAdapter<List<ModelProto.Order>> {
    /**
     * The activity is used both to inflate order sub-rows and as the Glide context for their
     * images.
     */
    public OrderAdapter(Activity activity) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
    }

    /**
     * This constructor leaves mActivity and mInflater unset, so binding and initSubItem fall
     * back to the row's context.
     */
    public OrderAdapter(List<ModelProto.Order> list) {
        // The given list replaces the default empty one by reference, so later notifyDataChanged
        // calls change the caller's list.
        this.list = list;
    }

    private Activity mActivity;
    private LayoutInflater mInflater;
    /**
     * Receives the order whose pay button was tapped.
     */
    public interface PayCallback{
        void onPay(ModelProto.Order order);
    }
    private PayCallback mPayCallback;

    /**
     * Set this before pay buttons can be tapped; the click handler set in onBindViewHolderHF calls
     * it directly.
     */
    public void setPayCallback(PayCallback mPayCallback) {
        this.mPayCallback = mPayCallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolderHF(RecyclerView.ViewHolder holder, int position) {
        ModelProto.Order order = list.get(position);
        ViewHolder vh = (ViewHolder) holder;
        vh.mOdMoney.setText(Html.fromHtml(order.getPriceDesc()));
        vh.mOdTime.setText(order.getCreateTime());

        // The sub-item panel is rebuilt on every bind from this order's items.
        initSubItem(order, vh.mOrderSubItemPanel);
        //订单状态显示
        String orderTypeStr = order.getOrderTypeStr();
        vh.mOdStatus.setText(orderTypeStr);

        // The pay panel shows only for Order_NotPay; every other type hides it.
        vh.mOdOperationPanel.setVisibility(order.getOrderType() == CommProto.Order_Type.Order_NotPay ? View.VISIBLE:View.GONE);
        // A new click lambda replaces the previous one on each bind and captures this order, so a
        // recycled row pays for the order it currently shows.
        vh.mOdToPay.setOnClickListener(v -> {
            mPayCallback.onPay(order);
        });

        // isOk holds for finished or canceled orders: those hide the status text and show the
        // stamp image instead. A NotPay order, for example, shows orange status text, the pay
        // panel and no stamp.
        boolean isOk = order.getOrderType() == CommProto.Order_Type.Order_Finished || order.getOrderType() == CommProto.Order_Type.Order_Canceled;
        vh.mOdStatus.setVisibility(isOk?View.GONE:View.VISIBLE);

        //状态颜色
        if (order.getOrderType() == CommProto.Order_Type.Order_NotPay){
            vh.mOdStatus.setTextColor(vh.itemView.getResources().getColor(R.color.orange));
        }else{
            vh.mOdStatus.setTextColor(vh.itemView.getResources().getColor(R.color.windows_blue_two));
        }
        //订单完成状态
        vh.mSB.setVisibility(isOk ? View.VISIBLE : View.GONE);
        // Finished and canceled are the only types that choose a stamp image; other types leave
        // its old image in place, but it is hidden for them above.
        if (order.getOrderType() == CommProto.Order_Type.Order_Finished){
            vh.mSB.setImageResource(R.drawable.pic_complete);
        }
        if (order.getOrderType() == CommProto.Order_Type.Order_Canceled){
            vh.mSB.setImageResource(R.drawable.pic_past);
        }
    }

    public void initSubItem(ModelProto.Order order, LinearLayout lin) {
        // Clearing first stops a reused row from piling up sub-rows left over from the order it
        // showed before.
        lin.removeAllViews();
        List<ModelProto.OrderItem> list = order.getItemsList();
        LayoutInflater inflater = mInflater != null ? mInflater : LayoutInflater.from(lin.getContext());

        for (ModelProto.OrderItem oi : list) {
            // With a null parent, the sub-row root's layout_* attributes are not applied, so
            // addView gives it the LinearLayout's default params.
            View itemView = inflater.inflate(R.layout.item_order_subitem, null);
            ImageView ioi = (ImageView) itemView.findViewById(R.id.iv_des);
            TextView tvTitle = (TextView) itemView.findViewById(R.id.od_name);
            TextView tv2 = (TextView) itemView.findViewById(R.id.od_name2);
            TextView tv3 = (TextView) itemView.findViewById(R.id.od_name3);
            View iss = itemView.findViewById(R.id.detail_panel);
            TextView tPrice = (TextView) itemView.findViewById(R.id.od_price);


            // The detail panel of each sub-row is always hidden here.
            iss.setVisibility(View.GONE);


            tvTitle.setText(oi.getTitle());
            tv2.setText(oi.getSpec());
            // The purchased quantity is shown with a literal "X" prefix, such as "X2".
            tv3.setText("X" + oi.getBuyNum());
            tPrice.setText(Html.fromHtml(oi.getPriceDesc()));
            String url = oi.getSpecImg();
            ULog.d("OrderAdapter", url);
            // The activity is used when set, and otherwise the panel's own context, matching the
            // inflater fallback above.
            Glide.with(mActivity != null ? mActivity : lin.getContext()).load(url).into(ioi);

            lin.addView(itemView);

        }
    }

    @Override
    public int getItemCountHF() {
        return list.size();
    }

    /**
     * Views are looked up by id in the constructor; the adapter fills every one except mIcon.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mOdMoney;
        public TextView mOdTime;
        public TextView mOdStatus;
        public ImageView mIcon;
        public ImageView mSB;
        public LinearLayout mOrderSubItemPanel;
        public LinearLayout mOdOperationPanel;
        public Button mOdToPay;

        public ViewHolder(View itemView) {
            super(itemView);
            mOdMoney = (TextView) itemView.findViewById(R.id.tv_author);
            mOdTime = (TextView) itemView.findViewById(R.id.od_time);
            mOdStatus = (TextView) itemView.findViewById(R.id.od_status);
            mOdToPay = (Button) itemView.findViewById(R.id.to_pay);
            mIcon =  (ImageView)itemView.findViewById(R.id.iv_icon);
            mSB =  (ImageView)itemView.findViewById(R.id.iv_cpsjsb);
            mOdOperationPanel= (LinearLayout) itemView.findViewById(R.id.operation_panel);
            mOrderSubItemPanel= (LinearLayout) itemView.findViewById(R.id.item_panle);
        }
    }

    protected List<ModelProto.Order> list = new ArrayList<>();

    /**
     * type==true 下拉刷新   type==false 上拉加载
     */
    @Override
    public void notifyDataChanged(List<ModelProto.Order> newList, boolean type) {
        newList.size();
        if (newList.size() < 0) {
            return;
        }
        // true (refresh) clears the rows first and false (load more) appends the new orders after
        // the existing ones.
        if (type) {
            list.clear();
        }
        list.addAll(newList);
        notifyDataSetChanged();
    }

    @Override
    public List<ModelProto.Order> getData() {
        // Returns the live list, which is the constructor's list if that constructor was used.
        return list;
    }

    /**
     * @return true if no data
     */
    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

}
