/*
 * Butter Knife binding for KefuActivity: the constructor finds the three clickable views, keeps
 * them in fields and attaches listeners that forward to the activity's handlers, and unbind runs
 * the parent's unbind before detaching them.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallenia.fozhu.R;

public class KefuActivity_ViewBinding<T extends KefuActivity> extends TitleBarActivity_ViewBinding<T> {
  private View questionView;
  private View callView;
  private View wexinView;

  @UiThread
  public KefuActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // findRequiredView throws if the id is missing from the layout, naming the handler in the
    // message.
    view = Utils.findRequiredView(source, R.id.question, "method 'onClickKefu'");
    questionView = view;
    // The debouncing listener drops rapid repeat clicks, so one tap starts at most one handler
    // call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickKefu(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.call, "method 'onClickCall'");
    callView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCall(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wexin, "method 'onClickWexin'");
    wexinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickWexin(p0);
      }
    });
  }

  @Override
  public void unbind() {
    super.unbind();
    // Removing the listeners drops their references to the target activity so it can be
    // garbage-collected.
    questionView.setOnClickListener(null);
    questionView = null;
    callView.setOnClickListener(null);
    callView = null;
    wexinView.setOnClickListener(null);
    wexinView = null;
  }
}
