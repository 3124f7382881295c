/*
 * Butter Knife binding for ForgetPasswordActivity: it finds the tl_3 tab layout in the source view
 * and clears it on unbind. A missing id or a different view type makes the lookup throw.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.dallenia.fozhu.R;

public class ForgetPasswordActivity_ViewBinding<T extends ForgetPasswordActivity> extends TitleBarActivity_ViewBinding<T> {

  @UiThread
  public ForgetPasswordActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mTabLayout_3 = Utils.findRequiredViewAsType(source, R.id.tl_3, "field 'mTabLayout_3'", CommonTabLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The parent unbind runs first, then the tab layout field is set to null.
    super.unbind();

    target.mTabLayout_3 = null;
  }
}
