/*
 * Shows a refreshable list of orders of one type and runs payment for a chosen order. onCreate
 * reads the order type from the arguments, and onViewCreated wires the refresh view, recycler,
 * OrderDataSource and OrderAdapter into a helper. Adapter callbacks either open
 * OrderDetailActivity or start prePay. prePay asks for a pay method, sends the pay request and
 * registers the fragment as pay listener; the result comes back through onPayResult to afterPay,
 * which unregisters the listener, shows a toast and, on success, posts a PayOrderSuccessEvent.
 * Delete and pay success events make a visible fragment show its refresh indicator.
 */
package com.dallenia.fozhu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quanetor.common.share.AliPayEntry;
import com.quanetor.common.share.PayEntry;
import com.quanetor.common.share.WeixinPayEntry;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.CustomToast;
import com.shizhefei.a.g;
import com.shizhefei.a.h;
import com.shizhefei.b.a_2;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.shizhefei.view.coolrefreshview.header.MaterialHeader;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.activity.OrderDetailActivity;
import com.dallenia.fozhu.impl.adapter.ButtonItemAdapter;
import com.dallenia.fozhu.impl.adapter.OrderAdapter;
import com.dallenia.fozhu.impl.datasource.OrderDataSource;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.Events;
import com.dallenia.fozhu.manager.ThreadManager;
import com.dallenia.fozhu.protocol.PbHelper;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;
import com.dallenia.fozhu.webview.AppInterface;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class OrderFragment extends BaseLazyFragment implements PayEntry.OnPayListener {
  private LayoutInflater mInflater = null;
  private OrderAdapter adapter;
  @BindView(R.id.mCoolRefreshView) CoolRefreshView coolRefreshView;
  @BindView(R.id.mRecyclerview) RecyclerView dragRecyclerView;
  /**
   * Created in onViewCreated and still null before then.
   */
  private h<List<ModelProto.Order>> mMvcHelper;
  private OrderDataSource mDataSource;
  /**
   * Only a default; onCreate overwrites it from the arguments.
   */
  private CommProto.Order_Type mOrderType = CommProto.Order_Type.Order_All;
  /**
   * The order from the latest pay tap, kept because pay results reach onPayResult as codes only.
   */
  private ModelProto.Order mOrderTemp;

  public OrderFragment() {
  }

  public static void prePay(ModelProto.Order order, FragmentActivity context, PayEntry.OnPayListener payListener) {
    // Read from the same array resource the adapter gets, so a tapped position indexes the label
    // of that same row.
    CharSequence[] payArray = context.getResources().getTextArray(R.array.pay);
    ButtonItemAdapter mAdapter = new ButtonItemAdapter(context, R.array.pay);
    MaterialDialog log = new MaterialDialog.a_2(context)
        .a("请选择支付方式")
        .a(mAdapter, null)
        .d();
    mAdapter.setCallbacks(position -> {
      // The dialog closes first, so it also closes when the chosen app is missing or the label
      // matches neither pay string.
      log.dismiss();
      UserEngine engine = new UserEngine();
      UserCallback.Stub callback = new UserCallback.Stub() {
        @Override
        public void onPayOrderReqFail(int err) {
          super.onPayOrderReqFail(err);
          CustomToast.makeText(context, R.drawable.common_alert_icon, err + "",
              Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPayOrderReqSuccess(InterfaceProto.ResponseItem item) {
          super.onPayOrderReqSuccess(item);
          // A response can arrive yet carry a failure code; only AEC_SUCCESS has a PayOrderRsp
          // body to parse and a link to open.
          if (item.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
            try {
              // Parsing the binary body can throw; the exception text is then shown in a toast
              // instead of the link being opened.
              UserResponse.PayOrderRsp rsp = UserResponse.PayOrderRsp.parseFrom(item.getBinBody());
              JumpUtil.jumpCommonBrowser(context, rsp.getLink());
            } catch (Exception e) {
              CustomToast.makeText(context, R.drawable.common_alert_icon, e.toString(),
                  Toast.LENGTH_SHORT).show();
            }
          } else {
            CustomToast.makeText(context, R.drawable.common_alert_icon, PbHelper.getErrMsg(item),
                Toast.LENGTH_SHORT).show();
          }
        }
      };
      // The tapped label is matched against R.string.zhifubao and R.string.weixin to choose
      // PAY_ALI or PAY_WX.
      String type = payArray[position].toString();
      if (type.equals(context.getResources().getString(R.string.zhifubao))) {
        // If the checked package is not installed, only a toast appears and no request is sent.
        if (AppInterface.isAppInstall("com.eg.android.AlipayGphone")) {
          // The listener is removed and then added back around the request; afterPay removes it
          // again from both entries once a result arrives.
          AliPayEntry.getInstance().unregisterListener(payListener);
          engine.PayOrderReq(CommProto.Pay_Type.PAY_ALI, order, callback);
          AliPayEntry.getInstance().registerListener(payListener);
        } else {
          CustomToast.makeText(context, R.drawable.common_alert_icon, "您的手机未安装支付宝，请安装支付宝",
              Toast.LENGTH_SHORT).show();
        }
      } else if (type.equals(context.getResources().getString(R.string.weixin))) {
        if (AppInterface.isAppInstall("com.tencent.mm")) {
          WeixinPayEntry.getInstance().unregisterListener(payListener);
          engine.PayOrderReq(CommProto.Pay_Type.PAY_WX, order, callback);
          WeixinPayEntry.getInstance().registerListener(payListener);
        } else {
          CustomToast.makeText(context, R.drawable.common_alert_icon, "您的手机未安装微信，请安装微信",
              Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  /**
   * 在支付最后一步的处理
   */
  public static void afterPay(int code, PayEntry.OnPayListener listener, FragmentActivity activity, ModelProto.Order order) {
    // Posted to the main thread handler so the toasts, the EventBus post and the delayed jump run
    // there, whatever thread delivered the result. Listener removal comes first for every code, so
    // codes other than 1, 0, -1 and -3 only unregister.
    ThreadManager.getMainThreadHandler().post(() -> {
      AliPayEntry.getInstance().unregisterListener(listener);
      WeixinPayEntry.getInstance().unregisterListener(listener);
      if (1 == code) {
        CustomToast.makeText(activity, R.drawable.common_ok_icon, "支付已取消", Toast.LENGTH_SHORT).show();
      } else if (code == 0) {
        // For code 0, subscribers receive a PayOrderSuccessEvent carrying the order, and 1500 ms
        // later the order's paydone link opens in the browser.
        CustomToast.makeText(activity, R.drawable.common_ok_icon, "支付成功", Toast.LENGTH_SHORT).show();
        ULog.d("OrderFragment", "EventBus.getDefault().hasSubscriberForEvent(PayOrderSuccessEvent.class):" + EventBus.getDefault().hasSubscriberForEvent(Events.PayOrderSuccessEvent.class));
        EventBus.getDefault().post(Events.getDefault().newPayOrderSuccessEvent(order));
        ThreadManager.getMainThreadHandler().postDelayed(() -> JumpUtil.jumpCommonBrowser(activity, order.getPaydoneLink()), 1500);
      } else if (-1 == code) {
        CustomToast.makeText(activity, R.drawable.common_alert_icon, "支付失败", Toast.LENGTH_SHORT).show();
      } else if (-3 == code) {
        CustomToast.makeText(activity, R.drawable.common_alert_icon, "支付出错", Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Both event types lead to afterEvent. The MAIN thread mode runs the handler on the main thread,
   * where touching coolRefreshView is allowed.
   */
  @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
  public void onEvent(Events.DelOrderSuccessEvent event){
    afterEvent(event.getCode());
  }

  @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
  public void onEvent(Events.PayOrderSuccessEvent event) {
    afterEvent(event.getCode());
  }

  private void afterEvent(ModelProto.Order order) {
    // The indicator is shown only while the fragment is visible to the user and its view is still
    // bound; the binding sets coolRefreshView to null on unbind.
    if (getUserVisibleHint() && coolRefreshView != null) {
      coolRefreshView.setRefreshing(true);
    }
  }

  @Override
  public int setLayoutId() {
    return R.layout.fragment_order;
  }

  @Override public String tag() {return "OrderFragment";}

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mInflater = LayoutInflater.from(getActivity());
    // getArguments() must be non-null here. A missing "type" key reads as 0, and forNumber returns
    // null for a number with no matching constant, replacing the Order_All default.
    mOrderType = CommProto.Order_Type.forNumber(getArguments().getInt("type"));
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    MaterialHeader header = new MaterialHeader(getContext());
    coolRefreshView.a(header, true);
    dragRecyclerView.setHasFixedSize(false);
    dragRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    adapter = new OrderAdapter(getActivity());
    // The data source and adapter are set on the helper before its no-argument a() call, which
    // Refresh repeats later.
    mMvcHelper = new g<>(coolRefreshView);
    mMvcHelper.a(true);
    mDataSource = new OrderDataSource(mOrderType);
    // 设置数据源
    mMvcHelper.a(mDataSource);
    // 设置适配器
    mMvcHelper.a(adapter);
    mMvcHelper.a();
    adapter.setOnItemClickListener(new a_2.d() {
      @Override
      public void onItemClick(a_2 adapter, RecyclerView.ViewHolder vh, int position) {
        // The position indexes the adapter's backing list. The order is sent as protobuf bytes
        // under KEY_ORDER, so the extra holds a serialized copy rather than the object.
        ModelProto.Order order = (ModelProto.Order) ((OrderAdapter) adapter).getData_2().get(position);
        Intent orderdetials = new Intent();
        orderdetials.setClass(mActivity, OrderDetailActivity.class);
        orderdetials.putExtra("KEY_ORDER", order.toByteArray());
        OrderFragment.this.startActivity(orderdetials);
      }
    });

    adapter.setPayCallback(order -> {
      // Stored before prePay so onPayResult can hand this order to afterPay.
      mOrderTemp = order;
      // The fragment itself is the pay listener registered with the pay entry.
      prePay(order, mActivity, OrderFragment.this);
    });
  }

  @Override public void onPayResult(int code, int payType) {
    afterPay(payType, OrderFragment.this, mActivity, mOrderTemp);
  }

  /**
   * Repeats the helper's a() call from onViewCreated. Calling it before onViewCreated throws
   * NullPointerException, because mMvcHelper is still null.
   */
  public void Refresh() {
    mMvcHelper.a();
  }
}
