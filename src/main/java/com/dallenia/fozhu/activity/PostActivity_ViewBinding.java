/*
 * Attaches PostActivity's editor, hint, checkbox, panel, divider and save-button views to its
 * fields, each lookup requiring the view to exist and have the stated type. The save button is
 * also wired to saveTrash through a debouncing click listener. unbind first runs the parent's
 * unbind, then clears every field set here and detaches the click listener. unbind relies on
 * actionSaveView, which only the constructor sets.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallenia.fozhu.R;

import jp.wasabeef.richeditor.RichEditor;

/**
 * Provides unbinding capabilities for {@link PostActivity}
 */
public class PostActivity_ViewBinding<T extends PostActivity> extends TitleBarActivity_ViewBinding<T> {
  private View actionSaveView;

  @UiThread
  public PostActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    target.mEditor = Utils.findRequiredViewAsType(source, R.id.editor, "field 'mEditor'", RichEditor.class);
    target.mTitleHint = Utils.findRequiredViewAsType(source, R.id.txtlength, "field 'mTitleHint'", TextView.class);
    target.mContentLenghtHint = Utils.findRequiredViewAsType(source, R.id.txtContentlength, "field 'mContentLenghtHint'", TextView.class);
    target.mTitleEditor = Utils.findRequiredViewAsType(source, R.id.titles, "field 'mTitleEditor'", RichEditor.class);
    target.mNiming = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'mNiming'", CheckBox.class);
    target.mTitlePanel = Utils.findRequiredView(source, R.id.titlpanel, "field 'mTitlePanel'");
    // One lookup feeds both the typed field and the click wiring; the view is kept in
    // actionSaveView so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.action_save, "field 'mSaveTrash' and method 'saveTrash'");
    target.mSaveTrash = Utils.castView(view, R.id.action_save, "field 'mSaveTrash'", Button.class);
    actionSaveView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so one burst
    // of taps calls saveTrash once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.saveTrash();
      }
    });
    target.mVline = Utils.findRequiredView(source, R.id.vline, "field 'mVline'");
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();
    target.mEditor = null;
    target.mTitleHint = null;
    target.mContentLenghtHint = null;
    target.mTitleEditor = null;
    target.mNiming = null;
    target.mTitlePanel = null;
    target.mSaveTrash = null;
    target.mVline = null;

    // Removing the listener drops its reference to the target activity.
    actionSaveView.setOnClickListener(null);
    actionSaveView = null;
  }
}
