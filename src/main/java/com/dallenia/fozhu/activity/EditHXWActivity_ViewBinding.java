/*
 * Binds the verse editor and the scroll view of the verse-editing activity by id after the
 * superclass binding runs, and nulls both after the superclass unbinds.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.quanetor.common.widget.CustomScrollView;
import com.dallenia.fozhu.R;

public class EditHXWActivity_ViewBinding<T extends EditHXWActivity> extends TitleBarActivity_ViewBinding<T> {
  @UiThread
  public EditHXWActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mHuixiangwen = Utils.findRequiredViewAsType(source, R.id.hxw, "field 'mHuixiangwen'", EditText.class);
    target.mCustomScroLLView = Utils.findRequiredViewAsType(source, R.id.user_info_scollview, "field 'mCustomScroLLView'", CustomScrollView.class);
  }

  @Override
  public void unbind() {
    // The target is kept in a local before super.unbind(), so both fields can still be cleared
    // afterwards.
    T target = this.target;
    super.unbind();

    target.mHuixiangwen = null;
    target.mCustomScroLLView = null;
  }
}
