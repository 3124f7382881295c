/*
 * Shows one order that arrives as serialized protobuf bytes, and lets the user pay for it, delete
 * it, contact support, pull to refresh it and open each item's links. onCreate parses the order
 * into mOrder, registers a UserEngine callback and calls refreshUI. refreshUI fills the header
 * views and uses initSubItem to rebuild one row per order item. A successful refresh replaces
 * mOrder and runs refreshUI again, while a delete is handled by the registered callback, which
 * posts a delete event and closes the screen. After a payment result the activity is registered on
 * EventBus, and a later PayOrderSuccessEvent puts the refresh panel back into its refreshing
 * state.
 */
package com.dallenia.fozhu.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.g_2;
import com.flyco.tablayout.a.b;
import com.google.protobuf.InvalidProtocolBufferException;
import com.quanetor.common.gallery.AnimationUtils;
import com.quanetor.common.share.PayEntry;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.CustomToast;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.shizhefei.view.coolrefreshview.header.MaterialHeader;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.fragment.OrderFragment;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.Events;
import com.dallenia.fozhu.protocol.PbHelper;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends TitleBarActivity implements View.OnClickListener, b, PayEntry.OnPayListener, com.shizhefei.view.coolrefreshview.b {
    private static final String TAG = "OrderDetailActivity";
    public LayoutInflater mInflater;
    /**
     * Intent extra key whose value is the byte array that onCreate passes to
     * ModelProto.Order.parseFrom.
     */
    public static final String KEY_ORDER = "KEY_ORDER";

    /**
     * The order currently on screen: set in onCreate and replaced by each successful refresh. The
     * header click handlers read it when the click happens, so they use the latest copy.
     */
    ModelProto.Order    mOrder;
    @BindView(R.id.crv_panel)
    CoolRefreshView     coolRefreshView;
    @BindView(R.id.del_order)
    Button              mToDel;
    //订单号
    @BindView(R.id.od_no)
    TextView            mOrderNo;
    //创建时间
    @BindView(R.id.od_time)
    TextView            mOrderTime;
    @BindView(R.id.od_time2)
    TextView            mOrderTime2;
    //总钱数
    @BindView(R.id.tv_author)
    TextView            mOrderNoney;
    //状态
    @BindView(R.id.od_status)
    TextView            mOrderStatus;
    //去付款
    @BindView(R.id.to_pay)
    Button              mToPay;
    @BindView(R.id.od_status_panel)
    LinearLayout        mOrderStatusPanel;
    //放订单子项
    @BindView(R.id.item_panle)
    LinearLayout        mItemRoot;

    /**
     * Registered on mUserEngine in onCreate and removed in onDestroy; its class defines the delete
     * result handlers.
     */
    private callback mUserCbk;
    private UserEngine mUserEngine;
    @OnClick(R.id.question)
    void onClickKefu(View view){
        // Passes a text built from the current order number, plus an empty second argument.
        JumpUtil.jumpPageKefu(this, "我的善缘id" + mOrder.getOrderNo(), "");
    }
    /**
     * Copies mOrder into the header views and rebuilds the item rows. It runs from onCreate and
     * again after every successful refresh, so each step here has to be safe to repeat;
     * initSubItem clears the item panel first for that reason.
     */
    void refreshUI(){
        mOrderNo.setText("善缘号：" + mOrder.getOrderNo());
        // Tapping the order number puts only the bare number on the clipboard, without the prefix
        // shown in the view.
        mOrderNo.setOnClickListener(v -> {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(mOrder.getOrderNo());
            CustomToast.makeText(OrderDetailActivity.this, R.drawable.common_ok_icon, "善缘号复制成功。", Toast.LENGTH_LONG).show();
        });
        // priceDesc is parsed as HTML, so any tags in it are rendered instead of being shown as
        // text.
        mOrderNoney.setText(Html.fromHtml(mOrder.getPriceDesc()));
        initSubItem(mOrder, mItemRoot);
        String s = mOrder.getOrderTypeStr();
        mOrderStatus.setText(s);

        // Zero means no resource was chosen, and the checks below then skip the setter. An order
        // type not listed in the switch therefore keeps whatever icon and background the views
        // already had.
        int icon = 0;
        int drawable = 0;
        switch (mOrder.getOrderType()) {
            case Order_NotPay:
                icon = R.drawable.ic_paywait;
                drawable = R.drawable.bg_paywait;
                break;
            case Order_PayDone:
                icon = R.drawable.ic_deal_with;
                drawable = R.drawable.bg_deal_with;
                break;
            // Order_All gets the same finished look as Order_Finished.
            case Order_All:
            case Order_Finished:
                icon = R.drawable.ic_finish;
                drawable = R.drawable.bg_finish;
                break;
            case Order_Canceled:
                icon = R.drawable.ic_cancel;
                drawable = R.drawable.bg_cancel;
                break;

            // UNRECOGNIZED, a type number the enum does not define, gets the cancelled look.
            case UNRECOGNIZED:
                icon = R.drawable.ic_cancel;
                drawable = R.drawable.bg_cancel;
                break;
        }
        if ( icon != 0 ) {
            mOrderStatus.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        }
        if ( drawable != 0 ) {
            mOrderStatusPanel.setBackgroundResource(drawable);
        }

        // The pay button shows only for unpaid orders. For example, a refresh that turns
        // Order_NotPay into Order_PayDone hides it.
        mToPay.setVisibility(mOrder.getOrderType() != CommProto.Order_Type.Order_NotPay ? View.GONE : View.VISIBLE);
        mOrderTime.setText(mOrder.getCreateTime());
        mOrderTime2.setText("创建时间：" + mOrder.getCreateTime());
    }
    /**
     * Replaces every child of panel with one inflated row per order item, filling the text,
     * showing or hiding the link buttons and wiring the click handlers. mInflater must already be
     * set, and onCreate does that before its first refreshUI call.
     */
    public void initSubItem(ModelProto.Order data, LinearLayout panel){

        // Clearing first stops repeated refreshes from stacking duplicate rows.
        panel.removeAllViews();

        for (ModelProto.OrderItem dataBean : data.getItemsList()) {
            // Captured by this row's click lambdas, so each row's buttons act on that row's own
            // item.
            final ModelProto.OrderItem orderField = dataBean;
            View convertView = mInflater.inflate(R.layout.item_order_subitem, null);

            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_des);
//                    头衔
            TextView tv_price = (TextView) convertView.findViewById(R.id.od_name);
            TextView tv_author = (TextView) convertView.findViewById(R.id.od_name2);
            TextView tv_time = (TextView) convertView.findViewById(R.id.od_name3);

            TextView tv_price_num = (TextView) convertView.findViewById(R.id.od_price);

            TextView tv_comments = (TextView) convertView.findViewById(R.id.tv_comments);

//                    打电话
            Button od_phone = (Button) convertView.findViewById(R.id.od_phone);
//                    功德证书
            Button od_gongde = (Button) convertView.findViewById(R.id.od_gongde);
//                    排位奖状
            Button od_paiwei = (Button) convertView.findViewById(R.id.od_paiwei);
//                    反馈信息
            Button od_feedback = (Button) convertView.findViewById(R.id.od_feedback);

            View detail_panel = convertView.findViewById(R.id.detail_panel);
            // The detail panel is forced visible on every row.
            detail_panel.setVisibility(View.VISIBLE);


            tv_price.setText(orderField.getTitle());
            tv_author.setText(orderField.getSpec());
            // The quantity gets a leading X; for example, buyNum 3 shows as X3.
            tv_time.setText("X" + orderField.getBuyNum());

            tv_price_num.setText(Html.fromHtml(orderField.getPriceDesc()));



            // Each link button is hidden when its string is empty, which is why the paiwei handler
            // below can open its link without checking for emptiness.
            od_feedback.setVisibility(TextUtils.isEmpty(orderField.getFeedbackUrl())?View.GONE:View.VISIBLE);
            od_gongde.setVisibility(TextUtils.isEmpty(orderField.getGongdeCert())?View.GONE:View.VISIBLE);
            od_paiwei.setVisibility(TextUtils.isEmpty(orderField.getPaiweiLink())?View.GONE:View.VISIBLE);
            // Tapping the row itself opens the item's link in the common browser page.
            convertView.setOnClickListener(v -> JumpUtil.jumpCommonBrowser(this, orderField.getLink()));


            //拼装留言
            String ps = orderField.getPs();
            ULog.d(TAG, ps);
            // ps is read as a JSON array of objects with name and value, and each pair with a
            // non-empty value becomes one name：value line. For
            // [{name:A,value:1},{name:B,value:""},{name:C,value:2}] the text is A：1 and then C：2
            // on the next line, with B skipped.
            StringBuilder mStringBuffer = new StringBuilder();
            try {
                JSONArray jsonArray = new JSONArray(ps);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String key = jsonObject.optString("name");
                    String value = jsonObject.optString("value");

                    if ( TextUtils.isEmpty(value) ) continue;

                    // The newline goes only between entries, so the text has no leading or
                    // trailing blank line.
                    if ( mStringBuffer.length() > 0 ) {
                        mStringBuffer.append("\n");
                    }
                    mStringBuffer.append(key);
                    mStringBuffer.append("：");
                    mStringBuffer.append(value);
                }
            } catch (JSONException e) {
                // On malformed JSON, lines appended before the failing element are kept and the
                // rest are dropped. A ps that is not a JSON array at all leaves the comment text
                // empty.
                e.printStackTrace();
            }

            tv_comments.setText(mStringBuffer.toString());
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            // With no phone number the handler returns before building any intent.
            od_phone.setOnClickListener(v -> {
                if ( TextUtils.isEmpty(orderField.getPhone()) ) {
                    new MaterialDialog.a_2(this)
                            .b("没有号码！")
                            .d();
                    return;
                }
                String url = "tel:" + orderField.getPhone();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);

            });

            od_feedback.setOnClickListener(v -> {

                String url = orderField.getFeedbackUrl();

                if ( TextUtils.isEmpty(url) ) {
                    new MaterialDialog.a_2(this)
                            .b("暂未收到反馈，请联系售后")
                            .d();
                    return;
                }
                // The feedback value is a comma-separated list of image URLs, and empty pieces are
                // skipped. For example, "a,,b" becomes "a,,b," and yields two images, a and b,
                // each used as both the full and the thumbnail URL.
                url = url + ",";
                List<CommProto.ImgInfo> data1 = new ArrayList<>();
                String[] split = url.split(",");
                for (int i = 0; i < split.length; i++) {
                    String s = split[i];
                    if ( TextUtils.isEmpty(s) ) continue;
                    data1.add(CommProto.ImgInfo.newBuilder().setImgurl(s).setThumbImgurl(s).build());
                }
                // The gallery opens at index 0 and gets the rect that AnimationUtils.getViewRect
                // computes for the feedback button.
                JumpUtil.jumpGallery(this, data1, 0, AnimationUtils.getViewRect(od_feedback));
            });
            od_gongde.setOnClickListener(v -> {

                String url = orderField.getGongdeCert();

                // Unlike feedback, the certificate is a single URL, opened in the browser page.
                if ( TextUtils.isEmpty(url) ) {
                    new MaterialDialog.a_2(this)
                            .b("请联系售后")
                            .d();
                    return;
                }
                JumpUtil.jumpCommonBrowser(this, url);

            });
            od_paiwei.setOnClickListener(v -> {
                JumpUtil.jumpCommonBrowser(this, orderField.getPaiweiLink());
            });


            g_2
                    .a(this)
                    .a(orderField.getSpecImg())
                    .a(iv);

            // Rows are appended in getItemsList order.
            panel.addView(convertView);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupTitle(true, "善缘详情");


        // The order arrives under KEY_ORDER as serialized protobuf bytes.
        byte[] orderBy = getIntent().getByteArrayExtra(KEY_ORDER);
        if ( orderBy == null ) {
            CustomToast.makeText(this, R.drawable.common_alert_icon, "third user 为空", Toast.LENGTH_SHORT).show();
            // finish() does not leave onCreate: execution goes on to the parse below, and only the
            // mOrder null check returns before the engine and views are set up.
            finish();
        }

        try {
            mOrder = ModelProto.Order.parseFrom(orderBy);
        } catch (Exception e) {
            finish();
        }


        if ( mOrder == null ) {
            finish();
            // Returning here leaves mUserEngine null, which is why onDestroy checks it.
            return;
        }

        mUserEngine = new UserEngine();
        mUserCbk = new callback();
        mUserEngine.register(mUserCbk);

        // Must be set before refreshUI, because initSubItem inflates rows with it.
        mInflater = LayoutInflater.from(this);

        coolRefreshView.a(this);
        // 设置下拉刷新的样式
        MaterialHeader header = new MaterialHeader(getApplicationContext());
        coolRefreshView.a(header, true);

        mToPay.setOnClickListener(this);
        mToDel.setOnClickListener(this);

        refreshUI();
    }





    @Override
    protected int setLayoutId() {
        return R.layout.activity_orderdetail;
    }



    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onStop() {
        super.onStop();
        ULog.d(TAG, "onStop");
        // Registers the activity with EventBus when it stops so the PayOrderSuccessEvent handler
        // can run. The isRegistered check matters because EventBus throws when the same subscriber
        // registers twice.
        if ( !EventBus.getDefault().isRegistered(this) ) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        if ( mUserEngine != null ) {
            mUserEngine.unregister(mUserCbk );
        }
    }

    @Override
    public void onClick(View v) {
       // Both buttons share this listener, and comparing the view picks the action.
       if ( v == mToPay ) {
           // Passes this activity twice; it implements PayEntry.OnPayListener, whose onPayResult
           // is further down.
           OrderFragment.prePay(mOrder,this,this);
       } else if ( v == mToDel ) {
           new MaterialDialog.a_2(this)
                   .a("删除提示")
                   .b("删除后将无法找回该善缘内容，确认继续删除？")
                   .c("删除")
                   .e("取消")
                   .a((dialog, which) -> {

                       // Sends null as the second argument. The class callback below defines the
                       // delete result handlers, and an instance of it was registered in onCreate.
                       mUserEngine.DelOrderReq(mOrder, null);
                   })
                   .d();
       }
    }

    @Override
    public void onEvent(Message event) {

    }

    @Override
    public void onPullBegin(CoolRefreshView coolRefreshView) {

        ULog.d(TAG, "onPullBegin");
    }

    @Override
    public void onPositionChange(CoolRefreshView coolRefreshView, int type, int currentPosition, int lastPosition) {

    }

    @Override
    public void onRefreshing(CoolRefreshView refreshView) {

        ULog.d(TAG, "onRefreshing");

        // Fetches this order again from its current value, using a one-off callback instead of
        // mUserCbk.
        mUserEngine.GetSingleOrderReq(mOrder, new UserCallback.Stub(){
            @Override
            public void onGetSingleOrderReqFail(int errorCode) {
                super.onGetSingleOrderReqFail(errorCode);
                // Shows the raw error code as a number, on BaseActivity.sTopActivity.
                CustomToast.makeText(BaseActivity.sTopActivity, R.drawable.common_alert_icon, String.valueOf(errorCode), Toast.LENGTH_SHORT).show();
                refreshView.setRefreshing(false);
            }

            @Override
            public void onGetSingleOrderReqSuccess(InterfaceProto.ResponseItem responseItem) {
                super.onGetSingleOrderReqSuccess(responseItem);

                ULog.d("RecommendManager", String.valueOf(responseItem));

                // The body is parsed only on AEC_SUCCESS. Any other code shows the message that
                // PbHelper extracts from the response.
                if ( responseItem.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS ) {
                    UserResponse.GetSingleOrderRsp rsp = null;

                    try {
                        rsp = UserResponse.GetSingleOrderRsp.parseFrom(responseItem.getBinBody());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A body that fails to parse leaves the old order on screen and only stops the
                    // refreshing state.
                    if ( rsp == null ) {
                        refreshView.setRefreshing(false);
                        return;
                    }
                    // Replacing mOrder before refreshUI makes later pay, delete and support clicks
                    // use the fresh copy.
                    mOrder = rsp.getOrder();
                    refreshUI();
                } else {
                    try {
                        CustomToast.makeText(BaseActivity.sTopActivity, R.drawable.common_alert_icon, PbHelper.getErrMsg(responseItem), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached on both the success and the error-code paths; the early return above
                // clears the refreshing state itself.
                refreshView.setRefreshing(false);
            }
        });
    }


    @Override
    public void onReset(CoolRefreshView refreshView, boolean isComplete) {

        ULog.d(TAG, "onReset");
    }

    @Override
    public void onPullRefreshComplete(CoolRefreshView refreshView) {

    }

    /**
     * Handles the delete results. On success nothing is left to show, so it posts the deleted
     * order as an event and closes the screen instead of refreshing.
     */
    class callback extends UserCallback.Stub {
        @Override
        public void onDelOrderReqFail(int errorCode) {
            super.onDelOrderReqFail(errorCode);
            CustomToast.makeText(OrderDetailActivity.this, R.drawable.common_alert_icon, String.valueOf(errorCode), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDelOrderReqSuccess(InterfaceProto.ResponseItem responseItem) {
            super.onDelOrderReqSuccess(responseItem);
            //成功了，不用刷新
            if ( responseItem.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS ) {

                try {
                    UserResponse.DelOrderRsp rsp = UserResponse.DelOrderRsp.parseFrom(responseItem.getBinBody());
                    EventBus.getDefault().post(Events.getDefault().newDelOrderSuccessEvent(rsp.getOrder()));
                    // finish sits inside the try, so a body that fails to parse keeps the screen
                    // open and shows no message.
                    OrderDetailActivity.this.finish();
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            } else {
                CustomToast.makeText(OrderDetailActivity.this, R.drawable.common_alert_icon, PbHelper.getErrMsg(responseItem), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs on the main thread because it touches views. It can fire only after onStop or
     * onPayResult has registered this activity.
     */
    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onEvent(Events.PayOrderSuccessEvent event) {
        ModelProto.Order code = event.getCode();
        ULog.d(TAG, "event:onEvent" + code.getOrderNo());

        afterEvent(code);
    }
    /**
     * Ignores a null order. Otherwise it sets the refresh view to refreshing, checking that the
     * view reference is still set.
     */
    private void afterEvent(ModelProto.Order event){
        if (event==null)return;
        ULog.d(TAG, event.getOrderNo());
        if(coolRefreshView!=null){
            coolRefreshView.setRefreshing(true);

        }
    }

    @Override
    public void onPayResult(int payChannel, int resultCode) {
        // Registers before afterPay so the activity is already subscribed for any
        // PayOrderSuccessEvent posted from that call onward.
        if ( !EventBus.getDefault().isRegistered(this) ) {
            EventBus.getDefault().register(this);
        }
        OrderFragment.afterPay(resultCode, this, this,mOrder);
    }


}
