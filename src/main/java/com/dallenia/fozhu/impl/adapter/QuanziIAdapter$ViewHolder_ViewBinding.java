/*
 * Fills and clears the view fields of a QuanziIAdapter.ViewHolder. The constructor looks up nine
 * views in the inflated row by resource id. This row has no author name or avatar. unbind sets the
 * fields, and the stored target, back to null.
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

public class QuanziIAdapter$ViewHolder_ViewBinding<T extends QuanziIAdapter.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * A missing id, or a view of the wrong class, makes the required lookup throw. The message names
   * the quoted field.
   */
  @UiThread
  public QuanziIAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.mQuanzi_title = Utils.findRequiredViewAsType(source, R.id.quanzi_title, "field 'mQuanzi_title'", TextView.class);
    target.mDes = Utils.findRequiredViewAsType(source, R.id.des, "field 'mDes'", TextView.class);
    target.mTopic = Utils.findRequiredViewAsType(source, R.id.topic, "field 'mTopic'", TextView.class);
    target.mzan = Utils.findRequiredViewAsType(source, R.id.zan, "field 'mzan'", TextView.class);
    target.mpinglun = Utils.findRequiredViewAsType(source, R.id.pinglun, "field 'mpinglun'", TextView.class);
    target.mthum = Utils.findRequiredViewAsType(source, R.id.thum, "field 'mthum'", ImageView.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.q_root, "field 'mRoot'", RelativeLayout.class);
    // mLine is bound as a plain View, with no cast.
    target.mLine = Utils.findRequiredView(source, R.id.q_line, "field 'mLine'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // The second unbind fails here, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTime = null;
    target.mQuanzi_title = null;
    target.mDes = null;
    target.mTopic = null;
    target.mzan = null;
    target.mpinglun = null;
    target.mthum = null;
    target.mRoot = null;
    target.mLine = null;

    // Clearing target last is what lets the null check above catch a repeated call.
    this.target = null;
  }
}
