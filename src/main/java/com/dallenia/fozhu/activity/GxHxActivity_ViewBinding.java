/*
 * Connects a GxHxActivity to its layout. The constructor finds each view by id and assigns the
 * target's fields. It routes taps on edit_hx, share_wechate and share_wechatef through debounced
 * listeners to onClickEdit, onClickTimeLine and onClickWechart. unbind() clears every field and
 * removes the three listeners it keeps track of.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanetor.common.widget.CustomScrollView;
import com.dallenia.fozhu.R;

public class GxHxActivity_ViewBinding<T extends GxHxActivity> extends TitleBarActivity_ViewBinding<T> {
  /**
   * The three clicked views, held only so unbind() can detach their listeners.
   */
  private View editHxView;
  private View shareWechateView;
  private View shareWechatefView;

  @UiThread
  public GxHxActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    target.mGxNameTxt = Utils.findRequiredViewAsType(source, R.id.gxname, "field 'mGxNameTxt'", TextView.class);
    // The view is found once and cast to TextView, so a single view serves as both mEdit_hx and
    // the click source.
    view = Utils.findRequiredView(source, R.id.edit_hx, "field 'mEdit_hx' and method 'onClickEdit'");
    target.mEdit_hx = Utils.castView(view, R.id.edit_hx, "field 'mEdit_hx'", TextView.class);
    editHxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The activity's handler methods are package-private, which lets this class, in the same
        // package, call them directly.
        target.onClickEdit(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_wechate, "field 'mshare_wechate' and method 'onClickTimeLine'");
    // Stored as a plain View, so no type check applies to share_wechate.
    target.mshare_wechate = view;
    shareWechateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTimeLine(p0);
      }
    });
    target.mLessonnameTxt = Utils.findRequiredViewAsType(source, R.id.lessname, "field 'mLessonnameTxt'", TextView.class);
    target.mLessoncountTxt = Utils.findRequiredViewAsType(source, R.id.count, "field 'mLessoncountTxt'", TextView.class);
    target.mHxTxt = Utils.findRequiredViewAsType(source, R.id.hx, "field 'mHxTxt'", TextView.class);
    target.mCustomScroLLView = Utils.findRequiredViewAsType(source, R.id.user_info_scollview, "field 'mCustomScroLLView'", CustomScrollView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'mCheckBox'", CheckBox.class);
    // share_wechatef gets a listener only; the activity keeps no field for it.
    view = Utils.findRequiredView(source, R.id.share_wechatef, "method 'onClickWechart'");
    shareWechatefView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickWechart(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Held in a local so the target is still available for the clearing below after super.unbind()
    // runs.
    T target = this.target;
    super.unbind();

    target.mGxNameTxt = null;
    target.mEdit_hx = null;
    target.mshare_wechate = null;
    target.mLessonnameTxt = null;
    target.mLessoncountTxt = null;
    target.mHxTxt = null;
    target.mCustomScroLLView = null;
    target.mCheckBox = null;

    // Removing the listeners drops their references to the target before the views themselves are
    // released.
    editHxView.setOnClickListener(null);
    editHxView = null;
    shareWechateView.setOnClickListener(null);
    shareWechateView = null;
    shareWechatefView.setOnClickListener(null);
    shareWechatefView = null;
  }
}
