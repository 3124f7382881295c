/*
 * Wires FoshiSpecAdapter.ViewHolder to its item layout. The constructor looks up nine views by id,
 * stores them in the holder's fields, and attaches debounced click listeners to two buttons that
 * both call onClickCountChange. It also keeps the two button views so unbind can detach their
 * listeners. unbind then clears every field and the target, and may run only once per binding.
 */
package com.dallenia.fozhu.impl.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallenia.fozhu.R;

public class FoshiSpecAdapter$ViewHolder_ViewBinding<T extends FoshiSpecAdapter.ViewHolder> implements Unbinder {
  /**
   * Holder being bound. It is null after unbind, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Button view for R.id.iv_add, kept only so unbind can remove its click listener.
   */
  private View view2131296708;

  /**
   * Button view for R.id.iv_up, kept for the same reason.
   */
  private View view2131296734;

  @UiThread
  public FoshiSpecAdapter$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup is required, so the inflated layout must contain every id below with a matching
    // view type.
    target.mTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTime'", TextView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.tv_txt, "field 'mName'", TextView.class);
    target.mAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'mAuthor'", TextView.class);
    target.mPirce = Utils.findRequiredViewAsType(source, R.id.price, "field 'mPirce'", TextView.class);
    target.mGuigePanel = Utils.findRequiredView(source, R.id.mGuigePanel, "field 'mGuigePanel'");
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIcon'", ImageView.class);
    target.mCount = Utils.findRequiredViewAsType(source, R.id.count, "field 'mCount'", TextView.class);
    target.mChangeWithFoshiSpecHasNoStock = Utils.findRequiredView(source, R.id.mChangeWithFoshiSpecHasNoStock, "field 'mChangeWithFoshiSpecHasNoStock'");
    target.mChangeWithFoshiSpecHasStock = Utils.findRequiredView(source, R.id.mChangeWithFoshiSpecHasStock, "field 'mChangeWithFoshiSpecHasStock'");
    view = Utils.findRequiredView(source, R.id.iv_up, "method 'onClickCountChange'");
    view2131296734 = view;
    // Both buttons route to the same method, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCountChange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add, "method 'onClickCountChange'");
    view2131296708 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCountChange(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind nulls target, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTime = null;
    target.mName = null;
    target.mAuthor = null;
    target.mPirce = null;
    target.mGuigePanel = null;
    target.mIcon = null;
    target.mCount = null;
    target.mChangeWithFoshiSpecHasNoStock = null;
    target.mChangeWithFoshiSpecHasStock = null;

    // Detaching the listeners drops their references to target, so the views no longer hold the
    // holder.
    view2131296734.setOnClickListener(null);
    view2131296734 = null;
    view2131296708.setOnClickListener(null);
    view2131296708 = null;

    this.target = null;
  }
}
