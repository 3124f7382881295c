/*
 * Butter Knife binding for EnvironmentActivity's annotated fields. It looks up each view as
 * required, routes start_browser clicks to onClickStartBrowser through a debouncing listener, and
 * on unbind nulls every field and detaches that listener.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallenia.fozhu.R;

public class EnvironmentActivity_ViewBinding<T extends EnvironmentActivity>
    extends TitleBarActivity_ViewBinding<T> {

  /**
   * Kept so that unbind() can remove the click listener it added.
   */
  private View startBrowserView;

  @UiThread
  public EnvironmentActivity_ViewBinding(
      final T target, View source) {
    super(target, source);


    target.mSanzhou = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'mSanzhou'", CheckBox.class);

    target.mReset = Utils.findRequiredView(source, R.id.resetall, "field 'mReset'");

    View startBrowserView = Utils.findRequiredView(source, R.id.start_browser, "field 'mStart' and method 'onClickStartBrowser'");
    target.mStart = startBrowserView;
    this.startBrowserView = startBrowserView;

    // The debouncing listener collapses rapid repeated taps into one call to the target's handler.
    startBrowserView.setOnClickListener(new DebouncingOnClickListener() {

      @Override public void doClick(View clickedView) {

        target.onClickStartBrowser(clickedView);
      }
    });

    target.mUrl = Utils.findRequiredViewAsType(source, R.id.url_et_input, "field 'mUrl'", EditText.class);

    target.mChangeToGrayBtn = Utils.findRequiredView(source, R.id.change_gray, "field 'mChangeToGrayBtn'");
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.mSanzhou = null;
    target.mReset = null;
    target.mStart = null;
    target.mUrl = null;
    target.mChangeToGrayBtn = null;


    // Removing the listener drops the view's reference to the target through the anonymous class.
    startBrowserView.setOnClickListener(null);
    startBrowserView = null;
  }
}
