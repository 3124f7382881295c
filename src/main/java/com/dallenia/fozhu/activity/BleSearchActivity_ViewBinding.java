/*
 * Binds the four views and the buy link's click handler of a BleSearchActivity from its inflated
 * layout, and clears them on unbind. Each lookup names its field or method, and that name appears
 * in the error raised when the layout lacks the id.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanetor.common.widget.FAImageView;
import com.dallenia.fozhu.R;

public class BleSearchActivity_ViewBinding<T extends BleSearchActivity> extends TitleBarActivity_ViewBinding<T> {

  private View toBuyfozhuView;

  @UiThread
  public BleSearchActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    target.mSearching = Utils.findRequiredViewAsType(source, R.id.btn_searching, "field 'mSearching'", TextView.class);
    target.mJump = Utils.findRequiredViewAsType(source, R.id.btn_jump, "field 'mJump'", TextView.class);
    target.mMoon = Utils.findRequiredViewAsType(source, R.id.faimageview1, "field 'mMoon'", FAImageView.class);
    target.mMoon2 = Utils.findRequiredViewAsType(source, R.id.faimageview2, "field 'mMoon2'", FAImageView.class);
    // The buy link is used only through its listener, so it is kept in toBuyfozhuView for unbind
    // to detach.
    view = Utils.findRequiredView(source, R.id.to_buyfozhu, "method 'onclick'");
    toBuyfozhuView = view;
    // DebouncingOnClickListener drops rapid repeat taps before forwarding to onclick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onclick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.mSearching = null;
    target.mJump = null;
    target.mMoon = null;
    target.mMoon2 = null;

    // Removing the listener drops the anonymous class and its captured target, so the view no
    // longer refers to the activity.
    toBuyfozhuView.setOnClickListener(null);
    toBuyfozhuView = null;
  }
}
