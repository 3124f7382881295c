/*
 * Butter Knife binding for FoshiTogetherActivity. The constructor fills the activity's view fields
 * from the source layout and attaches click handlers for three views; unbind reverses both. Fields
 * of plain View type use findRequiredView without a cast, while typed fields use
 * findRequiredViewAsType, which throws when an id is missing or holds a different view type. Each
 * click goes through DebouncingOnClickListener, so a rapid second tap is ignored before it reaches
 * the activity method.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanetor.common.widget.FlowRadioGroupLayout;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.tencent.smtt.sdk.WebView;
import com.dallenia.fozhu.R;

public class FoshiTogetherActivity_ViewBinding<T extends FoshiTogetherActivity> extends TitleBarActivity_ViewBinding<T> {

  /**
   * These fields keep the views that received click listeners, so unbind can remove the listeners
   * from exactly those views.
   */
  private View view2131297109;
  private View view2131296734;
  private View view2131296708;

  @UiThread
  public FoshiTogetherActivity_ViewBinding(final T target, View source) {
    // The parent binding handles the title bar before this class fills the fields below.
    super(target, source);

    target.coolRefreshView = Utils.findRequiredViewAsType(source, R.id.crv_panel, "field 'coolRefreshView'", CoolRefreshView.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mBanner'", ImageView.class);
    target.mBannerPanel = Utils.findRequiredView(source, R.id.card_banner, "field 'mBannerPanel'");
    target.mChangeWithFoshiSpec = Utils.findRequiredView(source, R.id.mChangeWithFoshiSpec, "field 'mChangeWithFoshiSpec'");
    target.mChangeWithFoshiSpecHasNoStock =
        Utils.findRequiredView(source, R.id.mChangeWithFoshiSpecHasNoStock, "field 'mChangeWithFoshiSpecHasNoStock'");
    target.mChangeWithFoshiSpecHasStock =
        Utils.findRequiredView(source, R.id.mChangeWithFoshiSpecHasStock, "field 'mChangeWithFoshiSpecHasStock'");
    target.mChangeWithFoshiHasNoSpecAndIsNotSuixi =
        Utils.findRequiredView(source, R.id.mChangeWithFoshiHasNoSpecAndIsNotSuixi, "field 'mChangeWithFoshiHasNoSpecAndIsNotSuixi'");
    target.mChangeWithFoshiISSUIXI = Utils.findRequiredView(source, R.id.mChangeWithFoshiISSUIXI, "field 'mChangeWithFoshiISSUIXI'");
    target.mBenifit = Utils.findRequiredViewAsType(source, R.id.benifit, "field 'mBenifit'", TextView.class);
    target.mCount = Utils.findRequiredViewAsType(source, R.id.count, "field 'mCount'", TextView.class);
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.price, "field 'mPrice'", TextView.class);
    target.mTempleName = Utils.findRequiredViewAsType(source, R.id.temple_name, "field 'mTempleName'", RadioButton.class);
    target.mToPay = Utils.findRequiredViewAsType(source, R.id.to_pay, "field 'mToPay'", Button.class);
    target.mToNow = Utils.findRequiredViewAsType(source, R.id.to_now, "field 'mToNow'", Button.class);
    target.mToPanel = Utils.findRequiredView(source, R.id.ll_btn_panel, "field 'mToPanel'");
    target.mDes = Utils.findRequiredViewAsType(source, R.id.browser_web, "field 'mDes'", WebView.class);
    target.mDesPanel = Utils.findRequiredView(source, R.id.browser_web_panel, "field 'mDesPanel'");
    target.mFuyanPanel = Utils.findRequiredViewAsType(source, R.id.item_panle, "field 'mFuyanPanel'", LinearLayout.class);
    target.mNiming = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'mNiming'", CheckBox.class);
    target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.members, "field 'mFlowLayout'", FlowRadioGroupLayout.class);
    // The question view forwards its click to onClickKefu with the tapped view.
    view2131297109 = Utils.findRequiredView(source, R.id.question, "method 'onClickKefu'");
    view2131297109.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickKefu(p0);
      }
    });
    // iv_up and iv_add both forward to onClickCountChange. That method receives the tapped view
    // and must tell the two apart from it.
    view2131296734 = Utils.findRequiredView(source, R.id.iv_up, "method 'onClickCountChange'");
    view2131296734.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCountChange(p0);
      }
    });
    view2131296708 = Utils.findRequiredView(source, R.id.iv_add, "method 'onClickCountChange'");
    view2131296708.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCountChange(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The parent unbind runs first. Every field is then set to null so the activity does not hold
    // views after unbinding.
    super.unbind();

    target.coolRefreshView = null;
    target.mBanner = null;
    target.mBannerPanel = null;
    target.mChangeWithFoshiSpec = null;
    target.mChangeWithFoshiSpecHasNoStock = null;
    target.mChangeWithFoshiSpecHasStock = null;
    target.mChangeWithFoshiHasNoSpecAndIsNotSuixi = null;
    target.mChangeWithFoshiISSUIXI = null;
    target.mBenifit = null;
    target.mCount = null;
    target.mPrice = null;
    target.mTempleName = null;
    target.mToPay = null;
    target.mToNow = null;
    target.mToPanel = null;
    target.mDes = null;
    target.mDesPanel = null;
    target.mFuyanPanel = null;
    target.mNiming = null;
    target.mFlowLayout = null;

    // Each listener is removed before its view reference is dropped, so the views no longer call
    // into the target.
    view2131297109.setOnClickListener(null);
    view2131297109 = null;
    view2131296734.setOnClickListener(null);
    view2131296734 = null;
    view2131296708.setOnClickListener(null);
    view2131296708 = null;
  }
}
