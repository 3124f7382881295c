/*
 * Fills and clears the view fields of a QuanziHuidaAdapter.ViewHolder. The constructor looks up
 * eleven views in the inflated row by resource id and assigns each to the matching holder field.
 * unbind sets them, and the stored target, back to null. Unlike the QuanziAdapter binding there is
 * no jubao view, so the row layout must provide exactly these ids.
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

public class QuanziHuidaAdapter$ViewHolder_ViewBinding<T extends QuanziHuidaAdapter.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each required lookup throws if source lacks the id or holds a view of another class. The
   * quoted field name appears only in that error.
   */
  @UiThread
  public QuanziHuidaAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.mQuanzi_title = Utils.findRequiredViewAsType(source, R.id.quanzi_title, "field 'mQuanzi_title'", TextView.class);
    target.mDes = Utils.findRequiredViewAsType(source, R.id.des, "field 'mDes'", TextView.class);
    target.mTopic = Utils.findRequiredViewAsType(source, R.id.topic, "field 'mTopic'", TextView.class);
    target.mzan = Utils.findRequiredViewAsType(source, R.id.zan, "field 'mzan'", TextView.class);
    target.mpinglun = Utils.findRequiredViewAsType(source, R.id.pinglun, "field 'mpinglun'", TextView.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", ImageView.class);
    target.mthum = Utils.findRequiredViewAsType(source, R.id.thum, "field 'mthum'", ImageView.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.q_root, "field 'mRoot'", RelativeLayout.class);
    // mLine needs no type check because the field is a plain View.
    target.mLine = Utils.findRequiredView(source, R.id.q_line, "field 'mLine'");
  }

  /**
   * Overrides in subclasses must call this method.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice fails here, because the first call left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mName = null;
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

    // Nulling target last makes the check above reject any later call.
    this.target = null;
  }
}
