/*
 * Binds the reminder settings screen's views from the inflated layout. Clickable rows and the
 * child panel are kept as plain View objects, while the switches and text rows are cast to
 * UISwitchButton or CusTextView. unbind clears every field after the parent binding has released
 * its own views.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.quanetor.common.widget.CusTextView;
import com.quanetor.common.widget.UISwitchButton;
import com.dallenia.fozhu.R;

public class NotifySettingActivity_ViewBinding<T extends NotifySettingActivity> extends TitleBarActivity_ViewBinding<T> {
  @UiThread
  public NotifySettingActivity_ViewBinding(T target, View source) {
    super(target, source);

    // findRequiredView throws an exception naming the given field when the id is not in the
    // layout; the row only needs click handling, so it is left as a plain View.
    target.mEverydayTargetItem = Utils.findRequiredView(source, R.id.rl_contnet1, "field 'mEverydayTargetItem'");
    target.mTargetItem = Utils.findRequiredView(source, R.id.rl_contnet2, "field 'mTargetItem'");
    // findRequiredViewAsType also checks the found view against the given class, because the
    // activity calls switch methods on it.
    target.mNotifyEveryday = Utils.findRequiredViewAsType(source, R.id.setting_notify_type, "field 'mNotifyEveryday'", UISwitchButton.class);
    target.mNotifyEverydayTypeZhendong = Utils.findRequiredViewAsType(source, R.id.setting_notify_zhendong, "field 'mNotifyEverydayTypeZhendong'", UISwitchButton.class);
    target.mNotifyEverydayTypeSuoping = Utils.findRequiredViewAsType(source, R.id.setting_notify_suoping, "field 'mNotifyEverydayTypeSuoping'", UISwitchButton.class);
    // The panel is only shown or hidden, so no cast is needed.
    target.mNotifyChildPanel = Utils.findRequiredView(source, R.id.ll_notify_panel, "field 'mNotifyChildPanel'");
    target.mHuixiangwen = Utils.findRequiredView(source, R.id.ll_huixiangwen, "field 'mHuixiangwen'");
    // The id named for voice is bound to the field that controls the reminder time row.
    target.mNotifyTimeSwitch = Utils.findRequiredViewAsType(source, R.id.setting_switch_voice, "field 'mNotifyTimeSwitch'", UISwitchButton.class);
    target.mNotifyTimeItem = Utils.findRequiredView(source, R.id.ll_notify_time, "field 'mNotifyTimeItem'");
    // The three text rows are cast so the activity can set their text.
    target.mNotifyTime = Utils.findRequiredViewAsType(source, R.id.ctv_notify_time, "field 'mNotifyTime'", CusTextView.class);
    target.mEverydayTarget = Utils.findRequiredViewAsType(source, R.id.ctv_evertyday_target, "field 'mEverydayTarget'", CusTextView.class);
    target.mTarget = Utils.findRequiredViewAsType(source, R.id.ctv_target, "field 'mTarget'", CusTextView.class);
    target.mZFPSDRSwitch = Utils.findRequiredViewAsType(source, R.id.setting_zfpsdr, "field 'mZFPSDRSwitch'", UISwitchButton.class);
    target.mGSDDDCSwitch = Utils.findRequiredViewAsType(source, R.id.setting_gsdddc, "field 'mGSDDDCSwitch'", UISwitchButton.class);
    target.mLZRSwitch = Utils.findRequiredViewAsType(source, R.id.setting_lzr, "field 'mLZRSwitch'", UISwitchButton.class);
    target.mSZRSwitch = Utils.findRequiredViewAsType(source, R.id.setting_szr, "field 'mSZRSwitch'", UISwitchButton.class);
    target.mSWZSwitch = Utils.findRequiredViewAsType(source, R.id.setting_swz, "field 'mSWZSwitch'", UISwitchButton.class);
    target.mGYZSwitch = Utils.findRequiredViewAsType(source, R.id.setting_gyz, "field 'mGYZSwitch'", UISwitchButton.class);
  }

  @Override
  public void unbind() {
    // Held in a local so that the fields can be cleared after super.unbind() runs.
    T target = this.target;
    super.unbind();

    // All eighteen bound fields are set to null so the activity no longer refers to the views.
    target.mEverydayTargetItem = null;
    target.mTargetItem = null;
    target.mNotifyEveryday = null;
    target.mNotifyEverydayTypeZhendong = null;
    target.mNotifyEverydayTypeSuoping = null;
    target.mNotifyChildPanel = null;
    target.mHuixiangwen = null;
    target.mNotifyTimeSwitch = null;
    target.mNotifyTimeItem = null;
    target.mNotifyTime = null;
    target.mEverydayTarget = null;
    target.mTarget = null;
    target.mZFPSDRSwitch = null;
    target.mGSDDDCSwitch = null;
    target.mLZRSwitch = null;
    target.mSZRSwitch = null;
    target.mSWZSwitch = null;
    target.mGYZSwitch = null;
  }
}
