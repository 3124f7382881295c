/*
 * Binds FanyinActivity's views by id into its fields and routes clicks on fenleiPanel and zhanka
 * to visible and zhankai; unbind clears those fields and listeners.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.dallenia.fozhu.R;

public class FanyinActivity_ViewBinding<T extends FanyinActivity> extends TitleBarActivity_ViewBinding<T> {
  private View fenleiPanelView;

  private View zhankaView;

  @UiThread
  public FanyinActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // findRequiredView throws with the given description when the id is missing, so a layout
    // without these views fails at bind time.
    view = Utils.findRequiredView(source, R.id.fenleiPanel, "field 'mDropDownMenu' and method 'visible'");
    target.mDropDownMenu = view;
    fenleiPanelView = view;
    // The debouncing listener suppresses rapid repeated clicks before it forwards to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.visible(v);
      }
    });
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.iv_statusfenlei, "field 'mStatus'", ImageView.class);
    target.tabLayout_2 = Utils.findRequiredViewAsType(source, R.id.tl_2, "field 'tabLayout_2'", SlidingTabLayout.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    target.mProvinceRV = Utils.findRequiredViewAsType(source, R.id.mRecyclerview_Province, "field 'mProvinceRV'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.zhanka, "method 'zhankai'");
    zhankaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.zhankai(v);
      }
    });
  }

  @Override
  public void unbind() {
    // target is read before super.unbind, which clears the base class's own reference to it.
    T target = this.target;

    super.unbind();

    target.mDropDownMenu = null;
    target.mStatus = null;
    target.tabLayout_2 = null;
    target.vp = null;
    target.mProvinceRV = null;

    // Listeners are removed so the views no longer reference the activity once it is unbound.
    fenleiPanelView.setOnClickListener(null);
    fenleiPanelView = null;
    zhankaView.setOnClickListener(null);
    zhankaView = null;
  }
}
