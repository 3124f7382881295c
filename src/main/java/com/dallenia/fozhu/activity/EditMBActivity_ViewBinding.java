/*
 * Binds the two target text views and the scroll view of the target-editing activity by id after
 * the superclass binding runs. unbind lets the superclass unbind first and then nulls all three
 * fields, so a view used after unbind is null rather than a leftover reference.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.quanetor.common.widget.CusTextView;
import com.quanetor.common.widget.CustomScrollView;
import com.dallenia.fozhu.R;

public class EditMBActivity_ViewBinding<T extends EditMBActivity> extends TitleBarActivity_ViewBinding<T> {
  @UiThread
  public EditMBActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mTargetAll = Utils.findRequiredViewAsType(source, R.id.targetAll, "field 'mTargetAll'", CusTextView.class);
    target.mTargetDay = Utils.findRequiredViewAsType(source, R.id.targetDay, "field 'mTargetDay'", CusTextView.class);
    target.mCustomScroLLView = Utils.findRequiredViewAsType(source, R.id.user_info_scollview, "field 'mCustomScroLLView'", CustomScrollView.class);
  }

  @Override
  public void unbind() {
    // The target is kept in a local before super.unbind(), so the three fields can still be
    // cleared afterwards.
    T target = this.target;
    super.unbind();

    target.mTargetAll = null;
    target.mTargetDay = null;
    target.mCustomScroLLView = null;
  }
}
