/*
 * Copies the two views with ids hxw and user_info_scollview into the activity fields when bound,
 * failing if either is missing, and clears both fields after the parent unbind runs.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.quanetor.common.widget.CustomScrollView;
import com.dallenia.fozhu.R;

public class CommonInputActivity_ViewBinding<T extends CommonInputActivity> extends TitleBarActivity_ViewBinding<T>{

  @UiThread
  public CommonInputActivity_ViewBinding(T target, View view) {
    super(target, view);
    target.mHuixiangwen = Utils.findRequiredViewAsType(view, R.id.hxw, "field 'mHuixiangwen'", EditText.class);
    target.mCustomScroLLView = Utils.findRequiredViewAsType(view, R.id.user_info_scollview, "field 'mCustomScroLLView'", CustomScrollView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.mHuixiangwen = null;
    target.mCustomScroLLView = null;
  }
}
