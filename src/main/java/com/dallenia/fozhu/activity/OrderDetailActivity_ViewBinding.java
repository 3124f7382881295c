/*
 * Binds OrderDetailActivity's view fields to the views in its layout and wires the question view's
 * click to onClickKefu; unbind undoes both. The superclass binding runs first, then each field is
 * looked up by id. A lookup fails immediately, naming the field, when the id is missing or the
 * view has a different type.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.fozhu.R;

public class OrderDetailActivity_ViewBinding<T extends OrderDetailActivity> extends TitleBarActivity_ViewBinding<T> {
  /**
   * Kept so that unbind can detach the click listener from the question view.
   */
  private View view2131297109;

  @UiThread
  public OrderDetailActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.coolRefreshView = Utils.findRequiredViewAsType(source, R.id.crv_panel, "field 'coolRefreshView'", CoolRefreshView.class);
    target.mOrderNo = Utils.findRequiredViewAsType(source, R.id.od_no, "field 'mOrderNo'", TextView.class);
    target.mOrderTime = Utils.findRequiredViewAsType(source, R.id.od_time, "field 'mOrderTime'", TextView.class);
    target.mOrderTime2 = Utils.findRequiredViewAsType(source, R.id.od_time2, "field 'mOrderTime2'", TextView.class);
    target.mOrderNoney = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'mOrderNoney'", TextView.class);
    target.mOrderStatus = Utils.findRequiredViewAsType(source, R.id.od_status, "field 'mOrderStatus'", TextView.class);
    target.mToPay = Utils.findRequiredViewAsType(source, R.id.to_pay, "field 'mToPay'", Button.class);
    target.mToDel = Utils.findRequiredViewAsType(source, R.id.del_order, "field 'mToDel'",Button.class);
    target.mOrderStatusPanel = Utils.findRequiredViewAsType(source, R.id.od_status_panel, "field 'mOrderStatusPanel'", LinearLayout.class);
    target.mItemRoot = Utils.findRequiredViewAsType(source, R.id.item_panle, "field 'mItemRoot'", LinearLayout.class);

    view2131297109 = Utils.findRequiredView(source, R.id.question, "method 'onClickKefu'");
    // DebouncingOnClickListener drops a click that comes too soon after another, so a quick double
    // tap opens the support page only once.
    view2131297109.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickKefu(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // super.unbind clears this.target, so the target is copied first in order to null its fields
    // afterwards.
    T target = this.target;
    super.unbind();

    target.coolRefreshView = null;
    target.mOrderNo = null;
    target.mOrderTime = null;
    target.mOrderTime2 = null;
    target.mOrderNoney = null;
    target.mOrderStatus = null;
    target.mToPay = null;
    target.mToDel=null;
    target.mOrderStatusPanel = null;
    target.mItemRoot = null;
    view2131297109.setOnClickListener(null);
    view2131297109 = null;
  }
}
