/*
 * Looks up the seven annotated views of BleDeviceListActivity into its fields. It also routes
 * clicks on to_buyfozhu to target.onclick through a DebouncingOnClickListener, which drops a click
 * that comes right after another. Each lookup is required and throws if the view is absent.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanetor.common.widget.CusButton;
import com.quanetor.common.widget.CusTextView;
import com.quanetor.common.widget.CustomScrollView;
import com.dallenia.fozhu.R;

public class BleDeviceListActivity_ViewBinding<T extends BleDeviceListActivity> extends TitleBarActivity_ViewBinding<T> {
  /**
   * Kept so unbind can detach the click listener from this view.
   */
  private View toBuyFozhuView;

  @UiThread
  public BleDeviceListActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.mJump = Utils.findRequiredViewAsType(source, R.id.btn_jump, "field 'mJump'", CusButton.class);
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.ctv_header, "field 'mHeader'", CusTextView.class);
    target.mNodeviceTips = Utils.findRequiredViewAsType(source, R.id.ctv_nodevice, "field 'mNodeviceTips'", RelativeLayout.class);
    target.mDeviceTips = Utils.findRequiredViewAsType(source, R.id.ctv_havedevices, "field 'mDeviceTips'", CusTextView.class);
    target.mAddPetLayout = Utils.findRequiredViewAsType(source, R.id.add_pet_layout, "field 'mAddPetLayout'", LinearLayout.class);
    target.mCustomScrollView = Utils.findRequiredViewAsType(source, R.id.add_pet_scollview, "field 'mCustomScrollView'", CustomScrollView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.add_pet_relayout, "field 'mEmptyLayout'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.to_buyfozhu, "method 'onclick'");
    toBuyFozhuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.mJump = null;
    target.mHeader = null;
    target.mNodeviceTips = null;
    target.mDeviceTips = null;
    target.mAddPetLayout = null;
    target.mCustomScrollView = null;
    target.mEmptyLayout = null;

    // Removing the listener drops its reference to the target, so a later click on this view
    // cannot reach an unbound activity.
    toBuyFozhuView.setOnClickListener(null);
    toBuyFozhuView = null;
  }
}
