/*
 * Binds the collections screen's tab strip and ViewPager into the activity after the parent
 * binding runs, failing if either view is missing, and clears both fields again in unbind.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.dallenia.fozhu.R;

public class CollectionsActivity_ViewBinding<T extends CollectionsActivity> extends TitleBarActivity_ViewBinding<T> {
  @UiThread
  public CollectionsActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.tabLayout_2 = Utils.findRequiredViewAsType(source, R.id.tl_2, "field 'tabLayout_2'", SlidingTabLayout.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.tabLayout_2 = null;
    target.vp = null;
  }
}
