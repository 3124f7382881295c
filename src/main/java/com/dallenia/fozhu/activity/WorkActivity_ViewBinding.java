/*
 * The constructor runs the base binding first, then finds each WorkActivity field in source by id
 * and gives each clickable view a listener that calls back into the target. Every lookup is
 * required and throws with the quoted description when the id is missing or the view has the wrong
 * type. unbind undoes the constructor in the same order: base first, then the target's fields are
 * nulled, then each kept click view loses its listener and is dropped.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.smtt.sdk.WebView;
import com.dallenia.fozhu.R;

/**
 * Binds WorkActivity's views on top of the toolbar bindings, routes the five menu entries to
 * onCusMenuClick and both add buttons to save. The click views are kept so unbind() can detach
 * their listeners.
 */
public class WorkActivity_ViewBinding<T extends WorkActivity> extends TitleBarActivity_ViewBinding<T> {
  /**
   * Held only so unbind() can take the listener off the same view.
   */
  private View btnAddWorkView;
  private View ivAddView;
  private View llXiangqingView;
  private View llTingView;
  private View llJishuView;
  private View llMubiaoView;
  private View llHuixiangwenView;

  /**
   * Views must be touched on the main thread, so binding is annotated to run there.
   */
  @UiThread
  public WorkActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // These two panels are bound as plain View, with no type check.
    target.isMyWorkPanel = Utils.findRequiredView(source, R.id.ll_work_panel, "field 'isMyWorkPanel'");
    target.isNotMyworkPanel = Utils.findRequiredView(source, R.id.ll_add_panel, "field 'isNotMyworkPanel'");
    // findRequiredViewAsType also checks the view against TextView.class and throws on a mismatch.
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", TextView.class);
    target.mTargetAll = Utils.findRequiredViewAsType(source, R.id.targetAll, "field 'mTargetAll'", TextView.class);
    target.mCountList = Utils.findRequiredViewAsType(source, R.id.countlist, "field 'mCountList'", TextView.class);
    target.mCountToday = Utils.findRequiredViewAsType(source, R.id.counttoday, "field 'mCountToday'", TextView.class);
    // btn_addWork is both a field and a click target, so it is looked up once, then cast for the
    // field.
    view = Utils.findRequiredView(source, R.id.btn_addWork, "field 'mAddWork' and method 'save'");
    target.mAddWork = Utils.castView(view, R.id.btn_addWork, "field 'mAddWork'", Button.class);
    btnAddWorkView = view;
    // The debouncing listener drops a click that comes before the previous one has been handled,
    // so a double tap runs save once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
    // WorkActivity declares its own mToolbar, which hides TitleBarActivity's; both are bound to the
    // same view.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.browser_web, "field 'mWebView'", WebView.class);
    // ivAdd has no field in the target, only the click, so it is never cast.
    view = Utils.findRequiredView(source, R.id.ivAdd, "method 'save'");
    ivAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
    // Each menu entry passes the clicked view, the only way onCusMenuClick can tell the five
    // apart.
    view = Utils.findRequiredView(source, R.id.ll_xiangqing, "method 'onCusMenuClick'");
    llXiangqingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCusMenuClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_ting, "method 'onCusMenuClick'");
    llTingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCusMenuClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_jishu, "method 'onCusMenuClick'");
    llJishuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCusMenuClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mubiao, "method 'onCusMenuClick'");
    llMubiaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCusMenuClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_huixiangwen, "method 'onCusMenuClick'");
    llHuixiangwenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCusMenuClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before super.unbind(), and all clearing below goes through
    // that local.
    T target = this.target;
    super.unbind();

    target.isMyWorkPanel = null;
    target.isNotMyworkPanel = null;
    target.mProgress = null;
    target.mTargetAll = null;
    target.mCountList = null;
    target.mCountToday = null;
    target.mAddWork = null;
    // Clears WorkActivity's own mToolbar; the hidden base field of that name is not reached by
    // this line.
    target.mToolbar = null;
    target.mWebView = null;

    // With the listeners gone, the views no longer reach the target through the anonymous classes
    // that call save and onCusMenuClick.
    btnAddWorkView.setOnClickListener(null);
    btnAddWorkView = null;
    ivAddView.setOnClickListener(null);
    ivAddView = null;
    llXiangqingView.setOnClickListener(null);
    llXiangqingView = null;
    llTingView.setOnClickListener(null);
    llTingView = null;
    llJishuView.setOnClickListener(null);
    llJishuView = null;
    llMubiaoView.setOnClickListener(null);
    llMubiaoView = null;
    llHuixiangwenView.setOnClickListener(null);
    llHuixiangwenView = null;
  }
}
