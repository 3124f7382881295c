/*
 * Connects each annotated view field of a LessonUserAdapter.ViewHolder to its child view in the
 * row and clears those fields again on unbind. The constructor looks up every field by resource
 * id. unbind nulls the same fields and drops the held target, so a second unbind call throws.
 */
package com.dallenia.fozhu.impl.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallenia.fozhu.R;

public class LessonUserAdapter$ViewHolder_ViewBinding<T extends LessonUserAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public LessonUserAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception if the id is absent or the view has another
    // type; the quoted text names the field in that message.
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.nameToday = Utils.findRequiredViewAsType(source, R.id.nameToday, "field 'nameToday'", TextView.class);
    // type_today is looked up as a plain View with no type check, because the adapter only changes
    // its visibility.
    target.type_today = Utils.findRequiredView(source, R.id.type_today, "field 'type_today'");
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    target.countToday = Utils.findRequiredViewAsType(source, R.id.countToday, "field 'countToday'", TextView.class);
    target.days = Utils.findRequiredViewAsType(source, R.id.days, "field 'days'", TextView.class);
    target.civ = Utils.findRequiredViewAsType(source, R.id.civ_u, "field 'civ'", ImageView.class);
    target.iv_wancheng = Utils.findRequiredViewAsType(source, R.id.iv_wancheng, "field 'iv_wancheng'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so this check turns a repeated unbind into an
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.username = null;
    target.name = null;
    target.nameToday = null;
    target.type_today = null;
    target.count = null;
    target.countToday = null;
    target.days = null;
    target.civ = null;
    target.iv_wancheng = null;

    this.target = null;
  }
}
