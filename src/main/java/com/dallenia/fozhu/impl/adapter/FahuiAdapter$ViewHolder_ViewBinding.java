/*
 * Connects a FahuiAdapter.ViewHolder to its views: the constructor finds each required view in the
 * source by id, checks its type and stores it in the matching holder field, and unbind clears
 * those fields again. The quoted field names serve as labels in the errors raised for views that
 * are missing or of the wrong type.
 */
package com.dallenia.fozhu.impl.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dallenia.fozhu.R;

public class FahuiAdapter$ViewHolder_ViewBinding<T extends FahuiAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FahuiAdapter$ViewHolder_ViewBinding(T target, View source) {
    // The target is stored so unbind can reach the same holder later.
    this.target = target;

    target.mLast = Utils.findRequiredViewAsType(source, R.id.tv_last, "field 'mLast'", TextView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.tv_txt, "field 'mName'", TextView.class);
    target.mFl = Utils.findRequiredViewAsType(source, R.id.fl_tag, "field 'mFl'", ViewGroup.class);
    target.mSiyuanName = Utils.findRequiredViewAsType(source, R.id.tv_siyuan, "field 'mSiyuanName'", TextView.class);
    target.mCanyurenshu = Utils.findRequiredViewAsType(source, R.id.tv_canyu, "field 'mCanyurenshu'", TextView.class);
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'mStatus'", ImageView.class);
    target.mImg = Utils.findRequiredViewAsType(source, R.id.dv_article_des, "field 'mImg'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLast = null;
    target.mName = null;
    target.mFl = null;
    target.mSiyuanName = null;
    target.mCanyurenshu = null;
    target.mStatus = null;
    target.mImg = null;

    // Dropping the target reference is what marks this binding as cleared.
    this.target = null;
  }
}
