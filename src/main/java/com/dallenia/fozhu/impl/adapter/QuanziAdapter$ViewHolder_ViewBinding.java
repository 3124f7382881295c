/*
 * Fills and clears the view fields of a QuanziAdapter.ViewHolder. The constructor looks up twelve
 * views in the inflated row by resource id and assigns each to the matching holder field. unbind
 * later sets all those fields, and the stored target, back to null. Every lookup requires its id
 * to exist in the row layout, so the layout and the holder's fields must change together.
 */
package com.dallenia.fozhu.impl.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallenia.fozhu.R;

public class QuanziAdapter$ViewHolder_ViewBinding<T extends QuanziAdapter.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each findRequiredViewAsType call throws if source has no view with that id or the view is not
   * of the given class. The quoted field name is only used in that error message.
   */
  @UiThread
  public QuanziAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mJubao = Utils.findRequiredViewAsType(source, R.id.jubao, "field 'mJubao'", ImageView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.mQuanzi_title = Utils.findRequiredViewAsType(source, R.id.quanzi_title, "field 'mQuanzi_title'", TextView.class);
    target.mDes = Utils.findRequiredViewAsType(source, R.id.des, "field 'mDes'", TextView.class);
    target.mTopic = Utils.findRequiredViewAsType(source, R.id.topic, "field 'mTopic'", TextView.class);
    target.mzan = Utils.findRequiredViewAsType(source, R.id.zan, "field 'mzan'", TextView.class);
    target.mpinglun = Utils.findRequiredViewAsType(source, R.id.pinglun, "field 'mpinglun'", TextView.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", ImageView.class);
    target.mthum = Utils.findRequiredViewAsType(source, R.id.thum, "field 'mthum'", ImageView.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.q_root, "field 'mRoot'", RelativeLayout.class);
    // mLine is a plain View, so it is looked up without a type check.
    target.mLine = Utils.findRequiredView(source, R.id.q_line, "field 'mLine'");
  }

  /**
   * A subclass that overrides unbind must still call this one.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mName = null;
    target.mJubao = null;
    target.mTime = null;
    target.mQuanzi_title = null;
    target.mDes = null;
    target.mTopic = null;
    target.mzan = null;
    target.mpinglun = null;
    target.mAvatar = null;
    target.mthum = null;
    target.mRoot = null;
    target.mLine = null;

    // Clearing target last is what arms the check above for any later call.
    this.target = null;
  }
}
