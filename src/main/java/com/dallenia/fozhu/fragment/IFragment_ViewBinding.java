/*
 * Binds views from a layout into fields of an IFragment and routes six of them to its click
 * handlers. The constructor looks up each view by ID in the source view and casts it to the
 * field's type. For each clickable view it also keeps the view in a private field and attaches a
 * listener that forwards to a target method. unbind() later nulls every bound field, detaches each
 * stored listener and drops the target, so it must run once and only after the constructor.
 */
package com.dallenia.fozhu.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.widget.MsgView;
import com.quanetor.common.widget.CusTextView;
import com.quanetor.common.widget.CustomScrollView;
import com.dallenia.fozhu.R;

/**
 * The type parameter lets the same binder fill the package-visible fields of IFragment or of any
 * subclass passed as target.
 */
public class IFragment_ViewBinding<T extends IFragment> implements Unbinder {
  /**
   * Holds the fragment until unbind; a null value marks the bindings as already cleared.
   */
  protected T target;

  /**
   * Each of the six private view fields keeps a view that got a click listener, so unbind can
   * detach that listener later.
   */
  private View view2131296967;

  private View view2131296878;

  private View view2131296895;

  private View view2131296877;

  private View view2131296874;

  private View view2131297109;

  /**
   * Must run on the UI thread. Any required ID missing from source makes the lookup throw, so the
   * fragment fails at bind time rather than with a null field later.
   */
  @UiThread
  public IFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method because this one view serves both, and
    // it appears in the exception message if the ID is missing.
    view = Utils.findRequiredView(source, R.id.msg_notify, "field 'mMsgView' and method 'onClickToMsgCenter'");
    // castView also checks that the found view really is a MsgView and throws with the field
    // description if it is not.
    target.mMsgView = Utils.castView(view, R.id.msg_notify, "field 'mMsgView'", MsgView.class);
    view2131296967 = view;
    // The debouncing listener drops a second click that arrives before clicks are re-enabled after
    // the first, so one tap calls onClickToMsgCenter once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickToMsgCenter(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mMCenterIconFuben, "field 'mNewMessageIcon' and method 'onClickToMsgCenter'");
    // Stored as a plain View with no cast, because the field is used only as a clickable area.
    target.mNewMessageIcon = view;
    view2131296878 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickToMsgCenter(p0);
      }
    });
    // Like mToLoginTips and mMyXuanzhangqiang, this uses findRequiredView without a type, so any
    // View subclass in the layout is accepted.
    target.mHeader_panel = Utils.findRequiredView(source, R.id.header_panel, "field 'mHeader_panel'");
    target.mHead = Utils.findRequiredViewAsType(source, R.id.head, "field 'mHead'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mName'", TextView.class);
    target.mInviteSlogin = Utils.findRequiredViewAsType(source, R.id.invate_slogon, "field 'mInviteSlogin'", TextView.class);
    target.mToshop = Utils.findRequiredViewAsType(source, R.id.to_shop, "field 'mToshop'", RelativeLayout.class);
    target.mToOrder = Utils.findRequiredViewAsType(source, R.id.to_order, "field 'mToOrder'", RelativeLayout.class);
    target.mToHelp = Utils.findRequiredViewAsType(source, R.id.to_help, "field 'mToHelp'", RelativeLayout.class);
    target.mToShare = Utils.findRequiredViewAsType(source, R.id.to_shareapp, "field 'mToShare'", RelativeLayout.class);
    target.mToCollection = Utils.findRequiredViewAsType(source, R.id.to_collection, "field 'mToCollection'", RelativeLayout.class);
    target.mToGongfeng = Utils.findRequiredViewAsType(source, R.id.to_foqiang, "field 'mToGongfeng'", RelativeLayout.class);
    target.mIquanzi = Utils.findRequiredViewAsType(source, R.id.iquanzi, "field 'mIquanzi'", RelativeLayout.class);
    target.mToSetting = Utils.findRequiredViewAsType(source, R.id.to_setting, "field 'mToSetting'", RelativeLayout.class);
    target.mTobind = Utils.findRequiredViewAsType(source, R.id.cb_bind, "field 'mTobind'", ImageView.class);
    target.mConnectStatus = Utils.findRequiredViewAsType(source, R.id.tv_connect_status, "field 'mConnectStatus'", TextView.class);
    target.mTips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'mTips'", CusTextView.class);
    target.mDevicePanel = Utils.findRequiredViewAsType(source, R.id.ll_device_panel, "field 'mDevicePanel'", LinearLayout.class);
    target.mCardViewDevicePanel = Utils.findRequiredViewAsType(source, R.id.ll_device_panel_panel, "field 'mCardViewDevicePanel'", CardView.class);
    target.mBindPanel = Utils.findRequiredViewAsType(source, R.id.cn_bind_panel, "field 'mBindPanel'", RelativeLayout.class);
    target.mAfterLoginPanel = Utils.findRequiredViewAsType(source, R.id.after_login, "field 'mAfterLoginPanel'", LinearLayout.class);
    target.mToLoginTips = Utils.findRequiredView(source, R.id.tv_user_name1, "field 'mToLoginTips'");
    target.mDays = Utils.findRequiredViewAsType(source, R.id.tv_allday, "field 'mDays'", TextView.class);
    target.mAllWorkNums = Utils.findRequiredViewAsType(source, R.id.tv_allworkcount, "field 'mAllWorkNums'", TextView.class);
    target.mTotaltarget = Utils.findRequiredViewAsType(source, R.id.targetAll, "field 'mTotaltarget'", TextView.class);
    target.mMyXuanzhangqiang = Utils.findRequiredView(source, R.id.mMyXuanzhangqiang, "field 'mMyXuanzhangqiang'");
    target.mToRuzhu = Utils.findRequiredViewAsType(source, R.id.to_ruzhu, "field 'mToRuzhu'", RelativeLayout.class);
    target.mCustomScroLLView = Utils.findRequiredViewAsType(source, R.id.user_info_scollview, "field 'mCustomScroLLView'", CustomScrollView.class);
    // This view is bound only for its click handler and is not put on the target, so the private
    // field is the only reference unbind can use.
    view = Utils.findRequiredView(source, R.id.mScannerClickRelativeLayout, "method 'onClickToScannerCenter'");
    view2131296895 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickToScannerCenter(p0);
      }
    });
    // This view and the one below also call onClickToMsgCenter, so four different views share that
    // handler.
    view = Utils.findRequiredView(source, R.id.mMCenterIcon, "method 'onClickToMsgCenter'");
    view2131296877 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickToMsgCenter(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mHelperClickRelativeLayout, "method 'onClickToMsgCenter'");
    view2131296874 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickToMsgCenter(p0);
      }
    });
    // The only view routed to onClickKefu.
    view = Utils.findRequiredView(source, R.id.question, "method 'onClickKefu'");
    view2131297109 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickKefu(p0);
      }
    });
    // Read once from a dimension resource and rounded to whole pixels. As a plain int it needs no
    // clearing in unbind.
    target.mHeaderW = source.getResources().getDimensionPixelSize(R.dimen.px_to_dip_144);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local so the null check and the clearing below work on one value.
    T target = this.target;
    // A second unbind call fails here, because the end of the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each view field stops the fragment from holding views after its layout is gone.
    // These are exactly the fields the constructor filled.
    target.mMsgView = null;
    target.mNewMessageIcon = null;
    target.mHeader_panel = null;
    target.mHead = null;
    target.mName = null;
    target.mInviteSlogin = null;
    target.mToshop = null;
    target.mToOrder = null;
    target.mToHelp = null;
    target.mToShare = null;
    target.mToCollection = null;
    target.mToGongfeng = null;
    target.mIquanzi = null;
    target.mToSetting = null;
    target.mTobind = null;
    target.mConnectStatus = null;
    target.mTips = null;
    target.mDevicePanel = null;
    target.mCardViewDevicePanel = null;
    target.mBindPanel = null;
    target.mAfterLoginPanel = null;
    target.mToLoginTips = null;
    target.mDays = null;
    target.mAllWorkNums = null;
    target.mTotaltarget = null;
    target.mMyXuanzhangqiang = null;
    target.mToRuzhu = null;
    target.mCustomScroLLView = null;

    // Each listener is removed before its reference is dropped, otherwise the view would keep
    // calling into the target.
    view2131296967.setOnClickListener(null);
    view2131296967 = null;
    view2131296878.setOnClickListener(null);
    view2131296878 = null;
    view2131296895.setOnClickListener(null);
    view2131296895 = null;
    view2131296877.setOnClickListener(null);
    view2131296877 = null;
    view2131296874.setOnClickListener(null);
    view2131296874 = null;
    view2131297109.setOnClickListener(null);
    view2131297109 = null;

    // Done last, so the check at the top catches any later call.
    this.target = null;
  }
}
