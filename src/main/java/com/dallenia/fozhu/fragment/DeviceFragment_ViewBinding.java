/*
 * Looks up the device container by id in the fragment's inflated view and assigns it to the
 * fragment's field; unbind() nulls that field and forgets the fragment.
 */
package com.dallenia.fozhu.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallenia.fozhu.R;

/**
 * Binds the view flipper of DeviceFragment. unbind() clears it and throws if it is called twice.
 */
public class DeviceFragment_ViewBinding<T extends DeviceFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DeviceFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws when the view has no deviceLayoutContainer, or when that view is not a ViewFlipper;
    // the quoted field name goes into the exception message.
    target.deviceContainer = Utils.findRequiredViewAsType(source, R.id.deviceLayoutContainer, "field 'deviceContainer'", ViewFlipper.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.deviceContainer = null;

    this.target = null;
  }
}
