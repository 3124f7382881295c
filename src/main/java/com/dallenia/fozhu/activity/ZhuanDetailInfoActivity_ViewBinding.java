/*
 * Binds the description and title text views of ZhuanDetailInfoActivity on top of the parent
 * binding, and clears them on unbind.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.dallenia.fozhu.R;

public class ZhuanDetailInfoActivity_ViewBinding<T extends ZhuanDetailInfoActivity> extends TitleBarActivity_ViewBinding<T> {
  @UiThread
  public ZhuanDetailInfoActivity_ViewBinding(T target, View source) {
    super(target, source);

    // Both ids are required, and a missing view or wrong type fails the binding with the quoted
    // field name.
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content_zhuanji, "field 'mContent'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    // Holding target locally keeps it usable after super.unbind() has run.
    T target = this.target;

    super.unbind();

    target.mContent = null;
    target.mTitle = null;
  }
}
