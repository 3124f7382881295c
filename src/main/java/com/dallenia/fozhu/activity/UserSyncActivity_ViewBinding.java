/*
 * Connects the tap-counter screen's count text, tap image, save button and cancel button to their
 * fields after the parent binding has run, and sets them back to null on unbind. Each lookup
 * throws if the id is missing or the view is of the wrong type.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.quanetor.common.widget.CusTextView;
import com.dallenia.fozhu.R;

public class UserSyncActivity_ViewBinding<T extends UserSyncActivity> extends TitleBarActivity_ViewBinding<T> {
  @UiThread
  public UserSyncActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mCount'", CusTextView.class);
    target.mZhu = Utils.findRequiredViewAsType(source, R.id.zhuzhu, "field 'mZhu'", ImageView.class);
    target.mSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'mSave'", CusTextView.class);
    target.mCancle = Utils.findRequiredViewAsType(source, R.id.tv_cancle, "field 'mCancle'", CusTextView.class);
  }

  @Override
  public void unbind() {
    // The target is kept in a local before the parent cleanup, so these four fields can still be
    // cleared afterwards.
    T target = this.target;
    super.unbind();

    target.mCount = null;
    target.mZhu = null;
    target.mSave = null;
    target.mCancle = null;
  }
}
