/*
 * Butter Knife binding for FojingActivity: it looks up the tab strip and the pager in the inflated
 * layout and clears both on unbind. findRequiredViewAsType throws when either id is missing or
 * holds a different view type.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.dallenia.fozhu.R;

public class FojingActivity_ViewBinding<T extends FojingActivity> extends TitleBarActivity_ViewBinding<T> {

  @UiThread
  public FojingActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.tabLayout_2 = Utils.findRequiredViewAsType(source, R.id.tl_2, "field 'tabLayout_2'", SlidingTabLayout.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The parent's unbind runs first, so the title-bar bindings are released before this class's
    // two fields are set to null.
    super.unbind();

    target.tabLayout_2 = null;
    target.vp = null;
  }
}
