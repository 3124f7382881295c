/*
 * Binds the counter screen's views into the activity fields and wires two callbacks. Clicks on the
 * change button go through a debouncing listener to onClickChange, and afterTextChanged on the
 * count field calls onTextChanged. The change view, count view and watcher are kept so that unbind
 * can detach them after clearing the fields.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallenia.fozhu.R;

public class CountActivity_ViewBinding<T extends CountActivity> extends TitleBarActivity_ViewBinding<T>{
  /**
   * Kept so unbind can remove this exact watcher from the count view.
   */
  private TextWatcher countTextWatcher;
  private View countView;
  private View changeView;

  @UiThread
  public CountActivity_ViewBinding(final T target, View source) {
    super(target, source);
    target.mCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mCount'", TextView.class);
    target.mViewFlipper = Utils.findRequiredViewAsType(source, R.id.vf_panel, "field 'mViewFlipper'", ViewFlipper.class);
    View view;
    // Throws if the view is missing; the description names both the field and the method so the
    // error message shows what needed it.
    view = Utils.findRequiredView(source, R.id.change, "field 'mChange' and method 'onClickChange'");
    target.mChange = Utils.castView(view, R.id.change, "field 'mChange'", Button.class);
    changeView = view;
    // ButterKnife's debouncing listener drops a second click that arrives before it re-enables
    // itself, so onClickChange does not flip the panel twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickChange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.count, "field 'mCountEditText' and method 'onTextChanged'");
    target.mCountEditText = Utils.castView(view, R.id.count, "field 'mCountEditText'", EditText.class);
    countView = view;
    countTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        // Casts the Editable to the CharSequence that onTextChanged takes.
        target.onTextChanged(Utils.castParam(p0, "afterTextChanged", 0, "onTextChanged", 0));
      }
    };
    ((TextView) view).addTextChangedListener(countTextWatcher);
    target.mCountHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mCountHint'", TextView.class);
    target.mZhu = Utils.findRequiredViewAsType(source, R.id.zhuzhu, "field 'mZhu'", ImageView.class);
    target.mSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'mSave'", TextView.class);
    target.mCancle = Utils.findRequiredViewAsType(source, R.id.tv_cancle, "field 'mCancle'", TextView.class);
    target.mSure = Utils.findRequiredViewAsType(source, R.id.bt_sure, "field 'mSure'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.mCount = null;
    target.mViewFlipper = null;
    target.mChange = null;
    target.mCountEditText = null;
    target.mCountHint = null;
    target.mZhu = null;
    target.mSave = null;
    target.mCancle = null;
    target.mSure = null;

    // Detaches the click listener and the watcher so the views no longer call into the unbound
    // activity.
    changeView.setOnClickListener(null);
    changeView = null;
    ((TextView) countView).removeTextChangedListener(countTextWatcher);
    countTextWatcher = null;
    countView = null;
  }
}
