/*
 * Butter Knife binding for this editor screen. After the parent bindings, it assigns the
 * Summernote view to mContent2, and it sets the field back to null in unbind().
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.dallenia.fozhu.R;

import in.nashapp.androidsummernote.Summernote;

public class EditOfficalWorkActivity_ViewBinding<T extends EditOfficalWorkActivity>
        extends TitleBarActivity_ViewBinding<T> {

  @UiThread
  public EditOfficalWorkActivity_ViewBinding(
      T target, View source) {
    super(target, source);

    // Fails at once if the layout has no view with this id or the view is not a Summernote.
    target.mContent2 = Utils.findRequiredViewAsType(source, R.id.summernote, "field 'mContent2'", Summernote.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.mContent2 = null;
  }
}
