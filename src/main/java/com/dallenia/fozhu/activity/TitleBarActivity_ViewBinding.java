/*
 * ButterKnife view binding for TitleBarActivity. The constructor looks up each toolbar view by id
 * inside source and assigns it to the matching protected field of target. unbind reverses this by
 * setting every field to null. The generic T lets bindings for subclasses extend this class and
 * reuse the same assignments.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quanetor.common.widget.CusTextView;
import com.dallenia.fozhu.R;

public class TitleBarActivity_ViewBinding<T extends TitleBarActivity> implements Unbinder {
  protected T target;

  /**
   * Each findRequired* call fails with an exception naming the field if the id is missing from the
   * layout or the view has the wrong type, so every bound id must exist in the inflated layout.
   */
  @UiThread
  public TitleBarActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title_bar_text, "field 'mTitleView'", TextView.class);
    target.mLeftBtn = Utils.findRequiredViewAsType(source, R.id.title_left_btn, "field 'mLeftBtn'", CusTextView.class);
    target.mRightBlueBtn = Utils.findRequiredViewAsType(source, R.id.title_right_blue_btn, "field 'mRightBlueBtn'", CusTextView.class);
    target.mRightImgIcon = Utils.findRequiredViewAsType(source, R.id.title_right_img, "field 'mRightImgIcon'", ImageView.class);
    target.mRightImgIcon2 = Utils.findRequiredViewAsType(source, R.id.title_right_img_2, "field 'mRightImgIcon2'", ImageView.class);
    // Bound as a plain View with no type cast, because only visibility and clicks are used on the
    // panel.
    target.mRightImgIcon2Panel = Utils.findRequiredView(source, R.id.title_right_img_2_panel, "field 'mRightImgIcon2Panel'");
    target.mLeftImgIcon = Utils.findRequiredViewAsType(source, R.id.title_left_img, "field 'mLeftImgIcon'", ImageView.class);
    target.mRightBtn = Utils.findRequiredViewAsType(source, R.id.title_right_btn, "field 'mRightBtn'", TextView.class);
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_bar_root, "field 'mTitleLayout'", RelativeLayout.class);
    target.mLeftBtnWidthBack = Utils.findRequiredViewAsType(source, R.id.title_bar_btn_back, "field 'mLeftBtnWidthBack'", TextView.class);
    target.mLeftBtn2 = Utils.findRequiredViewAsType(source, R.id.title_left_2_img, "field 'mLeftBtn2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing target at the end makes a second unbind call throw here instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mTitleView = null;
    target.mLeftBtn = null;
    target.mRightBlueBtn = null;
    target.mRightImgIcon = null;
    target.mRightImgIcon2 = null;
    target.mRightImgIcon2Panel = null;
    target.mLeftImgIcon = null;
    target.mRightBtn = null;
    target.mTitleLayout = null;
    target.mLeftBtnWidthBack = null;
    target.mLeftBtn2 = null;

    this.target = null;
  }
}
